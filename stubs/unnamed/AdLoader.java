// Stand-in for the Vserv ad SDK's ad loader: finds no ad, so url, image and frames stay empty.
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class AdLoader {
	/** 1 while loading (set by LoaderThread), 2 when no ad was found. */
	int status;
	int errorCode;
	String url;
	Image image;
	Frames frames = new Frames();

	AdLoader(MIDlet midlet, int width, int height) {
	}

	void load() {
		new LoaderThread(this).start();
	}

	/** No ad service: the load ends at once with no ad, and the waiting AdCanvas is woken. */
	static void load(AdLoader loader) {
		loader.status = 2;
		AdCanvas.wakeLoader();
	}

	/** Animation frames of an ad; there are none. */
	static final class Frames {
		int count;

		Image getFrame(int i) {
			return null;
		}

		int getFrameTime(int i) {
			return 0;
		}
	}
}
