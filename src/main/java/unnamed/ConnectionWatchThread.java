/*
 * Watches for map loading to go quiet. Each round it resets the screen's mapLoaded flag and sleeps
 * 1.5 seconds, and it leaves the loop only when the flag is still false after a sleep.
 */
package unnamed;

class ConnectionWatchThread extends Thread {
   final MapGuiLayer screen;

   ConnectionWatchThread(MapGuiLayer screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      // Wait until the flag stays cleared for one full interval
      while(this.screen.mapLoaded) {
         this.screen.mapLoaded = false;

         try {
            Thread.sleep(1500L);
         } catch (Exception e) {
         }
      }

      // Once loading is quiet, the GPS layer text is cleared unless partialLoad is set. The
      // screen's loaderThread reference is then released in every case.
      if(!this.screen.partialLoad) {
         this.screen.gpsLayer.showText(null, 1);
      }

      this.screen.loaderThread = null;
   }
}
