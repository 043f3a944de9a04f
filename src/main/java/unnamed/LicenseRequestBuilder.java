/*
 * Collects request properties, starting from a copy of the device's properties, and writes them as
 * an XML request document for the license server.
 */
package unnamed;

import java.util.Enumeration;

import org.xml.sax.helpers.DefaultHandler;

public class LicenseRequestBuilder extends DefaultHandler{


    private String command = null;
    private TrackAttributes properties = new TrackAttributes();

    public LicenseRequestBuilder(String command) {
        this.command = command;
        DeviceInfo.getInstance().copyProperties(properties);
    }

    public void setTransactionId(String transactionId) {
        properties.put("transactionid", transactionId);
    }

    public void setContentId(String contentId) {
        properties.put("contentid",contentId);
    }

    /**
     * Lets a payment result add its own parameters; a null result adds nothing.
     */
    public void applyTo(PaymentResult paymentResult) {
        if (paymentResult  != null)
            paymentResult.addParams(properties);
    }

    public void setGroupId(String groupId) {
        properties.put("groupidshort",groupId);
    }

    public void setMagic(String magic) {
        properties.put("magic",magic);
    }

    public TrackAttributes getProperties(){
        return properties;
    }

    /**
     * Writes one property element per entry in the map's enumeration order, then a deviceid
     * element holding the cipher key in hex.
     */
    public void writeXml(StringBuffer buffer) {
        // The command name becomes the root element's command attribute, for example
        // lic.create.step from LicenseFetcher.
        buffer.append("<ApemapLicenseRequest command=\"" + this.command + "\" >\n");
        buffer.append("    <properties>\n");
        for (Enumeration keys = properties.keys();keys.hasMoreElements();) {
            Object key = keys.nextElement();

            Object value = properties.get(key);

            buffer.append("        <property name=\"" +key+"\" value=\"" + value +"\"/>\n");
        }
        // Add device ID
        buffer.append("        <property name=\"deviceid\" value=\"" + Messages.toHex(KeyedCipher.getKey()) +"\"/>\n");

        buffer.append("    </properties>\n");
        buffer.append("</ApemapLicenseRequest>\n");
    }
}
