/*
 * Shows the FTP access screen: showServer lays out the hint texts, starts a server on port 1521
 * over the host's app directory and holds the screen lock; stopServer releases the lock, returns
 * to the main screen and stops the server. Server events come back through FtpServerListener,
 * which fills urlField using login once an IP is known.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

class FtpServerDialog extends Form implements CommandListener {
	private static final Command cmdStop = App.stopCommand;

	private ButtonItem statusLabel;
	ContentItem urlField;
	private FtpServer server;
	/**
	 * Set by stopServer so a late IP result shows no network warning.
	 */
	boolean stopped;
	/** The user and password of this start, "user:password", which the address shows. */
	String login;
	private FtpServerDialog self = this;

	public FtpServerDialog() {
		super("PC Verbindung über FTP");
		setLayout((Layout) null);
		addCommand(cmdStop);
		setCommandListener(this);
	}

	public void showServer() {
		statusLabel = new ButtonItem(
				null,
				"Der Datenabgleich funktioniert nur, wenn dein PC und dein Handy über ein Wlan miteinander verbunden sind.\n"
						+ "Du kannst nun auf dein Handy über FTP unter folgender Adresse zugreifen:");
		append(statusLabel);
		urlField = new ContentItem(null, "-", 100, 0);
		append(urlField);
		append(new Spacer(10, 10));
		setText("\nHinweis: Die Applikation muss im Vordergrund bleiben, sonst trennt das Telefon die Verbindung. (Automat. Bildschirm Abschalten ist daher deaktiviert)");
		App.getDisplay().setCurrent(this);
		try {
			startServer();
		} catch (Exception e) {
			Logger.errorDialog("Start FTP-Server fehlgeschlagen!", e);
		}
		// The lock is taken even when starting failed, so stopServer's unlock stays paired with
		// it.
		App.screenLock.lock();
	}

	public void stopServer() {
		setLayout((Layout) null);
		stopped = true;
		App.screenLock.unlock();
		App.getDisplay().setCurrent(App.session.mainScreen);
		stopFtpServer();
	}

	private void startServer() throws IOException, TrackException {
		setLayout(new Layout("Starte Server..."));
		server = new FtpServerListener(this);
		// each start has its own password: only who reads the address logs in
		FtpServerConfig conf = new FtpServerConfig(1521,
				FtpSyncPlugin.host.getDirectory("app"), new BigInteger(50, new SecureRandom()).toString(32));
		conf.user = "pc";
		conf.allowAnonymous = false;
		conf.allowWrite = true;
		// Set before start so it is ready when ServerIpResolved builds the address.
		login = conf.user + ":" + conf.password;
		server.start(conf);
	}

	private void stopFtpServer() {
		server.stop();
	}

	public void commandAction(Command c, Screen s) {
		try {
			if (c == cmdStop) {
				stopServer();
			}
		} catch (Exception e) {
			Logger.errorDialog("Stoppen fehgeschlagen!", e);
		}
	}
}
