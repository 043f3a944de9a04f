/*
 * Confirmation listener that resets the stored statistics only on the yes command and removes
 * itself from the display for any command.
 */
package unnamed;

class StatisticsResetListener implements CommandListener {
   final StatisticsMenuHandler handler;

   StatisticsResetListener(StatisticsMenuHandler handler) {
      this.handler = handler;
   }

   @Override
   public void commandAction(Command command, Screen source) {
      if(command == Dialogs.yesCommand) {
         StatisticsStore.getInstance().reset();
      }

      App.getDisplay().dismiss(this);
   }
}
