/*
 * Creates a subfolder, named by the dialog's text, inside the browser's current directory in the
 * background. It then reloads the listing, or shows an error dialog.
 */
package unnamed;

class CreateDirectoryTask extends BackgroundTask {

  final NewFolderDialog dialog;

  final CommandScreen screen;

  CreateDirectoryTask(NewFolderDialog dialog,CommandScreen screen) {
    this.dialog = dialog;
    this.screen = screen;
  }

  @Override
  public void doWork() {
    String value = screen.getText();
    if (value != null) {
      ExportTask.mkdirs(dialog.browser.currentPath + value + "/");
    }
  }

  @Override
  public void onFinished() {
    if (error == null) {
      dialog.browser.self.showMenu(true);
    } else {
      Logger.errorDialog("0035 Creating directory failed!", error);
    }

  }

}
