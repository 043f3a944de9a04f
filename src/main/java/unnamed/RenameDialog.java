/*
 * Prompt for a file's new name, started with the name minus its extension. It keeps the item and
 * suffix so RenameFileTask can build the final name; Back re-shows the list unchanged.
 */
package unnamed;

class RenameDialog extends CommandScreen {

  final FileBrowser browser;

  final FileItem item;

  final String suffix;

  RenameDialog(FileBrowser browser,String title,String label,String value,FileItem item,String suffix) {
    super(title, label, value);
    this.browser = browser;
    this.item = item;
    this.suffix = suffix;
  }

  @Override
  public void commandAction(Command cmd,Screen s) {
    CommandScreen screen = (CommandScreen)s;
    if (cmd == App.backCommand) {
      browser.self.showMenu(false);
    } else {
      TaskExecutor.execute(new RenameFileTask(this,screen));
    }

  }

}
