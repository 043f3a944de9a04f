/*
 * Handles the overwrite question for a paste, and is also called directly when no file is in the
 * way. Yes copies in the background; otherwise the list is rebuilt.
 */
package unnamed;

class PasteConfirmListener implements CommandListener {

  final FileBrowser browser;

  final String targetFile;

  PasteConfirmListener(FileBrowser browser,String targetFile) {
    this.browser = browser;
    this.targetFile = targetFile;
  }

  @Override
  public void commandAction(Command c,Screen s) {
    if (c== Dialogs.yesCommand) {
      TaskExecutor.execute(new PasteFilesTask(this));
    } else {
      browser.self.showMenu(true);
    }

  }

}
