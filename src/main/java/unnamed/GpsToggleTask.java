/*
 * Timer task that schedules itself on the screen's shared timer as soon as it is constructed. When
 * a run finds remaining equal to 1000, it cancels itself, clears the screen's refreshTask, marks
 * the next tap to be skipped and toggles the host's GPS connection, with a dialog showing the new
 * state.
 */
package unnamed;

import java.util.TimerTask;

class GpsToggleTask extends TimerTask {
   final MapGuiLayer screen;
   int remaining;

   public GpsToggleTask(MapGuiLayer screen, int remaining, int delay, int period) {
      this.remaining = remaining;
      this.screen = screen;
      // A period of zero means a single run after delay. Any other period repeats the run every
      // period milliseconds.
      if(period == 0) {
         screen.timer.schedule(this, delay);
      } else {
         screen.timer.schedule(this, delay, period);
      }

   }

   @Override
   public void run() {
      // With any other remaining value a run does nothing. If the host is null, the task is still
      // cancelled and the tap is still skipped.
      if(this.remaining == 1000) {
         this.cancel();
         this.screen.refreshTask = null;
         // the release of this hold is no tap on the button
         this.screen.skipNextTap = true;
         GameHost host = AppContext2.getHost();
         if(host != null) {
            // Toggle the GPS connection
            if(host.isGpsStarted()) {
               host.stopGps();
               Dialogs.show("GPS-Verbindung", "AUS");
            } else {
               host.startGps();
               Dialogs.show("GPS-Verbindung", "EIN");
            }
         }
      }

   }
}
