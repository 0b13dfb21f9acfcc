package unnamed;

/**
 * A map class the application loads by name: its controller, texts, page menu and workers.
 */
public abstract class ListEntry {

	public abstract NavigationController getStyle();

	public abstract String getTitle();

	public abstract String getSubtitle();

	public abstract String[] getLines();

	public abstract IndexedSource getChildren();

	public abstract Worker getImage();

	protected abstract Worker getSecondaryImage();
}
