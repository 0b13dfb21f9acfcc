/*
 * A repeating timer task that hands its runnable to a Dispatcher every 30 seconds, starting 2
 * seconds after scheduling. All tasks share one lazily created Timer, guarded by lock; cancelAll
 * stops and discards it, so the next schedule creates a new one.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final
class ScheduledTask2 extends TimerTask {

	private ScheduledTask2(Dispatcher target, Runnable task) {
		this.target = target;
		this.action = task;
	}

	/**
	 * Runs on the timer thread and only posts, so the action runs wherever the dispatcher runs
	 * posted tasks.
	 */
	public final void run() {
		target.post(action);
	}

	public static TimerTask schedule(Dispatcher target, Runnable task) {
		ScheduledTask2 t = new ScheduledTask2(target, task);
		synchronized (lock) {
			if (timer == null)
				timer = new Timer();
			timer.schedule(t, 2000, 30000);
		}
		return t;
	}

	public static void cancelAll() {
		synchronized (lock) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	private final Runnable action;
	private final Dispatcher target;
	private static final Object lock = new Object();
	private static Timer timer;
}
