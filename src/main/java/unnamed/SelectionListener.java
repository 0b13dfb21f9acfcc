package unnamed;

/**
 * Progress of a busy slot: taskStarted when work starts, taskFinished with the result when it ends.
 */
public interface SelectionListener {

	void taskStarted(int index);

	void taskFinished(int index, int result);
}
