package unnamed;

/**
 * Told to redraw when new data has arrived.
 */
public interface Refreshable {

	void refresh();
}
