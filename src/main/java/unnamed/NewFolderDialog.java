/*
 * Text prompt for a new folder name: Back re-shows the unchanged list, and any other command
 * creates the folder in the background through CreateDirectoryTask.
 */
package unnamed;

class NewFolderDialog extends CommandScreen {

  final FileBrowser browser;

  NewFolderDialog(FileBrowser browser,String title,String label,String value) {
    super(title, label, value);
    this.browser = browser;
  }

  @Override
  public void commandAction(Command cmd, Screen s) {
    CommandScreen screen = (CommandScreen)s;
    if (cmd == App.backCommand) {
      browser.self.showMenu(false);
    } else {
      TaskExecutor.execute(new CreateDirectoryTask(this,screen));
    }

  }

}
