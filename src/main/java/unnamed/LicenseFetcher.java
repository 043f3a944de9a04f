/*
 * Builds an XML license request, posts it and reacts to the reply. A caller picks one of the fetch
 * methods, which calls the inherited clearRequest, stores a content id or group code and schedules
 * this object on the task executor. doWork then sends the request and keeps the reply text, which
 * onFinished parses. A reply that grants licenses becomes currentLicense, and its process call
 * reports back through onStatus, which can schedule another round and may keep the current reply
 * as pendingLicense to collect further properties. The magic from the first reply is sent back as
 * transaction id in later rounds.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LicenseFetcher extends BackgroundTask implements FetchListener {

    private String contentId;
    private String groupId;
    private PaymentResult requestTarget;
    /**
     * Transaction id taken from the first reply; this class sets it only while it is null, so
     * later rounds of the same fetcher reuse it.
     */
    private String magic;
    private String response;
    /**
     * Reply that last granted at least one license; its properties are copied into each following
     * request.
     */
    private LicenseResponse currentLicense;
    /**
     * Earlier reply kept during a follow-up round; replies that grant nothing merge their
     * properties into it instead of being reported.
     */
    private LicenseResponse pendingLicense;
    private RequestSender builder = new RequestSender();
    /**
     * Set by callers before fetching; sent as the magic property on every request while non-null.
     */
    public String magicCode = null;

    /**
     * Shorthand for a content-id fetch without a payment result.
     */
    public void fetchByCode(String code) {
        fetchLicense(code, null);
    }

    public void fetchLicense(String contentId, PaymentResult paymentResult) {
        clearRequest();

        // Content id and group code exclude each other: setting one clears the other, so doWork
        // sends only one of them.
        this.contentId = contentId;
        this.groupId = null;
        requestTarget = paymentResult;
        TaskExecutor.execute(this, 124);
    }

    public void fetchByGroup(String groupCode) {
        clearRequest();

        this.contentId = null;
        this.groupId = groupCode;
        TaskExecutor.execute(this, 124);
    }

    @Override
    public void onStart() {
        App.getDisplay().setTitle("Suche Lizenzen...");
    }

    @Override
    public void doWork() throws IOException {
        // Properties of the last granting reply are merged with override false, so values the
        // builder already holds (device properties, content id, magic) win over the copied ones.
        LicenseRequestBuilder requestBuilder = new LicenseRequestBuilder(
                "lic.create.step");

        if (magicCode != null) {
            requestBuilder.setMagic(magicCode);
        }

        if (contentId != null) {
            requestBuilder.setContentId(contentId);
        }
        if (groupId != null) {
            requestBuilder.setGroupId(groupId);
        }
        if (requestTarget != null) {
            requestBuilder.applyTo(requestTarget);
        }
        if (magic != null) {
            requestBuilder.setTransactionId(magic);
        }
        if (currentLicense != null) {
            mergeProperties(currentLicense.properties,
                    requestBuilder.getProperties(), false);
        }

        StringBuffer data = new StringBuffer();
        requestBuilder.writeXml(data);

        // Fails before sending when there is no network; the German text explains this to the
        // user.
        if (!AppContext2.hasNet()) {
            throw new IOException(
                    "Bitte prüfe deine Internetverbindung es konnte keine Lizenz geladen werden.");
        }

        // Raw reply text is kept for parseResponse, which runs later in onFinished.
        this.response = builder.send(data.toString());
    }

    /**
     * Wraps the stored reply text's platform-default bytes in a stream for LicenseResponse;
     * returns null when no reply was stored.
     */
    protected LicenseResponse parseResponse() throws IOException, ParserConfigurationException, SAXException {
        LicenseResponse response;
        if (this.response != null) {
            ByteArrayInputStream xmlData = new ByteArrayInputStream(this.response
                    .getBytes());
            response = new LicenseResponse(xmlData);
        } else {
            response = null;
        }
        return response;
    }

    @Override
    public void onFinished() {
        try {
            App.getDisplay().setTitle((String) null);
            // A failure from doWork is rethrown so the single catch below reports it.
            if (error != null) {
                throw error;
            } else {
                LicenseResponse response = parseResponse();
                // Only the first reply's magic is kept; later rounds send it back as transaction
                // id.
                if (magic == null)
                    magic = response.getMagic();

                // Example: a reply with count 2 replaces currentLicense, drops any pending reply
                // and hands its own properties to process, with this fetcher passed as listener.
                if (response.getCount() > 0) {
                    currentLicense = response;
                    if (pendingLicense != null) {
                        pendingLicense.clear();
                        pendingLicense = null;
                    }
                    currentLicense.process(this, currentLicense.properties);
                } else if (pendingLicense != null) {
                    pendingLicense.mergeFrom(response.getProperties());
                } else {
                    // nothing granted: the server's reason is shown
                    Object reason = response.getProperties().get("error");
                    // Falls back to #0136 when the server sent no error code.
                    Logger.hint(LicenseManager.decodeMessage(reason != null ? (String) reason : "#0136"));
                }

            }
        } catch (Throwable e) {
            // Any throwable, including parse errors and a null reply, ends here as an error
            // dialog.
            Logger.errorDialog("0164 Fehler beim Lizenz beziehen!", e);
        }
    }

    @Override
    public void onStatus(int action, TrackAttributes items) {
        if (items != null) {
            Object error = items.get("error");
            if (error != null) {
                Logger.hint("Abgebrochen!");
                return;
            }
            // Only reached when items is non-null; with null items the action is handled even when
            // currentLicense is empty.
            if (currentLicense.isEmpty()) {
                return;
            }
        }
        switch (action) {
        case 0:
            pendingLicense = null;
            clearRequest();
            // The same fetcher is rescheduled, so magic and currentLicense carry into the next
            // request.
            TaskExecutor.execute(this, 124);
            break;
        case 2:
            pendingLicense = this.currentLicense;
            clearRequest();
            TaskExecutor.execute(this, 124);
            break;
        }
    }

    /**
     * Copies every entry of currentProperties into newProperties. Keys missing from the target are
     * added; existing ones are replaced only when override is true. Example: source {a=1,b=2} and
     * target {b=9} give {a=1,b=9} with override false and {a=1,b=2} with true.
     */
    public void mergeProperties(TrackAttributes currentProperties,
            TrackAttributes newProperties, boolean override) {
        Enumeration keys = currentProperties.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = currentProperties.get(key);

            if (newProperties.get(key) != null) {
                // has value in newProperties
                if (override) {
                    newProperties.remove(key);
                    newProperties.put(key, value);
                }
            } else {
                newProperties.put(key, value);
            }
        }
    }
}
