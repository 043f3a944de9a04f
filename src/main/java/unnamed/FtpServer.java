/*
 * Builds and starts an Apache FtpServer on one port with one user, whose home is config.home
 * turned into a file path. That user gets write permission only when allowWrite is set, and
 * anonymous login follows allowAnonymous. A Ftplet sends the end of every download, upload and
 * append to onFileClosed. start reports success through onStarted or an FtpException through
 * onError, and stop only acts on a server that start has built.
 */
package unnamed;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An FTP server over Apache FtpServer; it tells its owner when it started, failed, or a client
 * closed a file that it wrote or read.
 */
public abstract class FtpServer {
    private org.apache.ftpserver.FtpServer server;

    /**
     * Each call builds a new server and puts it in the field in place of the one before.
     */
    public void start(FtpServerConfig config) {
        try {
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setPort(config.port);
            factory.addListener("default", listener.createListener());
            ConnectionConfigFactory connections = new ConnectionConfigFactory();
            connections.setAnonymousLoginEnabled(config.allowAnonymous);
            factory.setConnectionConfig(connections.createConnectionConfig());
            BaseUser user = new BaseUser();
            user.setName(config.user);
            user.setPassword(config.password);
            user.setHomeDirectory(FileConnection.normalizeUri(config.home));
            // Without WritePermission the list stays empty and the user can only read.
            List<Authority> rights = new ArrayList<Authority>();
            if (config.allowWrite) {
                rights.add(new WritePermission());
            }
            user.setAuthorities(rights);
            factory.getUserManager().save(user);
            // All three transfer ends go to the same handler.
            factory.setFtplets(Collections.singletonMap("closed", new DefaultFtplet() {
                public FtpletResult onDownloadEnd(FtpSession session, FtpRequest request) {
                    return closed(session, request);
                }

                public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) {
                    return closed(session, request);
                }

                public FtpletResult onAppendEnd(FtpSession session, FtpRequest request) {
                    return closed(session, request);
                }
            }));
            server = factory.createServer();
            server.start();
            // Runs only after server.start returns; an FtpException from any step before it goes
            // to onError instead.
            onStarted();
        } catch (FtpException e) {
            onError(e);
        }
    }

    private FtpletResult closed(FtpSession session, FtpRequest request) {
        // The argument is the file name as the client sent it with its command.
        onFileClosed(request.getArgument());
        // DEFAULT lets the server go on with its normal reply to the client.
        return FtpletResult.DEFAULT;
    }

    public void stop() {
        // Without a successful start there is no server, and stop does nothing.
        if (server != null) {
            server.stop();
        }
    }

    /** The first site-local IPv4 address of this device, else "127.0.0.1". */
    public String getIp() throws IOException {
        for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
            for (Enumeration a = ((NetworkInterface) e.nextElement()).getInetAddresses(); a.hasMoreElements();) {
                InetAddress address = (InetAddress) a.nextElement();
                if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        // The loopback address only reaches this device itself.
        return "127.0.0.1";
    }

    public abstract void onStarted();

    public abstract void onError(Exception error);

    public abstract void onFileClosed(String path);
}
