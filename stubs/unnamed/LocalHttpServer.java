package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

/**
 * Stand-in for the map server, the tour server, the place server and the live tracking server,
 * which can't be had: an HTTP server on 127.0.0.1 that serves the files of a folder by their paths
 * and keeps the request headers of each POST, answering 200.
 */
public class LocalHttpServer implements HttpHandler {
    public final Vector posts = new Vector();
    private final File folder;
    private final HttpServer server;

    public LocalHttpServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** "http://127.0.0.1:<port>/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            posts.addElement(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(200, -1);
        } else {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                OutputStream out = exchange.getResponseBody();
                ExportTask.copy(new FileInputStream(file), out);
            }
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
