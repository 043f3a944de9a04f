package unnamed;

/**
 * Follows the heading for the map: the course of the fixes or the compass while following with
 * the compass, and the map's orientation mode.
 */
public class LocationRecorder {
    /** 0 off, else the map turns with the heading. */
    public static int compassMode;
    /** Set when a new heading waits to be drawn. */
    public static boolean needsRotation;
    /** Fixes recorded since the provider last left state 1. */
    public static int counter;
    /** The last heading in degrees, -1 before any. */
    public static int heading = -1;

    private static boolean enabled;
    private static int trackingMode;

    /** Following with the compass on or off. */
    public static void setEnabled(boolean on) {
        enabled = on;
        // Turning it on always sets mode 1; setState can change the mode afterwards.
        compassMode = on ? 1 : 0;
    }

    public static boolean isRecording() {
        return enabled;
    }

    public static void setState(int mode) {
        compassMode = mode;
    }

    public static void setTrackingMode(int mode) {
        trackingMode = mode;
    }

    /** The map's orientation mode: 0 north up. */
    public static int getOrientation() {
        return trackingMode;
    }

    /** A fix's course, when it has one, is the heading. */
    public static void record(DataMessage fix) {
        // Counts every call, including null fixes and fixes without a course.
        counter++;
        if (fix != null && fix.getCourse() >= 0 && !Float.isNaN(fix.getCourse())) {
            // The cast drops the fraction: 359.9 gives 359.
            record((int) fix.getCourse());
        }
    }

    /** A compass heading. */
    public static void record(int degrees) {
        // needsRotation is set only on a change, so a repeated heading doesn't ask for a redraw.
        if (degrees != heading) {
            heading = degrees;
            needsRotation = true;
        }
    }

    /** The signed turn from one angle to another, -180 to 180. */
    public static float angleBetween(int from, int to) {
        // Adding 540 keeps the value positive before the last modulo. From 350 to 10: (-340 % 360
        // + 540) % 360 - 180 = 20. A half turn gives -180.
        return ((to - from) % 360 + 540) % 360 - 180;
    }

    /** The angle in steps of step degrees; an angle within a step of the last keeps the last. */
    public static int smoothAngle(int step, int angle, int last) {
        // A negative last (no heading yet) skips the hold.
        if (last >= 0 && Math.abs(angleBetween(angle, last)) < step) {
            return last;
        }
        // Rounds to the nearest step, and 360 wraps to 0: step 10 and angle 357 give 360 % 360 =
        // 0.
        return (Math.round(angle / (float) step) * step) % 360;
    }
}
