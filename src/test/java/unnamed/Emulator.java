package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in MicroEmulator's headless host (one per test JVM) and drives its display.
 */
final class Emulator {
	static final int PORT = 18089;
	private static boolean serverStarted;

	private Emulator() {
	}

	/** Starts the stub server for the feed and the tiles and points HTTP at it. */
	static void startServer() throws IOException {
		if (!serverStarted) {
			serverStarted = true;
			server.StubServer.main(new String[] { String.valueOf(PORT) });
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(PORT));
		}
	}

	static MIDlet start(String midletClass) {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--propertiesjad", "src/main/jad/quakemap.jad", "--appclassloader", "system",
				midletClass });
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the test MIDlet and waits until its controller has shown its first page. */
	static MapActivity startApp() {
		start(TestMidlet.class.getName());
		waitFor(new Condition() {
			public boolean holds() {
				return Services.controller != null && Services.controller.currentPage != null;
			}
		}, 15000);
		return (MapActivity) Services.controller;
	}

	interface Condition {
		boolean holds();
	}

	static boolean waitFor(Condition c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				return false;
			sleep(50);
		}
		return true;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		sleep(150);
	}

	static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		sleep(150);
	}

	/** Paints the current screen into an image and returns its pixels. */
	static int[] screen() {
		Displayable d = current();
		Image img = Image.createImage(d.getWidth(), d.getHeight());
		Graphics g = img.getGraphics();
		display().paint(g);
		int[] rgb = new int[d.getWidth() * d.getHeight()];
		img.getRGB(rgb, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
		return rgb;
	}

	/** Reads a field the object keeps to itself (the controller's camera, indicator bar...). */
	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
