package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The licence server's reply: a root element with the attributes count (licences found), status
 * (0 send a new request, 2 go on with the pending answer) and magic, and a property list as in
 * the request; the property "license" carries the hex of a licence message.
 */
public class LicenseResponse extends DefaultHandler {
    public final TrackAttributes properties = new TrackAttributes();
    private String magic;
    private int count;
    /**
     * -1 until a root element carries status; process tells the listener only for 0 and 2.
     */
    private int status = -1;

    public LicenseResponse(InputStream xml) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory.newInstance().newSAXParser().parse(xml, this);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Each property element adds one name and value pair.
        if (qName.equals("property")) {
            properties.put(attributes.getValue("name"), attributes.getValue("value"));
        } else if (attributes.getValue("count") != null) {
            // A count that isn't a number throws NumberFormatException out of the parse.
            count = Integer.parseInt(attributes.getValue("count"));
            magic = attributes.getValue("magic");
            // Without status the previous value stays, -1 if none came yet.
            if (attributes.getValue("status") != null) {
                status = Integer.parseInt(attributes.getValue("status"));
            }
        }
    }

    public String getMagic() {
        return magic;
    }

    public int getCount() {
        return count;
    }

    public TrackAttributes getProperties() {
        return properties;
    }

    /** Stores a licence that came with the reply and hands the next step to the listener. */
    public void process(FetchListener listener, TrackAttributes items) throws Exception {
        String license = (String) items.get("license");
        if (license != null) {
            // A null text from the licence manager falls back to the stock message.
            String text = LicenseManager.getInstance().readLicenseText(Messages.hexToBytes(license));
            Logger.hint(text != null ? text : LicenseManager.decodeMessage("#0136"));
        }
        // Any other status, including -1 when none came, returns here without calling the
        // listener.
        if (status == 0 || status == 2) {
            listener.onStatus(status, items);
        }
    }

    public void mergeFrom(TrackAttributes items) {
        properties.putAll(items);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public void clear() {
        properties.clear();
    }
}
