/*
 * Background processor whose subclasses decide in shouldProcess whether a task runs and do the
 * work in processItem. enqueue appends a task to a lock-guarded FIFO and submits this Runnable to
 * WorkerPool, and run then drains the queue on a pool thread, reporting each processed task to the
 * progress listener. onResult forwards any result to the current parent, if one is set. The
 * configured root URL, base path and extension shape the strings built by buildUrl and
 * buildFullPath.
 */
package unnamed;

/**
 * Runs queued tasks on WorkerPool threads. Each task is {op, item, force}.
 */
public abstract class Worker implements ResultHandler, Runnable {
  private static final Integer OP_RUN = new Integer(2);
  private final Object lock = new Object();
  /**
   * Number of threads currently inside run's drain loop; getActiveCount reads it without the lock.
   */
  private int activeCount;
  private final ObjectList queue = new ObjectList();
  private int successCount;
  private int failCount;
  private int flags;
  private String rootUrl;
  private String basePath;
  private String fileExt;
  private HttpOpener httpOpener;
  private ResultHandler parent;
  private SelectionListener progressListener;
  /**
   * -1 until setProgressSlot is called.
   */
  private int progressSlot = -1;
  /** The controller's shared memory cache, if set. */
  WeakObjectCache memoryCache;
  private int scale;

  public final void setFlags(int flags) {
    this.flags = flags;
  }

  public final void setRootUrl(String rootUrl) {
    this.rootUrl = rootUrl;
  }

  public final void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public final void setFileExt(String fileExt) {
    this.fileExt = fileExt;
  }

  public final void setHttpOpener(HttpOpener httpOpener) {
    this.httpOpener = httpOpener;
  }

  public final void setParent(ResultHandler parent) {
    this.parent = parent;
  }

  public final void setProgressListener(SelectionListener progressListener) {
    this.progressListener = progressListener;
  }

  /**
   * Also replaces any listener set through setProgressListener with the controller's, so whichever
   * of the two is called last wins.
   */
  public final void setProgressSlot(int progressSlot) {
    this.progressSlot = progressSlot;
    this.progressListener = Services.controller.getProgressListener();
  }

  public final void setCache(WeakObjectCache cache) {
    this.memoryCache = cache;
  }

  public final void setScale(int scale) {
    this.scale = scale;
  }

  /**
   * The receiver gets the results from now on, in place of the parent.
   */
  public final void attach(ResultHandler receiver) {
    this.parent = receiver;
  }

  public final void detach() {
    this.parent = null;
  }

  /**
   * Drops pending tasks only; a task already taken by run still finishes.
   */
  public final void clearQueue() {
    synchronized (this.lock) {
      this.queue.clear();
    }
  }

  public final int getActiveCount() {
    return this.activeCount;
  }

  public final void enqueue(ValueHolder item, boolean force) {
    synchronized (this.lock) {
      this.queue.add(new Object[] {OP_RUN, item, force ? Boolean.TRUE : Boolean.FALSE});
    }
    // Every enqueue submits this worker again; with flag 1 set, extra runs return at once while
    // the active thread drains the queue.
    WorkerPool.submit(this);
  }

  public final void run() {
    boolean shouldRun;
    synchronized (this.lock) {
      // Flag 1 restricts processing to a single active thread
      if (this.activeCount > 0 && hasFlag(1)) {
        shouldRun = false;
      } else {
        shouldRun = true;
        this.activeCount++;
      }
    }
    if (shouldRun) {
      Object[] task;
      // Keeps taking tasks until the queue is empty; the empty check and the decrement of
      // activeCount happen under one lock, so the count drops just as a thread leaves the loop.
      do {
        synchronized (this.lock) {
          if ((task = (Object[]) this.queue.removeFirst()) == null)
            this.activeCount--;
        }
        if (task != null)
          try {
            int op = ((Integer) task[0]).intValue();
            int progressId = 0;
            boolean ready = false;
            switch (op) {
              case 2:
                progressId = this.progressSlot;
                // A task that shouldProcess rejects is dropped with no progress report and no
                // count.
                ready = shouldProcess(((Boolean) task[2]).booleanValue());
                break;
            }
            if (ready) {
              // A progress slot of -1 turns progress reporting off. taskFinished gets 1 after a
              // failure and 0 after success.
              if (this.progressListener != null && progressId != -1)
                this.progressListener.taskStarted(progressId);
              try {
                switch (op) {
                  case 2:
                    processItem((ValueHolder) task[1], ((Boolean) task[2]).booleanValue());
                    synchronized (this.lock) {
                      this.successCount++;
                    }
                    break;
                  default:
                    break;
                }
              } catch (Exception e) {
                synchronized (this.lock) {
                  this.failCount++;
                }
                if (this.progressListener != null && progressId != -1)
                  this.progressListener.taskFinished(progressId, 1);
                // In a do-while, continue goes to the condition; task is still non-null, so the
                // loop moves on to the next task.
                continue;
              } catch (Throwable t) {
                if (this.progressListener != null && progressId != -1)
                  this.progressListener.taskFinished(progressId, 1);
                // Rethrown after the failure report and swallowed by the outer catch, so this
                // thread keeps draining.
                throw t;
              }
              if (this.progressListener != null && progressId != -1)
                this.progressListener.taskFinished(progressId, 0);
            }
          } catch (Throwable t) {}
      } while (task != null);
    }
  }

  protected abstract boolean shouldProcess(boolean force);

  protected abstract void processItem(ValueHolder item, boolean force);

  /**
   * hasFlag(1) is true when bit 0 of flags is set.
   */
  protected final boolean hasFlag(int flag) {
    return ((this.flags & flag) > 0);
  }

  /**
   * For example basePath "maps", item text "12" and extension "png" give "maps/12.png", and a null
   * basePath leaves "/12.png". The item is appended through its string form.
   */
  protected final String buildFullPath(ValueHolder item) {
    StringBuffer sb = new StringBuffer();
    if (this.basePath != null)
      sb.append(this.basePath);
    sb.append("/");
    sb.append(item);
    if (this.fileExt != null) {
      sb.append(".");
      sb.append(this.fileExt);
    }
    return sb.toString();
  }

  /**
   * Same layout as buildFullPath, with rootUrl in place of basePath.
   */
  public final String buildUrl(ValueHolder item) {
    StringBuffer sb = new StringBuffer();
    if (this.rootUrl != null)
      sb.append(this.rootUrl);
    sb.append("/");
    sb.append(item);
    if (this.fileExt != null) {
      sb.append(".");
      sb.append(this.fileExt);
    }
    return sb.toString();
  }

  public final HttpOpener getHttpOpener() {
    return this.httpOpener;
  }

  public final void onResult(int resultType, Object key, Object value) {
    if (this.parent != null)
      this.parent.onResult(resultType, key, value);
  }
}
