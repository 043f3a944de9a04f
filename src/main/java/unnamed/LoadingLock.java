package unnamed;

public final class LoadingLock {
   public Object owner = null;

   public boolean tryAcquire(Object loaderThread) {
      synchronized(this) {
         if(this.owner == null) {
            this.owner = loaderThread;
            return true;
         } else {
            return false;
         }
      }
   }

   // waits up to 40 times 100 ms for the current owner, then takes the lock anyway
   public void acquire(Object loaderThread) {
      synchronized(this) {
         if(this.owner != loaderThread) {
            int t;
            for(t = 40; this.owner != null && t-- > 0; ) {
               try {
                  this.wait(100L);
               } catch (InterruptedException ex) {
                  // Kept for the caller; the waits left end at once.
                  Thread.currentThread().interrupt();
               }
            }

            // The counter ends at 0 or -1 only when waiting ran out; a clean handover leaves it
            // above zero.
            if(t <= 0) {
               Logger.error("LoadingLock sync. Error!");
            }

            this.owner = loaderThread;
         }
      }
   }

   public void release(Object loaderThread) {
      synchronized(this) {
         // Only the owner can release; other callers are ignored.
         if(this.owner == loaderThread) {
            this.owner = null;
            this.notify();
         }

      }
   }
}
