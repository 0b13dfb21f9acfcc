package unnamed;

/**
 * Runs tasks on its own thread.
 */
public interface Dispatcher {

	void post(Runnable task);
}
