/*
 * Lays out and draws a distance-versus-altitude chart of a track. The constructor picks a distance
 * grid step and an altitude grid step from the track's length and altitude range. It then turns
 * either the track's packed pending values or its point list into pixel pairs relative to the
 * chart origin. setLabels and setSelection (or setScale through ScaleListener) prepare an optional
 * position marker. draw renders grid, axis labels, path and marker at offsetX/offsetY, shifting
 * the plot by panOffset inside a clip of plotWidth, and toImage and setOrigin both go through
 * draw.
 */
package unnamed;

public class ElevationProfile implements ScaleListener {

    private TrackPath lineShape;
    /**
     * Minimum number of horizontal grid steps; the constructor scales it and then replaces it by
     * the count for the chosen distance step.
     */
    private int hStepCount = 6;
    /**
     * Minimum number of altitude rows; replaced by the chosen step's row count plus two.
     */
    private int vStepCount = 5;
    public int gridColor = 5263440;
    public int lineColor = 255;
    private TrackPoint startPoint;
    private String title;
    public int width;
    /**
     * Visible plot width; when the chart is widened to two or three times basePixel, width exceeds
     * it and panOffset scrolls the rest into view.
     */
    private int plotWidth;
    public int offsetY;
    public int offsetX;
    public int plotHeight;

    private int leftMargin, topMargin;

    private int fontHeight;

    /**
     * Distance covered by one horizontal grid step, despite its name; the altitude step is kept in
     * xStep.
     */
    private int yStep;
    /**
     * Pixels per unit of distance along the horizontal axis.
     */
    private float pxPerUnit;
    private int xStep;
    /**
     * Altitude of the bottom grid line, the lowest altitude rounded down to a multiple of xStep.
     */
    private int labelBase;

    /**
     * Interleaved x,y pixel pairs of the path, relative to offsetX/offsetY; pathLength counts the
     * filled ints.
     */
    private int[] pathXY;
    private int pathLength;
    private int labelWidth;

    /**
     * Marker offset in pixels from the plot's left edge; 0 hides the marker.
     */
    private int selectedX;

    private int selectedDist;
    private String altitudeText;
    private String distText;
    private String timeText;
    private int selectedTime;
    private int selectedAltitude;
    public int panOffset;

