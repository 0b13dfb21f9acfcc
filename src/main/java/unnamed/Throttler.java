package unnamed;

public final class Throttler implements Scheduler, Runnable {

	final InputHandler pane;
	private final Dispatcher dispatcher;
	private final HostView content;
	private final Object dispatchLock;
	public final Thread worker;

	private int periodMs;
	private volatile int pendingCount;
	private volatile int queuedCount;
	private volatile int priorityLevel;
	public volatile boolean stopped;

	public Throttler(InputHandler pane, Dispatcher dispatcher, HostView content, Object dispatchLock) {
		this.pane = pane;
		this.dispatcher = dispatcher;
		this.content = content;
		this.dispatchLock = dispatchLock;

		this.worker = new Thread(this);
		this.periodMs = 100;
	}

	public final int readRecord(long availableMs) {
		// Rounds to the nearest whole number of periods, never below 1: 250 ms gives (250 + 50) /
		// 100 = 3, and 0 ms gives 1.
		return Math.max(1, (int) (((availableMs + periodMs / 2) / periodMs)));
	}

	public final void seekTo(int ticks) {
		if (stopped) {
			return;
		}

		// The first request starts the worker and later ones wake it.
		synchronized (worker) {
			// Requests are merged by maximum, not added.
			pendingCount = Math.max(pendingCount, ticks);
			if (!worker.isAlive()) {
				worker.start();
			}
			else {
				worker.notify();
			}
		}
	}

	public final void writeRecord(int interval) {
		if (stopped) {
			return;
		}

		queuedCount++;
		// While requests are queued, the smallest level seen is kept.
		if (priorityLevel > 0) {
			priorityLevel = Math.min(priorityLevel, interval);
			
		}
		else {
			priorityLevel = interval;
		}

		synchronized (worker) {
			if (!worker.isAlive()) {
				worker.start();
			}
			else {
				worker.notify();
			}
		}

	}

	/**
	 * Once the last queued request is done, the level clears.
	 */
	public final void sync() {
		if (queuedCount > 0) {
			queuedCount--;
			if (queuedCount == 0) {
				priorityLevel = 0;
			}
		}
	}

	public final void run() {
		long lastRunAt = System.currentTimeMillis();
		long now;
		while (!stopped) {
			while (!stopped && (pendingCount > 0 || queuedCount > 0)) {
				long delay;
				synchronized (worker) {
					// The wait counts from the last dispatch, so posts are at least periodMs
					// apart. A notify only makes the wait start over with the new counts.
					do {
						delay = periodMs - (System.currentTimeMillis() - lastRunAt);
						// without pending work, queued requests stretch the wait by whole periods
						if (priorityLevel > 1 && pendingCount <= 0) {
							delay += (long) ((priorityLevel - 1) * periodMs);
						}
						if (delay > 0) {
							try {
								worker.wait(delay);
							}
							catch (InterruptedException e) {
							}
						}
					} while (delay > 0 && !stopped);
				}

				if (!stopped) {
					System.currentTimeMillis();

					// Dispatch is serialised with the holders of dispatchLock, and stopped is
					// checked again under that lock.
					synchronized (dispatchLock) {
						if (!stopped) {
							try {
								now = System.currentTimeMillis();
								ScheduledTask task = new ScheduledTask(this, content);
								lastRunAt = now;
								synchronized (worker) {
									pendingCount--;
								}
								dispatcher.post(task);
							}
							catch (Throwable e) {
							}
						}
					}
				}
			}

			// With nothing to do, the worker sleeps until seekTo or writeRecord notifies it. The
			// counts are read again under the lock, so a request that came after the loop's last
			// check is not slept through.
			synchronized (worker) {
				try {
					if (!stopped && pendingCount <= 0 && queuedCount <= 0)
						worker.wait();
				}
				catch (InterruptedException e) {
				}
			}
		}
	}

}
