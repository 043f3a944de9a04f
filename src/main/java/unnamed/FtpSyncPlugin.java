/*
 * Registers a settings entry carrying Integer 1 and opens a new FtpServerDialog when that value
 * comes back through onEvent; init must run first, since the dialog reads the static host.
 */
package unnamed;

public class FtpSyncPlugin implements Callback {
	static GameHost host;
	static FtpSyncPlugin instance;

	private FtpSyncPlugin() {
	}

	public static String getName() {
		return "FileSyncFtp";
	}

	public static void init(GameHost host) {
		FtpSyncPlugin.host = host;
		instance = new FtpSyncPlugin();
		FtpSyncPlugin.host.getSettings().addEntry("PC Verbindung über FTP",
				"load.png", RequestHandler.DEFAULT, instance, new Integer(1));
		FtpSyncPlugin.host.getSettings().refresh();
	}

	public void onEvent(Object obj) {
		if (obj instanceof Integer) {
			switch (((Integer) obj).intValue()) {
			case 1:
				try {
					new FtpServerDialog().showServer();
				} catch (Exception e) {
					Logger.errorDialog("PC Verbindung über FTP", e);
				}
				break;
			}
		}
	}
}
