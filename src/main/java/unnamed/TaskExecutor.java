/*
 * Runs Runnable jobs on worker threads, with one FIFO queue per executor. Executors live in two
 * static arrays of ten slots that reset creates, so reset must run before the first execute. Slot
 * 0 serves key 0, and slots 1 to 9 are claimed by other keys on first use. execute finds or
 * creates the executor for a key, and schedule either hands TimerTasks to a Timer, refuses a
 * BackgroundTask that rejects the key, or queues the job and starts a worker if none is alive. The
 * worker runs jobs in order, calls finish on a FinishableTask, and lingers 4 seconds on an empty
 * queue before ending.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TaskExecutor implements Runnable {
   private int capacity;
   private Thread thread;
   private Vector queue;
   private int count;
   private int pendingDelay;
   private int key;
   private Timer timer;
   private boolean stopped;
   /**
    * Parallel to keys. A 0 in keys marks a free slot, which is why key 0 has its own slot 0.
    */
   private static TaskExecutor[] executors;
   private static int[] keys;

   private TaskExecutor(int capacity, int key) {
      this.queue = new Vector();
      this.stopped = false;
      this.capacity = capacity;
      this.key = key;
   }

   public static void reset() {
      if(executors != null) {
         for(int i = 0; i < executors.length; ++i) {
            try {
               if(executors[i] != null) {
                  if(executors[i].thread != null) {
                     executors[i].thread = null;
                  }

                  if(executors[i].timer != null) {
                     // Timers are cancelled, but worker threads are only dereferenced; a running
                     // worker finishes its queue.
                     executors[i].timer.cancel();
                     executors[i].timer = null;
                  }
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }

      keys = new int[10];
      executors = new TaskExecutor[10];
   }

   public static boolean execute(Runnable job) {
      // Defaults: key 0, no delay, duplicates refused, capacity 100.
      return execute(job, 0, 0, true, 100);
   }

   public static boolean execute(Runnable job, int key) {
      return execute(job, key, 0, true, 100);
   }

   public static boolean execute(Runnable job, int key, int delay) {
      return execute(job, key, delay, true, 100);
   }

   public static boolean execute(Runnable job, int key, int delay, boolean unique) {
      return execute(job, key, delay, unique, 100);
   }

   public static boolean execute(Runnable job, int key, int delay, boolean unique, int cap) {
      TaskExecutor exec = forKey(key, cap);
      return exec.schedule(job, delay, unique);
   }

   public static TaskExecutor forKey(int key, int cap) {
      // The lookup first runs without a lock. Creation runs under the executors array's lock, so
      // two threads cannot claim the same free slot.
      TaskExecutor exec = getOrCreate(key, false, cap);
      if(exec == null) {
         synchronized(executors) {
            exec = getOrCreate(key, true, cap);
         }
      }

      return exec;
   }

   // slot 0 holds the default executor, keyed executors use the remaining slots
   private static TaskExecutor getOrCreate(int key, boolean create, int cap) {
      if(key != 0) {
         // Slots fill left to right, so a key's slot is always found before the first free one.
         // Example: keys 7 and 3 in slots 1 and 2 and key 5 requested: without create the scan
         // returns null at slot 3, and with create it claims slot 3. A tenth distinct nonzero key
         // throws.
         for(int i = 1; i < keys.length; ++i) {
            if(keys[i] == 0) {
               if(!create) {
                  return null;
               }

               keys[i] = key;
               // cap counts only when the executor is created; later calls with another cap keep
               // the first value.
               executors[i] = new TaskExecutor(cap, key);
               executors[i].key = key;
            }

            if(keys[i] == key) {
               return executors[i];
            }
         }

         if(create) {
            throw new RuntimeException("Max Executors reached!");
         } else {
            return null;
         }
      } else {
         if(executors[0] == null && create) {
            executors[0] = new TaskExecutor(cap, 0);
         }

         return executors[0];
      }
   }

   @Override
   public void run() {
      while(!this.queue.isEmpty()) {
         Runnable job;
         synchronized(this) {
            // The job is read but not removed, so while it runs, schedule's duplicate check still
            // sees it.
            job = (Runnable)this.queue.firstElement();
         }

         try {
            if(this.pendingDelay > 0) {
               synchronized(this) {
                  // schedule may overwrite pendingDelay and notify during the wait. The loop then
                  // waits again for the new delay, so only the latest delay is honoured.
                  while(this.pendingDelay != 0) {
                     try {
                        long delay = (long)this.pendingDelay;
                        this.pendingDelay = 0;
                        this.wait(delay);
                     } catch (InterruptedException ex) {
                        ;
                     }
                  }
               }
            }

            if(job != null) {
               if(job instanceof FinishableTask) {
                  FinishableTask task = (FinishableTask)job;
                  task.run();
                  task.finish();
               } else {
                  job.run();
               }
            }
         } catch (Throwable t) {
            // A failing job is logged, then removed like any other, and the worker goes on.
            t.printStackTrace();
            Logger.error("EXEC1: ", t);
         }

         synchronized(this) {
            this.queue.removeElement(job);
            --this.count;
            if(this.queue.isEmpty()) {
               // keep the worker alive briefly for jobs that arrive soon after
               try {
                  // schedule's notifyAll ends this wait early when a job arrives.
                  this.wait(4000L);
               } catch (InterruptedException ex) {
                  ;
               }
               // Still none: the worker ends while it holds the lock, so a job scheduled after
               // this starts a new one.
               if(this.queue.isEmpty()) {
                  this.thread = null;
                  return;
               }
            }
         }
      }

      // Reached only when the loop check finds the queue empty. The thread then ends, so isAlive
      // turns false and schedule starts a new one.
      this.count = 0;
   }

   private boolean schedule(Runnable job, int delay, boolean unique) {
      boolean result;
      // TimerTasks skip the queue, the capacity limit and the duplicate check, and run after the
      // given delay in ms.
      if(job instanceof TimerTask) {
         if(this.timer == null) {
            this.timer = new Timer();
         }

         this.timer.schedule((TimerTask)job, (long)delay);
         result = true;
      } else if(job instanceof BackgroundTask && !((BackgroundTask)job).acceptsExecutor(this.key)) {
         result = false;
      } else {
         synchronized(this) {
            // Accepted only below capacity and, when unique is set, only if no equal job is queued
            // or running. Example: capacity 100 with count 100 rejects the job.
            result = this.count < this.capacity && (!unique || !this.queue.contains(job));
            if(result) {
               this.queue.addElement(job);
               ++this.count;
               // Overwrites any pending delay, so the delay applies before the next job the worker
               // starts, which is not necessarily this one.
               this.pendingDelay = delay;
            }

            this.notifyAll();
            // A new thread starts only when none is alive or the last one has ended; a thread idling
            // in its 4 second wait is woken by the notifyAll above instead.
            if(this.count != 0 && (this.thread == null || !this.thread.isAlive())) {
               this.thread = new Thread(this, "Executor:" + this.key);
               this.thread.start();
            }
         }
      }

      return result;
   }
}
