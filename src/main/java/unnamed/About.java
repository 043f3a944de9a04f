package unnamed;

/**
 * The program's version and device facts for the support report.
 */
public class About {
    public static String getInfo() {
        StringBuffer sb = new StringBuffer("NavBrowser 1.4.5 (17:58 MESZ 31 Mai 2013)<br>\n");
        // Device facts follow the version line, each part ending in an HTML line break.
        sb.append(DeviceInfo.getInstance()).append("<br>\n");
        DeviceInfo.getInstance().appendProperties(sb);
        return sb.append("<br>\n").toString();
    }
}
