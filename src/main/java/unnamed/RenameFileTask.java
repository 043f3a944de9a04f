/*
 * Renames the chosen file in the background to the dialog's text, then rebuilds the list or shows
 * an error dialog.
 */
package unnamed;

class RenameFileTask extends BackgroundTask {

  final RenameDialog dialog;

  final CommandScreen screen;

  RenameFileTask(RenameDialog dialog,CommandScreen screen) {
    this.dialog = dialog;
    this.screen = screen;
  }

  @Override
  public void doWork() {
    String value = screen.getText();
    if (value != null) {
      // With a resolver set, it first combines the typed name with the item's current name.
      if (dialog.browser.nameFormatter != null) {
        value = dialog.browser.nameFormatter.combinePath(value, dialog.item.name);
      }
      // Only the typed name is lowercased for the test: "tour" with suffix ".trk" becomes
      // "tour.trk", while "TOUR.TRK" is left as is.
      if (!value.toLowerCase().endsWith(dialog.suffix)) {
        value = value + dialog.suffix;
      }
      ExportTask.rename(dialog.item.path, value);
    }
  }

  @Override
  public void onFinished() {
    if (error == null) {
      dialog.browser.self.showMenu(true);
    } else {
      Logger.errorDialog("0039 Rename failed!", error);
    }

  }

}