    public ElevationProfile(Track t, int x, int y, int w, int h, int basePixel, String title)
    {
        PointList points = t.getPoints();
        startPoint = (TrackPoint) points.get(0);
        this.title = title;

        // Without an explicit width, the chart is three basePixel wide for tracks over 50000 in
        // distance and two otherwise, and the minimum step count grows alike, so each visible
        // basePixel keeps about six steps.
        if (basePixel > 0 && w == -1)
        {
            if (t.distance > 50000)
            {
                width = basePixel * 3;
                hStepCount *= 3;
            }
            else
            {
                width = basePixel * 2;
                hStepCount *= 2;
            }
        }
        else
        {
            width = w;
            // basePixel becomes the visible plot width, so an explicitly sized chart is shown
            // without panning.
            basePixel = w;
        }

        this.plotWidth = basePixel;
        this.offsetY = y;
        this.offsetX = x;

        // A height of -1 means half the visible width.
        this.plotHeight = h == -1 ? basePixel / 2 : h;
        leftMargin = Display2.fontMedium.stringWidth("0000") + 3;
        fontHeight = Display2.fontMedium.getHeight();
        topMargin = title == null ? 0 : fontHeight;

        // alt is the spread between the track's startPoint and endPoint altitudes;
        // TrackStats.addPoint sets these to the lowest and highest accepted altitude points.
        float minAlt = t.startPoint.getAltitude();
        float alt = t.endPoint.getAltitude() - minAlt;

        yStep = 0;
        // Tries distance steps from 40000 down by halving, with 1250 and 125 swapped for 2000 and
        // 200, and keeps the first whose step count plus one reaches the minimum. Example: 30000
        // with a minimum of 12 gives 1, 2, 4, 7, then 13 at 2500, so yStep is 2500 and hStepCount
        // 13.
        for (int x1 = 40000; x1 >= 25; x1 /= 2)
        {
            if (x1 == 1250)
                x1 = 2000;

            if (x1 == 125)
                x1 = 200;

            int xlb = (int) (t.distance / x1);
            xlb += 1;
            if (xlb >= hStepCount)
            {
                yStep = x1;
                hStepCount = xlb;
                break;
            }
        }

        // The whole axis, hStepCount times yStep, spans width minus the label margin.
        pxPerUnit = ((width - leftMargin) / (float) (hStepCount * yStep));

        xStep = 0;
        // Tries altitude steps 400, 200, 100, 50, 25, 20, 10, 5, 2, 1 and keeps the first that
        // gives at least vStepCount whole steps, adding two rows of headroom. Example: a spread of
        // 730 fails at 400 and 200 and gives 7 at 100, so xStep is 100 and vStepCount 9.
        for (int y1 = 400; y1 > 0; y1 /= 2)
        {
            if (y1 == 12)
                y1 = 20;

            int alb = (int) (alt) / y1;
            if (alb >= vStepCount)
            {
                xStep = y1;
                vStepCount = alb + 2;
                break;
            }
        }

        float pxPerHeight = (plotHeight - topMargin) / (float) (xStep * vStepCount);
        // Example: lowest altitude 437 with xStep 100 gives 400 for both labelBase and the shifted
        // minAlt, so path heights are measured from the bottom grid line.
        labelBase = (int) (minAlt / xStep) * xStep;
        minAlt -= minAlt % xStep;

        int count = t.pendingPoints.size();
        // Screen y grows downwards, so each scaled altitude is subtracted from the plot's bottom
        // edge.
        int px = plotHeight;
        if (count > 0)
        {
            // Pending points pack the distance (low 17 bits, in 4m units) and the altitude (upper bits)
            pathXY = new int[count * 2];
            float d = 0;
            for (int i = 0, idx = 0; i < count; i++, idx += 2)
            {
                int val = (Integer) t.pendingPoints.get(i);
                // Example: low bits of 2500 give a distance of 10000; the altitude is the value
                // shifted right by 17.
                d = (val & 0x1FFFF) * 4;
                pathXY[idx] = (int) (d * pxPerUnit) + leftMargin;
                pathXY[idx + 1] = px - (int) (((val >> 17) - minAlt) * pxPerHeight);
                pathLength += 2;
            }
        }
        else
        {
            count = points.size();
            pathXY = new int[count * 2];
            TrackPoint last = startPoint;
            float d = 0;
            for (int i = 0, idx = 0; i < count; i++, idx += 2)
            {
                TrackPoint tp = (TrackPoint) points.get(i);
                // Distance accumulates point to point, starting from startPoint, which is also the
                // first point.
                d = (float) tp.distanceTo((GeoPoint) last) + d;
                pathXY[idx] = (int) (d * pxPerUnit) + leftMargin;
                pathXY[idx + 1] = px - (int) (((tp.getAltitude()) - minAlt) * pxPerHeight);
                pathLength += 2;
                last = tp;
            }
        }
    }

    public void setLabels(int dist, int alt, int time)
    {
        // formatKm turns 12345 into 12.34; a set distText also decides in draw whether the full
        // label block or only a short tag is shown.
        distText = dist > 0 ? " von " + formatKm(dist) + "km" : null;
        // The time is shown only above 60 s.
        timeText = time > 60 ? " von " + formatTime(time, true) : null;
        altitudeText = alt > 0 ? " von " + alt + "m" : null;
        // labelWidth keeps its old value when no distance text is set.
        if (distText != null)
            labelWidth = Display2.fontMedium.stringWidth(distText);
    }

    @Override
    public void setScale(float distance)
    {
        // Positions outside the axis range, or not above zero, give 0, which draw treats as no
        // marker.
        if (hStepCount * yStep > distance && distance > 0)
            selectedX = (int) (pxPerUnit * distance);
        else
            selectedX = 0;
    }

    public void setSelection(int distance, int altitude, int time)
    {
        setScale(distance);
        this.selectedDist = distance;
        this.selectedTime = time;
        this.selectedAltitude = altitude;
    }

    public BitmapImage toImage()
    {
        // The bitmap has room for topMargin twice in height; translating by the negative origin
        // lets draw keep chart coordinates while painting at the bitmap's corner.
        BitmapImage img = BitmapImage.createBlankBitmap(width, plotHeight + topMargin * 2);
        Graphics g = img.getGraphics();
        g.translate(-offsetX, -offsetY);
        draw(g);
        return img;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return plotHeight + topMargin;
    }

    /**
     * Moves the chart and redraws it at once.
     */
    public void setOrigin(int x, int y, Graphics g)
    {
        offsetX = x;
        offsetY = y;
        draw(g);
    }

