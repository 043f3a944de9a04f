/*
 * Reduces a polyline with Douglas-Peucker, using an explicit stack of index ranges in place of
 * recursion. Kept vertices are marked in a float array and then copied in their original order
 * into a new list. perpendicularDistance returns the squared distance to a segment, so the
 * tolerance is squared once and compared directly.
 */
package unnamed;

import java.util.Stack;

public class LineSimplifier {

    // Douglas-Peucker simplification, compared on squared distances
    public static PointList simplify(float tolerance, PointList vertices) {
        int n = vertices.size();
        PointList pointsToKeep = new PointList(n);
        float sqTol = tolerance * tolerance;
        if (n > 0) {
            Stack stack = new Stack();
            // A nonzero entry means the point is kept; it holds the squared distance that kept it,
            // while the two endpoints get 1.
            float[] marked = new float[n];
            marked[0] = marked[n - 1] =  1.0f;
            // With two points or fewer, both are kept and no range is searched.
            if (n > 2)
                stack.push(new int[]{0, n-1});
            while (stack.size() > 0) {
                float maxDist = 0;
                int index = 0;
                int range[] = (int[])stack.pop();
                // Only points strictly inside the range are checked; adjacent endpoints give
                // maxDist 0, so that range ends.
                for (int i = range[0]+1; i < range[1]; i++) {
                    float dist = perpendicularDistance((PlanePoint) vertices.get(i), (PlanePoint) vertices.get(range[0]), (PlanePoint) vertices.get(range[1]));
                    if (dist > maxDist) {
                        index = i;
                        maxDist = dist;
                    }
                }
                // A point exactly at the tolerance is dropped; otherwise the range splits into two
                // halves that share the kept point.
                if (maxDist > sqTol) {
                    marked[index] = maxDist;
                    stack.push(new int[]{range[0], index});
                    stack.push(new int[]{index, range[1]});
                }            
            }
            for (int i = 0, len = vertices.size(); i < len; i++)
                if (marked[i] != 0)
                        pointsToKeep.add(vertices.get(i));
            // Empty input is returned as it came.
            vertices = pointsToKeep;
        }
        return vertices;
    }

    private static float perpendicularDistance(PlanePoint p, PlanePoint a, PlanePoint b) {
        // A zero-length segment falls back to the plain squared distance to its point.
        if (a.equals(b))
            return b.squaredDistance(p);
        float px = p.x
                ,py = p.y
                ,x1 = a.x
                ,y1 = a.y
                ,x2 = b.x
                ,y2 = b.y;
        float nx = x2 - x1;
        float ny = y2 - y1;
        // u places p's projection along a→b; a(0,0), b(10,0), p(5,3) gives u=0.5 and a squared
        // distance of 9.
        float u = ((px - x1) * nx + (py - y1) * ny)/(nx*nx + ny*ny);
        float dist;
        if (u <= 0)
            dist = p.squaredDistance(a);
        else if (u >= 1)
            dist = p.squaredDistance(b);
        else 
            dist = new PlanePoint(px-x1, py-y1).squaredDistance(new PlanePoint(u*nx, u*ny));
        return dist;
    }
}
