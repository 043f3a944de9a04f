/*
 * Draws a track's elevation profile as a panel with a white header box, pan arrows and a marker at
 * the track point nearest the GPS fix or the map's centre, and lets touches, drags and keys pan it
 * or close it. Presses, drags, releases and keys all end in moveHandle, which shifts the profile's
 * panOffset by half the view width, clamped to the pannable range, or dismisses the panel.
 * labelHeight is set on each paint and read by onRelease, so taps are measured against the header
 * as last drawn. The static active reference is set by the constructor and cleared by clear and
 * dismiss.
 */
package unnamed;

public class ElevationPanel extends Renderer implements ScaleListener, Focusable {
    /**
     * Drag distance in pixels, on either axis, that turns a drag into one pan step.
     */
    private final static int HANDLE_SIZE = 32;
    private static Renderer active;
    private ElevationProfile profile;
    private Track track;
    private TrackSummary summary;
    
    /**
     * touchX becomes -1 once a drag has panned, so a single press pans at most once.
     */
    private int touchX, touchY, labelHeight;
    
    public static void clear()
    {
        active = null;
    }

    public void setScale(float factor) {
        this.profile.setScale(factor);
    }
    
    /**
     * A press below this height, the move icon plus half the spacing, dismisses the panel.
     */
    private int getHandleY() {
        BitmapImage moveImage = ImageLoader.loadOriginal("move.png");
        return moveImage.getHeight() + getSpacing()/2;
    }

    /** The space between the panel's parts. */
    private int getSpacing() {
        return 8 * Units.scale;
    }
    
    @Override
    public void paint(Graphics g) {
        if (profile == null) {
            return;
        }
        BitmapImage moveImage = ImageLoader.loadOriginal("move.png");
        labelHeight = moveImage.getHeight();
        
        /* Top Panel */
        final int labelWidth = getViewWidth();
        // How far the profile can be panned; moveHandle keeps panOffset within 0 to contentWidth,
        // which the arrow branches below test.
        final int contentWidth = profile.width - labelWidth;
        final int width = getSpacing();
        // The white box is half the spacing taller than the header; with Units.scale 2 the spacing
        // is 16, so the box is labelHeight + 8 high.
        final int contentHeight = width/2 + labelHeight;
        final int labelVisibleWidth = labelWidth - 8;
        g.setColor(0xFFFFFF);
        g.fillRect(4, 4, labelVisibleWidth, contentHeight);
        g.setColor(0xD0D0D0);
        g.drawRect(4, 4, labelVisibleWidth, contentHeight);
        
        g.fillRect(4, 4, labelVisibleWidth, labelHeight);
        g.setColor(0x0090FF);
        g.setFont(Display2.fontLabel);
        // anchor 20: top-left
        g.drawAnchoredText("H\u00f6henverlauf", 8, (labelHeight-Display2.fontLabel.getHeight())/2 + 4, 20);
        // pan arrows: only the directions that can still be scrolled are drawn
        if (profile.panOffset == 0) {
            // At either end of the range one arrow is drawn at the header's right edge; in
            // between, a second arrow sits one icon width further left.
            g.drawImageTransformed(moveImage, 0, 0, labelHeight, labelHeight, 6, labelVisibleWidth - labelHeight, 4, 20);
        } else if (profile.panOffset == contentWidth) {
            g.drawImageTransformed(moveImage, 0, 0, labelHeight, labelHeight, 5, labelVisibleWidth - labelHeight, 4, 20);
        } else {
            g.drawImageTransformed(moveImage, 0, 0, labelHeight, labelHeight, 6, labelVisibleWidth - labelHeight, 4, 20);
            g.drawImageTransformed(moveImage, 0, 0, labelHeight, labelHeight, 5, labelVisibleWidth - 2*labelHeight, 4, 20);
        }
        
        // the marker at the track's point nearest the position: the fix, or the map's centre
        MapCanvas map = App.session.mainScreen;
        int[] stats = summary.getPointStats(AppContext2.getHost().hasGpsFix() && map.lastTile != null ? map.lastTile : map.getCenter());
        // If no stats come back, the previous selection stays; otherwise stats[0] and stats[1]
        // frame the cursor's altitude.
        if (stats != null) {
            profile.setSelection(stats[0], (int) track.cursor.getAltitude(), stats[1]);
        }
        profile.setOrigin(12, labelHeight + 12, g);
    }
    
