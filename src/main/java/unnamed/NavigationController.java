/*
 * Base class for the app's page controller. initialize builds the shared format, metrics and
 * history, and the started flag makes start and pause call their hooks only on a real change. show
 * redisplays the current page or navigates to the start page. handleCommand maps command ids to
 * exit, page navigation, URL opening or back, and hands any other id to handleOther. navigateTo
 * swaps pages and records the page it leaves in a history capped at 15 entries.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract
class NavigationController implements CommandLabelProvider, Dispatcher {

	/**
	 * Services.screen must already be set. AdMidlet sets it in startMainApp before the init thread
	 * calls this.
	 */
	final void initialize() {
		int scale = Services.screen.getSizeClass();
		format = new CoordFormat(new String [] { "days", "h", "min" });
		metrics = new Metrics(scale);
		history = new ObjectList();
		onInitialize();
	}

	protected abstract void onInitialize();

	final void start() {
		if (started == false) {
			started = true;
			onStart();
		}
	}

	final void show() {
		if (currentPage != null)
			currentPage.show();
		else
			navigateTo(getStartPage());
	}

	protected abstract void onStart();

	final void pause() {
		if (started) {
			started = false;
			onPause();
		}
	}

	protected abstract void onPause();

	final void destroy() {
		onDestroy();
	}

	protected abstract void onDestroy();

	public final CommandLabelProvider getLabelProvider() {
		return this;
	}

	public final CoordFormat getFormat() {
		return format;
	}

	public final Metrics getMetrics() {
		return metrics;
	}

	public final WeakObjectCache getCache() {
		return cache;
	}

	public abstract SelectionListener getProgressListener();

	public abstract ResultHandler getResultHandler();

	public abstract MenuItem getHelpContent(String key);

	/**
	 * Posts through the current page when there is one, otherwise through the display's
	 * callSerially. That path needs midlet, which AdMidlet sets before initialize.
	 */
	public final void post(Runnable task) {
		if (currentPage != null)
			currentPage.post(task);
		else
			Display.getDisplay(midlet).callSerially(task);
	}

	public final boolean handleCommand(Command2 command) {
		switch (command.getId()) {
		case 1:
			Services.platform.exit();
			return true;
		case 10:
		case 901:
			navigateTo(command.getText());
			return true;
		case 902:
		case 909:
			Services.platform.openUrl(command.getText());
			return true;
		case 2:
			// go back to the most recent page in the history
			if (history.size > 0)
				navigateTo((String) (history.size > 0 ? history.removeAt(history.size - 1) : null));
			return true;
		default:
			return handleOther(command);
		}
	}

	protected abstract String getStartPage();

	/**
	 * Returns false when the target is already current, when createPage returns null, or on any
	 * exception; in every such case the state is unchanged. A null pageName with a current page
	 * throws inside the try and returns false. The old page is detached before the new one is
	 * shown and attached, and currentPage changes last.
	 */
	private boolean navigateTo(String pageName) {
		try {
			if (currentPage == null || pageName.equals(currentPage.getName()) == false) {
				Page target = createPage(pageName);
				if (target != null) {
					String name = currentPage != null ? currentPage.getName() : null;
					detachPage(currentPage);
					target.show();
					attachPage(target);
					currentPage = target;
					if (name != null) {
						history.add(name);
						// Only the 15 newest names are kept; the oldest entries are dropped first.
						while (history.size > 15)
							history.removeAt(0);
					}
					return true;
				}
			}
		} catch (Exception x) { }
		return false;
	}

	protected abstract Page createPage(String name);

	protected abstract void detachPage(Page page);

	protected abstract void attachPage(Page page);

	protected abstract boolean handleOther(Command2 command);

	private boolean started;
	public Page currentPage;
	private ObjectList history;
	private CoordFormat format;
	private final WeakObjectCache cache = new WeakObjectCache();
	public Metrics metrics;
	public AdMidlet midlet;

	/**
	 * Returns record 1, or null when the store holds no records. Opening with false means a
	 * missing store throws a RecordStoreException, and the finally block closes any store it
	 * opened.
	 */
	protected static byte [] readRecord(String name) throws RecordStoreException {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			if (store.getNumRecords() > 0)
				return store.getRecord(1);
		} finally {
			if (store != null)
				store.closeRecordStore();
		}
		return null;
	}
}
