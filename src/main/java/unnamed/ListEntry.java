package unnamed;

/**
 * A map class the application loads by name: its controller, texts, page menu and workers.
 */
public abstract class ListEntry {

	public abstract NavigationController getStyle();

	public abstract String getTitle();

	public abstract String getVersion();

	public abstract String[] getMapInfoLines();

	public abstract IndexedSource createPageMenu();

	public abstract Worker createPromoWorker();

	protected abstract Worker createTileLoader();
}
