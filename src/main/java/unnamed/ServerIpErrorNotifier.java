/*
 * Shows the failure to find the server's IP as an error dialog when run.
 */
package unnamed;

class ServerIpErrorNotifier implements Runnable {
	final FtpServerListener server;
	final Exception error;
	
	ServerIpErrorNotifier(FtpServerListener server, Exception error) {
		this.server = server;
		this.error = error;
	}
	
	public void run() {
		Logger.errorDialog("Finden der ServerIP!", error);
	}
	
}
