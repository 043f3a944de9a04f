/*
 * Reports the error that stopped the FTP server as an error dialog when run.
 */
package unnamed;

class ServerStoppedNotifier implements Runnable {
	final FtpServerListener server;
	final Exception error;
	
	ServerStoppedNotifier(FtpServerListener server, Exception error) {
		this.server = server;
		this.error = error;
	}
	
	public void run() {
		Logger.errorDialog("FTP-Server gestoppt!", error);
	}
	
}
