/*
 * Runs loadDirSync in the background for showMenu(true), then shows the filled list, or an error
 * dialog when listing failed.
 */
package unnamed;

class LoadDirectoryTask extends BackgroundTask {

  final FileBrowser browser;

  LoadDirectoryTask(FileBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void doWork() throws TrackException {
    browser.loadDirSync();

  }

  @Override
  public void onFinished() {
    if(error==null) {
      App.getDisplay().setCurrent(browser.menu);
    } else {
      Logger.errorDialog("File Error",error);
    }
  }
}
