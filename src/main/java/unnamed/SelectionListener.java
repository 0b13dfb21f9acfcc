package unnamed;

/**
 * Progress of a busy slot: onSelect when work starts, onSelectRange with the result when it ends.
 */
public interface SelectionListener {

	void taskStarted(int index);

	void taskFinished(int index, int result);
}
