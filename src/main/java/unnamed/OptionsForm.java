/*
 * The options list with two entries, whose indices are remembered from append. Choosing the first
 * shows the ActivityChoiceScreen built once in the constructor, and that screen returns to this
 * form when hidden. Choosing the second runs PropertiesDialogAction in the background, and Back
 * clears the current screen's layout before showing the main menu.
 */
package unnamed;

public class OptionsForm extends ItemList implements CommandListener {

  private static Command backCommand = App.backCommand;

  private ActivityChoiceScreen choiceScreen;
  private int commandId;
  private int otherCommandId;

  @Override
  public void commandAction(Command cmd, Screen screen) {
      if(cmd == backCommand) {
          exitToMenu();
      } else if(cmd == selectCommand) {
          int curId = getSelectedIndex();
          // The selection index is compared with the values that append returned in the
          // constructor.
          if(curId == this.commandId)
        	  choiceScreen.show();

          else if(curId == otherCommandId)
              TaskExecutor.execute(new PropertiesDialogAction(this));
      }
  }

  public void exitToMenu() {

      Screen s = App.getDisplay().getCurrent();
      if(s != null) {
          s.setLayout((Layout)null);
      }
      App.showMenu();

  }

  public OptionsForm() {
      super(null, 0);
      commandId = append("Statistik-Werte", null);
      otherCommandId = append("Statistik-Profil", null);
      choiceScreen = new ActivityChoiceScreen("Statistik-Werte", App.session.gui.commandLayer, this);
      addCommand(backCommand);
      setCommandListener(this);
  }

}
