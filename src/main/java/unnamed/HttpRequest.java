/*
 * Wraps one HttpURLConnection behind Connection: the constructor opens it for the URL, the setters
 * shape the request, reading the stream or response code sends it, and close disconnects.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request over HttpURLConnection.
 */
public class HttpRequest implements Connection {
    private final HttpURLConnection connection;

    public HttpRequest(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
    }

    public void setMethod(String method) throws IOException {
        // Call before reading the stream or response code; HttpURLConnection refuses a method
        // change once it has connected.
        connection.setRequestMethod(method);
    }

    public void setHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public void close() {
        connection.disconnect();
    }
}
