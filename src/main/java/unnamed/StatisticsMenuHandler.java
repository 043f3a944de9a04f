package unnamed;

/**
 * Handles the statistics menu commands: showing the values and
 * starting, stopping or resetting the statistics.
 */
class StatisticsMenuHandler extends StatisticsView {
   final MapGuiLayer screen;

   StatisticsMenuHandler(MapGuiLayer screen, Renderer renderer) {
      super(renderer);
      this.screen = screen;
   }

   @Override
   public int onMarkerPressed(int command) {
      // Runs before every command, including unknown ones, which fall through and just return 0.
      GraphicsHelper.closeOptionsMenu();
      switch(command) {
      case 1:
         // Show the statistics values
         if(this.screen.overlay == null) {
            this.screen.overlay = new ActivityChoiceScreen("Statistik-Werte", this, this.screen.self);
         }

         this.screen.overlay.show();
         break;
      case 2:
         // Stop the statistics if active, otherwise start them and ask whether to reset the old values
         try {
            // Works as a toggle: an active statistics run is stopped, otherwise one is started.
            if(this.screen.commandLayer.getEventBus().isActive()) {
               this.screen.commandLayer.getEventBus().stop(null);
            } else {
               // The host is resumed first if it is not running, so the statistics have a source.
               if(!AppContext2.getHost().isGpsStarted()) {
                  AppContext2.getHost().startGps();
               }

               // Confirmation is only asked when start returns true; otherwise the store is reset
               // right away.
               if(this.screen.commandLayer.getEventBus().start((Object)null)) {
                  Dialogs.showConfirm("Statistikwerte zur\u00fccksetzen", "Wollen sie wirklich die aktuellen Statistikwerte zur\u00fccksetzen?", new StatisticsResetListener(this));
               } else {
                  StatisticsStore.getInstance().reset();
               }
            }
         } catch (Exception e) {
            Logger.error("StatisticProvider failed by start/stopping!", e);
         }
      }

      return 0;
   }
}
