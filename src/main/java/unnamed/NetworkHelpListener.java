/*
 * Handles the no-network dialog: either command stops the server, and the help command then also
 * asks the platform to open the help page, showing any failure as an error dialog.
 */
package unnamed;

class NetworkHelpListener implements CommandListener {
	final ServerIpResolved owner;

	NetworkHelpListener(ServerIpResolved owner) {
		this.owner = owner;
	}

	public void commandAction(Command c, Screen s) {
		if (c == Dialogs.helpCommand) {
			try {
				owner.server.owner.stopServer();
				FtpSyncPlugin.host
						.getMidlet()
						.platformRequest(
								"http://vendor.example/mobile_connectwithnetwork.html");
			} catch (Exception e) {
				Logger.errorDialog("Fehler beim Öffnen der Hilfe!", e);
			}
		} else {
			owner.server.owner.stopServer();
		}
	}
}
