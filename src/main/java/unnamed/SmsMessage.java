/*
 * Holds an address that is fixed at construction and a payload text that may be null and can be
 * replaced later, as with the messages from SmsConnection.newMessage.
 */
package unnamed;

/**
 * A text message and its address ("sms://number[:port]").
 */
public class SmsMessage {
    private final String address;
    private String payloadText;

    public SmsMessage(String address, String payloadText) {
        this.address = address;
        this.payloadText = payloadText;
    }

    public String getAddress() {
        return address;
    }

    public String getPayloadText() {
        return payloadText;
    }

    public void setPayloadText(String text) {
        payloadText = text;
    }
}
