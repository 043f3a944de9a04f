/*
 * Answers the delete confirmation: Yes starts a background DeleteFileTask for the chosen item, and
 * any other command rebuilds and reloads the browser's listing.
 */
package unnamed;

class DeleteConfirmListener implements CommandListener {
  final FileBrowser browser;
  final FileItem item;

  DeleteConfirmListener(FileBrowser browser,FileItem item) {
    this.browser = browser;
    this.item = item;
  }

  @Override
  public void commandAction(Command c, Screen s) {
    if (c== Dialogs.yesCommand) {
      TaskExecutor.execute(new DeleteFileTask(this));
    } else {
      browser.self.showMenu(true);
    }

  }

}