    public ElevationPanel() {
        
    }

    /**
     * The profile of the track, panned over the panel's width, with the track's distance, highest
     * altitude and duration as the totals of the position's labels.
     */
    public ElevationPanel(Track track, float scale) {
        // The profile is given the full view width and a third of the view height.
        profile = new ElevationProfile(track, 12, 0, -1, getViewHeight() / 3, getViewWidth(), "Höhenverlauf");
        this.track = track;
        summary = new TrackSummary(track);
        profile.setLabels((int) track.distance, (int) track.endPoint.getAltitude(), (int) summary.getDuration());
        active = this;
    }

    /** As a page of the split view it takes the keys. */
    public void activate() {
        requestFocus();
    }

    @Override
    public void dismiss()
    {
        hide();
        // With the profile gone, paint, onRelease and moveHandle return without doing anything.
        profile = null;
        active = null;
    }
    
    public boolean onPress(int x, int y) {
        touchX = x;
        touchY = y;
        if (y > getHandleY())
            dismiss();
        return true;
    }

    
    public boolean onDrag(int x, int y) {
        // -1 means this drag has already panned, and movement is ignored until the next press sets
        // touchX again.
        if (touchX != -1) {
            int deltax = touchX - x;
            int deltay = touchY - y;
            // Dragging left or up by more than 32 pixels pans right; a press at x=100 dragged to
            // x=60 gives deltax 40.
            if (deltax > HANDLE_SIZE || deltay > HANDLE_SIZE) {
                touchX = -1;
                moveHandle(5);
            } else if (deltax < -HANDLE_SIZE || deltay < -HANDLE_SIZE) {
                touchX = -1;
                moveHandle(2);
            }
        }
        return true;
    }
    
    public boolean onRelease(int x, int y) {
        if (profile != null) {
            int labelWidth = getViewWidth();
            final int contentWidth = profile.width - labelWidth;
            final int labelVisibleWidth = labelWidth - 8;
            // Only taps within two header heights of the top pan: at the right end they always pan
            // left, elsewhere a tap over the right-most icon pans right and any other tap pans
            // left.
            if (y < 2*labelHeight)
                if (profile.panOffset == contentWidth)
                    moveHandle(2);
                else {
                    if (x > labelVisibleWidth - labelHeight)
                        moveHandle(5);
                    else
                        moveHandle(2);
                }
        }
        return true;
    }

    
    
    
    @Override
    public void onKey(int key) {
        // Game actions 5 and 2 pan; any other key dismisses the panel.
        moveHandle(getGameAction(key));
    }
    
    public void moveHandle(int key) {
        // a dismissed panel has no profile left to pan
        if (profile == null) {
            return;
        }
        int labelWidth = getViewWidth();
        // Each step is half the view width.
        int halfScreen = labelWidth / 2;
        
        final int contentWidth = profile.width - labelWidth;
        
        switch (key) {
            // pan right
            case 5:
                // With view width 400 and profile width 1000, contentWidth is 600 and the step is
                // 200, so the offset goes 0, 200, 400, 600 and then stays.
                if (contentWidth > 0 && profile.panOffset <= contentWidth) {
                    profile.panOffset += halfScreen;
                    if (profile.panOffset >= contentWidth)
                        profile.panOffset = contentWidth;
                }
            break;

            // pan left
            case 2:
                if (contentWidth > 0 && profile.panOffset > 0) {
                    profile.panOffset -= halfScreen;
                    if (profile.panOffset < 0)
                        profile.panOffset = 0;
                }
            break;
            
            default:
                dismiss();
            break;
        }
        // Runs after every call, including one that dismissed the panel.
        refresh();
    }

}
