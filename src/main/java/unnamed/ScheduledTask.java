/*
 * Runnable that Throttler posts to its dispatcher; running it hands itself to the owner's tick
 * handler.
 */
package unnamed;

public final class ScheduledTask implements Runnable {

	private final Throttler owner;
	public final HostView target;
	
	ScheduledTask(Throttler owner, HostView target) {
		this.owner = owner;
		this.target = target;
	}

	public final void run() {
		owner.tickHandler.onTick(this);
	}
	
}
