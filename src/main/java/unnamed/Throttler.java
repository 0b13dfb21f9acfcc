package unnamed;

public final class Throttler implements Scheduler, Runnable {

	final InputHandler tickHandler;
	private final Dispatcher dispatcher;
	private final HostView content;
	private final Object dispatchLock;
	public final Thread worker;

	private int periodMs;
	private volatile int pendingTicks;
	private volatile int repeatRequests;
	private volatile int repeatInterval;
	public volatile boolean stopped;

	public Throttler(InputHandler tickHandler, Dispatcher dispatcher, HostView content, Object dispatchLock) {
		this.tickHandler = tickHandler;
		this.dispatcher = dispatcher;
		this.content = content;
		this.dispatchLock = dispatchLock;

		this.worker = new Thread(this);
		this.periodMs = 100;
	}

	public final int toTicks(long availableMs) {
		// Rounds to the nearest whole number of periods, never below 1: 250 ms gives (250 + 50) /
		// 100 = 3, and 0 ms gives 1.
		return Math.max(1, (int) (((availableMs + periodMs / 2) / periodMs)));
	}

	public final void requestTicks(int ticks) {
		if (stopped) {
			return;
		}

		// The first request starts the worker and later ones wake it.
		synchronized (worker) {
			// Requests are merged by maximum, not added.
			pendingTicks = Math.max(pendingTicks, ticks);
			if (!worker.isAlive()) {
				worker.start();
			}
			else {
				worker.notify();
			}
		}
	}

	public final void startRepeating(int interval) {
		if (stopped) {
			return;
		}

		repeatRequests++;
		// While requests are queued, the smallest level seen is kept.
		if (repeatInterval > 0) {
			repeatInterval = Math.min(repeatInterval, interval);
			
		}
		else {
			repeatInterval = interval;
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
	public final void stopRepeating() {
		if (repeatRequests > 0) {
			repeatRequests--;
			if (repeatRequests == 0) {
				repeatInterval = 0;
			}
		}
	}

	public final void run() {
		long lastRunAt = System.currentTimeMillis();
		long now;
		while (!stopped) {
			while (!stopped && (pendingTicks > 0 || repeatRequests > 0)) {
				long delay;
				synchronized (worker) {
					// The wait counts from the last dispatch, so posts are at least periodMs
					// apart. A notify only makes the wait start over with the new counts.
					do {
						delay = periodMs - (System.currentTimeMillis() - lastRunAt);
						// without pending work, queued requests stretch the wait by whole periods
						if (repeatInterval > 1 && pendingTicks <= 0) {
							delay += (long) ((repeatInterval - 1) * periodMs);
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
									pendingTicks--;
								}
								dispatcher.post(task);
							}
							catch (Throwable e) {
							}
						}
					}
				}
			}

			// With nothing to do, the worker sleeps until requestTicks or startRepeating notifies it. The
			// counts are read again under the lock, so a request that came after the loop's last
			// check is not slept through.
			synchronized (worker) {
				try {
					if (!stopped && pendingTicks <= 0 && repeatRequests <= 0)
						worker.wait();
				}
				catch (InterruptedException e) {
				}
			}
		}
	}

}
