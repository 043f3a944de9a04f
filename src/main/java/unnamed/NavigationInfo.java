package unnamed;

import android.os.Build;

/**
 * The device's model and system for the support report.
 */
public class NavigationInfo {
    public static String getNavbrInfoString(String separator) {
        // The text also ends with the separator, so callers can append more fields.
        return "Model: " + Build.MODEL + separator + "SDK: " + Build.VERSION.SDK_INT + separator;
    }
}
