// Stand-in for the Vserv ad SDK's manager: shows no ad, starts the app at once and ends it at once.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	public static boolean startMainApp;

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	/** No start ad: the main app is constructed and started directly. */
	public void showAtStart() {
		startMainApp = true;
		AdMidlet app = (AdMidlet) midlet;
		app.constructorMainApp();
		app.startMainApp();
	}

	/** No end ad: the MIDlet ends. */
	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