    public void draw(Graphics g)
    {
        int rwidth = plotWidth;
        // Pixel height of one altitude row; a plot too small for vStepCount rows draws nothing.
        int hstepScaled = (plotHeight - topMargin) / vStepCount;

        if (hstepScaled == 0)
            return;

        int y1 = offsetY + plotHeight;
        int x2 = offsetX + width;
        int x1 = offsetX + leftMargin;
        int y = offsetY + topMargin;
        g.setFont(Display2.fontMedium);
        g.setColor(lineColor);

        int x = x2;
        // Header texts appear only when a title reserved topMargin; when the visible plot ends
        // before the full width, the km label and title follow its visible right edge, and x also
        // ends the horizontal grid lines.
        if (topMargin > 0)
        {
            g.drawAnchoredText(" m", offsetX + 1, offsetY, 20);
            if (rwidth < x2)
            {
                x = rwidth + offsetX;
                g.drawAnchoredText("km", x, offsetY, 24);
                if (title != null)
                    g.drawAnchoredText(title, x / 2, offsetY, 17);
            }
            else
            {
                g.drawAnchoredText("km", x2, offsetY, 24);
                if (title != null)
                    g.drawAnchoredText(title, x2 / 2, offsetY, 17);
            }
        }
        g.setColor(13684944);
        int gridY = y;
        for (int i = 0; i < vStepCount; i++)
        {
            g.drawLine(x1, gridY, x, gridY);
            gridY += hstepScaled;
        }

        // Number of rows a label needs: 0 labels every row, 1 every second row, 2 only top, middle
        // and bottom, more only top and bottom. Example: font height 14 and 10-pixel rows give
        // 18/10 = 1.
        int stepX = (fontHeight + 4) / hstepScaled;
        g.setColor(gridColor);
        // Labels run downwards from the top value, labelBase plus xStep times vStepCount.
        int hstep = xStep * vStepCount;
        switch (stepX)
        {
            case 1:
                for (int labelY = y; labelY < y1; labelY += hstepScaled * 2)
                {
                    g.drawAnchoredText("" + (labelBase + hstep), offsetX + 1, labelY, 20);
                    hstep -= xStep * 2;
                }
                break;
            case 0:
                for (int labelY = y; labelY < y1; labelY += hstepScaled)
                {
                    g.drawAnchoredText("" + (labelBase + hstep), offsetX + 1, labelY, 20);
                    hstep -= xStep;
                }
                break;
            case 2:
                g.drawAnchoredText("" + (hstep / 2 + labelBase), offsetX + 1,
                        topMargin + (plotHeight - topMargin) / 2 + offsetY, 20);
                g.drawAnchoredText("" + (hstep + labelBase), offsetX + 1, topMargin + offsetY, 20);
                g.drawAnchoredText("" + labelBase, offsetX + 1, offsetY + plotHeight, 20);
                break;
            default:
                g.drawAnchoredText("" + (hstep + labelBase), offsetX + 1, topMargin + offsetY, 20);
                g.drawAnchoredText("" + labelBase, offsetX + 1, offsetY + plotHeight, 20);
                break;
        }

        // The caller's clip is saved here and put back after drawing; a Renderable is also saved
        // and restored around each clipped pass.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        Renderable r = null;
        if (g instanceof Renderable)
        {
            r = ((Renderable) g);
            r.save();
        }
        // The first pass clips to the visible plot area and shifts by panOffset, so grid and path
        // scroll while labels and axes stay put.
        g.setClip(x1, topMargin + offsetY, rwidth - leftMargin, y1 - (topMargin + offsetY));
        g.translate(-panOffset, 0);

        float hs = 0;
        // Pixel spacing of the vertical grid lines and distance labels.
        int xs2 = (width - leftMargin) / hStepCount;

        g.setColor(13684944);
        for (int gridX = x1; gridX < x2; gridX += xs2)
        {
            g.drawLine(gridX, y, gridX, y1);
        }

        g.setColor(lineColor);

        // Without path support each segment is drawn as its own 3-pixel line; otherwise one path
        // is built and stroked at width 3 with path effect 1, and effect and stroke width are put
        // back to 0 and 1 for later drawing.
        if (!GraphicsHelper.isSupported())
        {

            for (int i = 0; i <= pathLength - 4; i += 2)
            {
                GraphicsHelper.drawLineWidth(g, pathXY[i] + offsetX, pathXY[i + 1] + offsetY,
                        pathXY[i + 2] + offsetX, pathXY[i + 3] + offsetY,
                        3);
            }
        }
        else
        {
            if (lineShape == null)
                lineShape = new TrackPath();
            else
                lineShape.reset();
            lineShape.start(pathXY[0] + offsetX, pathXY[1] + offsetY);
            
            for(int i = 0; i < pathXY.length - 1; i+=2) {
                lineShape.lineTo(pathXY[i] + offsetX, pathXY[i+1] + offsetY);
            }
            
            GraphicsHelper.setStrokeWidth(g, 3);
            lineShape.applyPathEffect(1, g);
            lineShape.draw(g);
            lineShape.applyPathEffect(0, g);
            GraphicsHelper.setStrokeWidth(g, 1);
        }

        g.translate(panOffset, 0);

        if (r != null)
        {
            r.restore();
            r.save();
        }

        // Second pass: the clip reaches below the plot so the distance labels under the axis show,
        // still shifted by panOffset.
        g.setClip(x1, topMargin + offsetY, rwidth - leftMargin, plotHeight + topMargin + offsetY + fontHeight
                * 2);
        g.translate(-panOffset, 0);

        // Same spacing rule as the altitude labels: a label at every step, every second step, or
        // only at both ends; values are distance divided by 1000, e.g. 2500 prints 2.5.
        stepX = (leftMargin + 4) / xs2;
        g.setColor(gridColor);
        switch (stepX)
        {
            case 1:
                for (int labelX = x1; labelX < x2; labelX += xs2 * 2)
                {
                    g.drawAnchoredText("" + hs / 1000f, labelX, offsetY + plotHeight + 3, 20);
                    hs += yStep * 2;
                }
                break;
            case 0:
            {
                float km = 0;
                for (int labelX = x1; labelX < x2; labelX += xs2)
                {
                    g.drawAnchoredText("" + km / 1000f, labelX, offsetY + plotHeight + 3, 20);
                    km += yStep;
                }
                break;
            }
            default:
                g.drawAnchoredText("" + 0, x1, offsetY + plotHeight + 3, 20);
                g.drawAnchoredText("" + (hStepCount * yStep) / 1000f, offsetX - leftMargin
                        + xs2 * hStepCount, offsetY + plotHeight + 3, 20);
                break;
        }

        if (selectedX > 0)
        {
            int xm = selectedX + x1;
            g.setColor(16711680);
            GraphicsHelper.drawLineWidth(g, xm, y, selectedX + x1, y1, 2);
            
            if (distText != null)
            {
                int dx = 2;
                int align = 4;
                int h = Font.lineHeight;
                // The label block flips to the left of the line when its text would run past
                // width.
                if (width - xm - labelWidth < 0)
                {
                    dx = -2;
                    align = 8;
                }
                // Four text lines stack upwards from the bottom edge, one Font.lineHeight apart.
                g.drawAnchoredText("Position", xm + dx, y1 - h * 4, align | 0x40);
                g.drawAnchoredText(formatKm(selectedDist) + distText, xm + dx, y1 - h * 3,
                        align | 0x40);
                if (altitudeText != null)
                    g.drawAnchoredText(selectedAltitude + altitudeText, xm + dx, y1 - h * 2, align
                            | 0x40);
                if (timeText != null)
                    g.drawAnchoredText(formatTime(selectedTime, false) + timeText, xm + dx, y1 - h,
                            align | 0x40);
            }
            else
                g.drawAnchoredText("POS.", xm + 1, y1 - 2, 68);
        }
        // Undoes the pan shift and restores the caller's clip before drawing the axes, which
        // therefore never scroll.
        g.translate(panOffset, 0);
        g.setClip(cx, cy, cw, ch);
        g.setColor(13684944);
        if (r != null)
            r.restore();
        GraphicsHelper.drawLineWidth(g, x1, y1, x, y1, 3);
        GraphicsHelper.drawLineWidth(g, x1, y, x1, y1, 3);
    }

    private String formatKm(int dst)
    {
        // Integer division drops the last digit before dividing by 100.0: 12345 becomes 1234, then
        // 12.34.
        return String.valueOf(dst / 10 / 100.0);
    }

    /**
     * Seconds are dropped; with hours the result is padded hours, 'h', padded minutes, e.g. 3725
     * gives 01h02, otherwise padded minutes plus 'min' when label is set, e.g. 125 gives 02min.
     */
    private String formatTime(int sec, boolean label)
    {
        int hours = sec / 3600;
        int min = (sec - hours * 3600) / 60;
        StringBuffer b = new StringBuffer();
        if (hours > 0)
        {
            if (hours < 10)
                b.append('0');
            b.append(String.valueOf(hours));
            b.append("h");
            if (min < 10)
                b.append('0');
            b.append(String.valueOf(min));
        }
        else
        {
            if (min < 10)
                b.append('0');
            b.append(String.valueOf(min));
            if (label)
                b.append("min");
        }
        return b.toString();
    }
}
