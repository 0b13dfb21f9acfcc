/*
 * Fixed set of threads sharing one static FIFO queue. start launches four threads, submit appends
 * a task and wakes one waiting thread, and each thread runs tasks outside the lock until stopped
 * is set. An interrupt while waiting stops the whole pool and wakes every waiting thread so they
 * exit, after which submit and start throw IllegalStateException.
 */
package unnamed;

/**
 * Pool of worker threads.
 */
public final class WorkerPool implements Runnable {
   private static final int POOL_SIZE = 4;

   private static final ObjectList queue = new ObjectList();
   private static volatile int threadCount;
   private static volatile boolean stopped;

   public static void start() {
      if (stopped)
         throw new IllegalStateException();
      for (int i = 0; i < POOL_SIZE; ++i) {
         // Each call adds four more threads; threadCount is used only to number thread names.
         new Thread(new WorkerPool(), "Worker " + (threadCount++)).start();
      }
   }

   public static void submit(Runnable task) {
      if (stopped)
         throw new IllegalStateException();
      synchronized (queue) {
         queue.add(task);
         queue.notify();
      }
   }

   private WorkerPool() {
   }

   public final void run() {
      while (!stopped) {
         Runnable task = null;
         synchronized (queue) {
            if (queue.size > 0) {
               task = (Runnable) queue.removeFirst();
            }
            else {
               try {
                  // After waking, the loop checks the queue again instead of assuming a task is
                  // there, so a wake-up with an empty queue simply waits again.
                  queue.wait();
               }
               catch (InterruptedException ix) {
                  stopped = true;
                  queue.notifyAll();
               }
            }
         }
         // Tasks still queued when the pool stops are never run; a task that throws is ignored and
         // the thread carries on.
         if (!stopped && task != null) {
            try {
               task.run();
            }
            catch (Throwable tt) {
            }
         }
      }
   }
}
