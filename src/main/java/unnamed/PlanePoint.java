package unnamed;

/**
 * Helper geometry class
 *
 */
public class PlanePoint {
  public float x;
  public float y;

  /**
   * CTOR creates a point formed by its coordinates
   * @param x coordinate
   * @param y _"_
   */
  public PlanePoint(float x, float y) {
    this.x = x;
    this.y = y;
  }


  public String toString() {
    return x + ":" + y;
  }

  /**
   * Squared distance avoids a sqrt when only comparing distances.
   */
  public float squaredDistance(PlanePoint q) {
    return (x - q.x) * (x - q.x) + (y - q.y) * (y - q.y);
  }

  public float length() {
    return (float) Math.sqrt(x * x + y * y);
  }


  /**
   * Casts without a type check, so a non-PlanePoint argument throws ClassCastException.
   */
  public boolean equals(Object other) {
    PlanePoint p = (PlanePoint) other;
    return x == p.x && y == p.y;
  }

}
