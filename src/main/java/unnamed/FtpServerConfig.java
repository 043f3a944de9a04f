package unnamed;

/**
 * The FTP server's port, home folder, user and password, and whether anonymous users may log in
 * and whether the user may write.
 */
public class FtpServerConfig {
    public final int port;
    public final String home;
    public final String password;
    /**
     * Defaults to "anonymous"; start reads it once, so change it before then.
     */
    public String user = "anonymous";
    public boolean allowAnonymous;
    /**
     * False by default, so the user can only read.
     */
    public boolean allowWrite;

    public FtpServerConfig(int port, String home, String password) {
        this.port = port;
        this.home = home;
        this.password = password;
    }
}
