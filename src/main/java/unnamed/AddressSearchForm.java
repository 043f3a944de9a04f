/*
 * A form with one text field for searching the address list; any command on it, back included,
 * stores the trimmed, lowercased text as the shared screen's searchText and reloads that screen.
 */
package unnamed;

class AddressSearchForm extends Form implements CommandListener {
   final AddressListScreen screen;
   private ContentItem addressField;
   public AddressSearchForm(final AddressListScreen screen) {
      super("Suche");
      this.screen = screen;
      super.setLayout(null);
      super.addCommand(AddressListScreen.backCommand);
      super.setCommandListener(this);
      addressField = new ContentItem("Adressensuche:", "", 32, 1);
      append(addressField);
   }

   @Override
   public void commandAction(Command c, Screen s) {
      AddressListScreen.instance.searchText = addressField.getText().trim().toLowerCase();
      AddressListScreen.instance.refreshOrSchedule(true, 0);
   }

}
