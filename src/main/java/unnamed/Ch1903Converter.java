/*
 * Converts latitude/longitude in degrees to and from the Swiss CH1903 grid with polynomial
 * approximations. It also offers static helpers that format the result as "E"/"N" text. The static
 * conversion methods share one lazily created instance, built with the private no-argument
 * constructor, so callers never construct one. The public constructor instead hands its parameters
 * to Projection and calibrates.
 */
package unnamed;

public class Ch1903Converter extends Projection{
    private static Ch1903Converter instance;

    public Ch1903Converter(String[] names, ReferenceSection[] params){
        super(params);
        calibrate();
    }

    private Ch1903Converter(){
    }

    /**
     * Both grid values are truncated toward zero by the int casts. Any exception during conversion
     * is swallowed, and the error marker string is returned instead.
     */
    public static String formatCoordinates(double latitude, double longitude, char separator){
        String result = "ERR-CH1903!";
        try{

            double[] swisscoords = convertToSwiss(latitude, longitude);
            result = "E " + (int) swisscoords[0] + separator + "N " + (int) swisscoords[1];
        }
        catch(Exception e){
        }
        return result;
    }

    /**
     * On success this returns four entries (label, easting, label, northing), but on failure only
     * two, so callers must check the length.
     */
    public static String[] formatCoordinateParts(double latitude, double longitude){
        String[] result = null;
        try{

            double[] swisscoords = convertToSwiss(latitude, longitude);
            StringBuffer buffer = new StringBuffer();

            result = new String[]{"E", String.valueOf((int) swisscoords[0]),
                    "N", String.valueOf((int) swisscoords[1])};
        }
        catch(Exception e){
            result = new String[]{"ERR-CH1903(2)!", ""};
        }
        return result;
    }

    public static double[] convertToSwiss(double latitude, double longitude){
        if(instance == null){
            instance = new Ch1903Converter();
        }
        return instance.forward(latitude, longitude);
    }

    public static double[] convertFromSwiss(double e, double n){
        if(instance == null){
            instance = new Ch1903Converter();
        }
        return instance.inverse(e, n);
    }

    // approximate formulas between degrees and the Swiss grid (CH1903)
    protected double[] forward(double phi, double lam){
        // Both inputs become arcseconds, then are offset and divided by 10000. For example,
        // phi*3600 = 169028.66 and lam*3600 = 26782.5 give phi1 = lam1 = 0, hence x = 600072.37
        // and y = 200147.07.
        double phi1 = (phi * 3600 - 169028.66) / 10000;
        double lam1 = (lam * 3600 - 26782.5) / 10000;

        double x = 600072.37 + 211455.93 * lam1 - 10938.51 * lam1 * phi1 - 0.36 * lam1 * phi1
                * phi1 - 44.54 * lam1 * lam1 * lam1;
        double y = 200147.07 + 308807.95 * phi1 + 3745.25 * lam1 * lam1 + 76.63 * phi1 * phi1
                + 119.79 * phi1 * phi1 * phi1 - 194.56 * lam1 * lam1 * phi1;

        return new double[]{x, y};
    }

    /**
     * Takes easting then northing, feeds the northing into x1 and the easting into y1, and returns
     * latitude first. The factor 100/36 turns units of 10000 arcseconds into degrees, so (600000,
     * 200000) gives about 46.9511 and 7.4386.
     */
    protected double[] inverse(double x, double y){
        double x1 = (y - 200000.) / 1000000.;
        double y1 = (x - 600000.) / 1000000.;

        double lam = (2.6779094 + 4.728982 * y1 + 0.791484 * y1 * x1 + 0.1306 * y1 * x1 * x1
                - 0.0436 * y1 * y1 * y1)
                * 100 / 36;
        double phi = (16.9023892 + 3.238272 * x1 - 0.270978 * y1 * y1 - 0.002528 * x1 * x1
                - 0.0447 * y1 * y1 * x1 - 0.0140 * x1 * x1 * x1)
                * 100 / 36;

        return new double[]{phi, lam};
    }
}
