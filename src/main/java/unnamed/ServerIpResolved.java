/*
 * Shows the server address once the IP is known, and warns of a missing network when the IP is
 * null or the loopback address, unless the server was stopped already.
 */
package unnamed;

class ServerIpResolved implements Runnable {
	final FtpServerListener server;
	final String ip;
	
	ServerIpResolved(FtpServerListener server, String ip) {
		this.server = server;
		this.ip = ip;
	}
	
	public void run() {
		server.owner.setLayout((Layout) null);
		if (server.owner.urlField != null && ip != null) {
			server.owner.urlField.setText("ftp://" + server.owner.login + "@" + ip + ":1521");
		}
		if (ip == null || ip.equals("127.0.0.1")) {
			if (!server.owner.stopped) {
				Dialogs
						.showDialog(
								"Kein gültiges Netzwerk",
								"Es wurde kein gültiges Netzwerk gefunden, wahrscheinlich ist dein Telefon nicht mit einem WLan verbunden.",
								new Command[] { Dialogs.helpCommand,
										Dialogs.closeCommand },
								new NetworkHelpListener(this));
			}
		}
	}
	
}
