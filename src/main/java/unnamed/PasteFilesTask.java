package unnamed;

/**
 * Copies the clipboard file into the target; a cut also removes the source afterwards.
 */
class PasteFilesTask extends BackgroundTask {

  final PasteConfirmListener listener;

  PasteFilesTask(PasteConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void doWork() {
    // a file pasted into its own folder is already there: copying it onto itself would empty it
    if (FileConnection.normalizeUri(listener.browser.clipboard.path).equals(FileConnection.normalizeUri(listener.targetFile))) {
      return;
    }
    ExportTask.copyFile(listener.browser.clipboard.path, listener.targetFile);
    if (listener.browser.cutMode) {
      // The source is deleted only after the copy has returned without error; a copy keeps the
      // clipboard so it can be pasted again.
      ExportTask.deleteFile(listener.browser.clipboard.path);
      listener.browser.clipboard = null;
      listener.browser.cutMode = false;
    }
  }

  @Override
  public void onFinished() {
    if (error == null) {
      listener.browser.self.showMenu(true);
    } else {
      Logger.errorDialog("0038 Paste failed!", error);
    }

  }

}
