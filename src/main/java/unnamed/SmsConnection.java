/*
 * Sends through SmsManager by parsing the number and optional port from each message's address. It
 * receives by registering itself as a broadcast receiver for data messages on the port taken from
 * its url. Incoming parts are queued in the inbox before the listener is told, and receive hands
 * them out oldest first. Messages are only received while a listener is set, and close ends that
 * through setListener(null).
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * An SMS connection over Android's SmsManager: "sms://number:port" sends a data message to that
 * port, "sms://number" a text; "sms://:port" receives the data messages of that port.
 */
public class SmsConnection extends BroadcastReceiver implements Connection {
    private final String url;
    private final Vector inbox = new Vector();
    private MessageListener listener;

    public SmsConnection(String url) {
        this.url = url;
    }

    /**
     * The type argument is not used. The message starts without payload, which must be set before
     * send.
     */
    public Object newMessage(String type, String address) {
        return new SmsMessage(address, null);
    }

    public void send(SmsMessage message) {
        String target = message.getAddress().substring("sms://".length());
        int colon = target.indexOf(':');
        if (colon < 0) {
            SmsManager.getDefault().sendTextMessage(target, null, message.getPayloadText(), null, null);
        } else {
            // The payload bytes come from the platform's default charset.
            SmsManager.getDefault().sendDataMessage(target.substring(0, colon), null,
                    (short) Integer.parseInt(target.substring(colon + 1)), message.getPayloadText().getBytes(), null, null);
        }
    }

    /** Starts or stops listening for the data messages of the connection's port. */
    public void setListener(MessageListener listener) {
        Context context = MIDlet.a();
        // A registration exists only while a listener was set, so only then is this receiver
        // unregistered.
        if (this.listener != null) {
            context.unregisterReceiver(this);
        }
        this.listener = listener;
        if (listener != null) {
            IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            filter.addDataScheme("sms");
            filter.addDataAuthority("*", url.substring(url.lastIndexOf(':') + 1));
            context.registerReceiver(this, filter);
        }
    }

    public void onReceive(Context context, Intent intent) {
        android.telephony.SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        for (int i = 0; parts != null && i < parts.length; i++) {
            inbox.addElement(new SmsMessage("sms://" + parts[i].getOriginatingAddress(), new String(parts[i].getUserData())));
        }
        // The listener is told once per broadcast, after all its parts are queued.
        listener.notifyIncomingMessage(this);
    }

    /** The oldest message that arrived, or null. */
    public SmsMessage receive() {
        if (inbox.isEmpty()) {
            return null;
        }
        SmsMessage message = (SmsMessage) inbox.firstElement();
        inbox.removeElementAt(0);
        return message;
    }

    public void close() {
        setListener(null);
    }
}
