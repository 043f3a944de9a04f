package unnamed;

/**
 * Reads the GGA (position, altitude, satellites, quality) and RMC (position, speed, course)
 * sentences of a GPS receiver; the dollar sign and checksum are optional.
 */
public class NmeaParser {
    /** The fix that the sentences describe, or null when none has a position. */
    public NmeaFix parse(String[] sentences) {
        NmeaFix fix = null;
        for (int i = 0; i < sentences.length; i++) {
            String s = sentences[i].trim();
            // The checksum goes before splitting, so the last field never ends in "*hh".
            int star = s.indexOf('*');
            if (star >= 0) {
                s = s.substring(0, star);
            }
            if (s.startsWith("$")) {
                s = s.substring(1);
            }
            String[] f = Messages.split(s, ',', -1);
            // The first field holds a two-letter talker and the type, e.g. "GPGGA" gives "GGA";
            // shorter ones are skipped.
            if (f[0].length() < 5) {
                continue;
            }
            String type = f[0].substring(2);
            try {
                if (type.equals("GGA") && f.length > 9 && f[2].length() > 0) {
                    // A fix made by an earlier RMC is reused, so its speed and course stay and
                    // GGA's position replaces RMC's.
                    fix = fix != null ? fix : new NmeaFix(null);
                    fix.setPosition(new GeoPoint(coordinate(f[2], f[3]), coordinate(f[4], f[5]),
                            f[9].length() > 0 ? Float.parseFloat(f[9]) : -1.0F));
                    // An empty quality throws here, after the position is already set.
                    fix.quality = Integer.parseInt(f[6]);
                    fix.satellites = f[7].length() > 0 ? Integer.parseInt(f[7]) : -1;
                    if (f[8].length() > 0) {
                        // horizontal dilution times a receiver's typical error of 5 m
                        fix.setAccuracy(Float.parseFloat(f[8]) * 5);
                        // 7.5 m is 1.5 times the 5 m horizontal error.
                        fix.setVerticalAccuracy(Float.parseFloat(f[8]) * 7.5F);
                    }
                } else if (type.equals("RMC") && f.length > 8 && "A".equals(f[2])) {
                    if (fix == null) {
                        // RMC's position is used only when no GGA came first; -1 is the unknown
                        // altitude, as for an empty GGA altitude.
                        fix = new NmeaFix(new GeoPoint(coordinate(f[3], f[4]), coordinate(f[5], f[6]), -1.0F));
                        fix.quality = 1;
                    }
                    if (f[7].length() > 0) {
                        // Knots to metres per second: 10 knots give 5.14444 m/s.
                        fix.setSpeed(Float.parseFloat(f[7]) * 0.514444F);
                    }
                    if (f[8].length() > 0) {
                        fix.setCourse(Float.parseFloat(f[8]));
                    }
                }
            } catch (NumberFormatException ex) {
                // The sentence is skipped from the failing field on; what it set before stays.
                Logger.error("0006 bad NMEA sentence: " + sentences[i]);
            }
        }
        return fix;
    }

    /** Degrees from "ddmm.mmmm" and its hemisphere. */
    private static double coordinate(String value, String hemisphere) {
        double v = Double.parseDouble(value);
        int degrees = (int) (v / 100);
        // "4807.038" gives 48 + 7.038 / 60 = 48.1173 degrees.
        double result = degrees + (v - degrees * 100) / 60.0;
        return "S".equals(hemisphere) || "W".equals(hemisphere) ? -result : result;
    }
}
