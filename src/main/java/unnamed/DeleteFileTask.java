/*
 * Deletes the confirmed item's path in the background, then rebuilds the browser listing on
 * success or shows an error dialog on failure.
 */
package unnamed;

class DeleteFileTask extends BackgroundTask {

  final DeleteConfirmListener listener;

  DeleteFileTask(DeleteConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void doWork() {
    ExportTask.deleteFile(listener.item.path);
  }

  @Override
  public void onFinished() {
    if (error == null) {
      listener.browser.self.showMenu(true);
    } else {
      Logger.errorDialog("0034 Delete file failed!", error);
    }

  }

}
