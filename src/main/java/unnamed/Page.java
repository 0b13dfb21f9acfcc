package unnamed;

/**
 * A page the navigation controller shows, one at a time.
 */
public interface Page extends Dispatcher {

	String getName();

	boolean isShown();

	void show();

	void repaint();

	void onLeave();
}
