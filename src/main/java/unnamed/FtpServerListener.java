/*
 * Connects FTP server events to the dialog: closing a file whose path contains navlog.txt closes
 * the logger, while errors, the resolved IP or a failure to find it go to App.invokeLater as
 * notifier runnables.
 */
package unnamed;

class FtpServerListener extends FtpServer {
	final FtpServerDialog owner;
	
	FtpServerListener(FtpServerDialog owner) {
		this.owner = owner;
	}

	public void onFileClosed(String path) {
		if (path.indexOf("navlog.txt") >= 0) {
			System.out.println("closing logfile!");
			Logger.close();
		}
	}

	public void onError(Exception error) {
		App.invokeLater(new ServerStoppedNotifier(this, error));
	}

	public void onStarted() {
		try {
			String ip = getIp();
			App.invokeLater(new ServerIpResolved(this, ip));
		} catch (Exception e) {
			App.invokeLater(new ServerIpErrorNotifier(this, e));
		}
	}
	
}
