/*
 * Runs the full point lookup for the info task's position and writes the result into that task's
 * positionCount. Without a lookup it does nothing.
 */
package unnamed;

class PositionLookupTask implements Runnable {
   final PositionInfoTask task;

   PositionLookupTask(PositionInfoTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      if(this.task.screen.mapView.getPointLookup() != null) {
         this.task.positionCount = this.task.screen.mapView.getPointLookup().find(this.task.position);
      }

   }
}
