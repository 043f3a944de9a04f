/*
 * Prompt for an extra storage root URL. The URL is stored through addAdditionalRoot, then the root
 * listing is cleared and refilled.
 */
package unnamed;

class RootAddDialog extends CommandScreen {

  final FileBrowser browser;

  RootAddDialog(FileBrowser browser,String title,String label,String text,int maxSize,int constraints) {
    super(title, label, text, maxSize, constraints);
    this.browser=browser;
  }

  @Override
  public void commandAction(Command cmd,Screen s) {
    String text=((CommandScreen)s).getText();
    hideDialog();
    if(cmd!=App.backCommand) {
      if(!text.startsWith("file:")) text="file:///"+text;
      FileBrowser.addAdditionalRoot(text);
      browser.menu.clear();
      browser.reloadAsync();
    }
  }
}
