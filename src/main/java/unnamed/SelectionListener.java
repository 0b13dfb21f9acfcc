package unnamed;

/**
 * Progress of a busy slot: onSelect when work starts, onSelectRange with the result when it ends.
 */
public interface SelectionListener {

	void onSelect(int index);

	void onSelectRange(int index, int result);
}
