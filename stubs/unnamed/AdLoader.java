// Stand-in for the Vserv ad SDK's ad loader: loads no ad, so url, image and frames stay empty.
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class AdLoader extends Loader {
	String url;
	Image image;
	Frames frames = new Frames();

	AdLoader(MIDlet midlet, int width, int height) {
	}

	void load() {
		new LoaderThread(this).start();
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
