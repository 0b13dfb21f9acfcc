// Stand-in for the Vserv ad SDK's loader base: finds no ad.
package unnamed;

class Loader {
	/** 1 while loading (set by LoaderThread), 2 when no ad was found. */
	int status;
	int errorCode;

	/** No ad service: the load ends at once with no ad, and the waiting AdCanvas is woken. */
	static void load(Loader loader) {
		loader.status = 2;
		AdCanvas.wakeLoader();
	}
}
