package unnamed;

/**
 * Stand-in for the licence server, which can't be had here: it always refuses. Every request is
 * answered with a well-formed reply that finds no licence ("#0136") and never carries one.
 */
public class RequestSender {
    public String send(String request) {
        return "<LicenseResponse count=\"0\" status=\"-1\">\n"
                + "    <properties>\n"
                + "        <property name=\"error\" value=\"#0136\"/>\n"
                + "    </properties>\n"
                + "</LicenseResponse>\n";
    }
}
