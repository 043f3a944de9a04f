/*
 * Loader that reloadAsync starts and may stop; it only refills the browser's list through
 * loadDirSync.
 */
package unnamed;

class LoadDirectoryThread extends AsyncTask {

  final FileBrowser browser;

  LoadDirectoryThread(FileBrowser browser,String name,boolean reportErrors) {
    super(name, reportErrors);
    this.browser = browser;
  }

  @Override
  public void doWork() throws TrackException {
    browser.loadDirSync();

  }

}
