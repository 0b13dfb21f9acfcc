/*
 * Runs the MIDlet lifecycle with an ad step before and after the main app. startApp first passes
 * control to VservManager.showAtStart with a start configuration. Only once
 * VservManager.startMainApp is set does it call startMainApp, which shows a splash, registers the
 * platform handler in Services and starts a background thread. That thread waits for a visible
 * screen, then builds, registers, starts and shows the controller from createController. exitApp
 * releases the controller and then shows the end ad through VservManager.showAtEnd.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract
class AdMidlet extends MIDlet implements Runnable {

	/**
	 * The first call sets everything up and starts the init thread. Later calls only resume a
	 * controller that pauseMainApp paused.
	 */
	public final void startMainApp() {
		if (started == false) {
			started = true;
			SplashCanvas splash = new SplashCanvas();
			Display.getDisplay(this).setCurrent(splash);
			this.platform = new PlatformLinkHandler(this, splash.hasPointerEvents(),
			                              	  splash.getWidth(), splash.getHeight());
			// Each Services slot must still be empty; finding one already set throws rather than
			// replacing it.
			if (Services.platform != null)
				throw new SecurityException();
			Services.platform = this.platform;
			if (Services.screen != null)
				throw new SecurityException();
			Services.screen = this.platform;
			sleep(50);
			new Thread(this).start();
		} else if (paused) {
			paused = false;
			controller.start();
			controller.show();
		}
	}

	public final void pauseMainApp() {
		// Before the init thread has built the controller there is nothing to pause.
		if (paused == false && controller != null) {
			paused = true;
			controller.pause();
		}
	}

	/**
	 * Any failure is swallowed, including a null controller before the init thread has built one.
	 * The finally block still releases the controller when pause throws.
	 */
	public final void destroyApp(boolean unconditional) {
		try {
			try {
				controller.pause();
			} finally {
				releaseController();
			}
		} catch (Throwable x) { }
	}

	/**
	 * Body of the init thread. Any throwable during setup ends in exitApp.
	 */
	public final void run() { try {
		// wait until something is shown, or at most 10 seconds after startup
		do {
			// The loop sleeps at least once. It stops after a second in which a displayable is
			// current, or once 10 seconds have passed since platform.createdAt.
			sleep(1000);
			if (Display.getDisplay(this).getCurrent() != null)
				break;
		} while (System.currentTimeMillis() - platform.createdAt < 10000);
		long startTime = System.currentTimeMillis();
		controller = createController();
		controller.midlet = this;
		controller.initialize();
		if (Services.controller != null)
			throw new SecurityException();
		Services.controller = controller;
		onInit();
		// Keeps the splash up for at least 2 seconds from controller creation. If setup took 700
		// ms it sleeps 1300 ms; if it took 2500 ms it still sleeps 100 ms.
		sleep(Math.max(100, 2000 - (System.currentTimeMillis() - startTime)));
		controller.start();
		controller.show();
	} catch (Throwable x) {
		exitApp();
	}}

	final void exitApp() {
		// The finished flag makes the end-ad step run at most once. The catch branch builds the
		// same end configuration and also calls showAtEnd.
		if (finished == false) {
			finished = true;
			try {
				destroyApp(false);
			} catch (Throwable x) {
				configHashTable = new Hashtable();
				configHashTable.put("staticAdOnlyOnFailure", "false");
				configHashTable.put("viewMandatory", "true");
				configHashTable.put("zoneId", "11353");
				configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate", "staticAd_end.txt");
				configHashTable.put("timeout", "30");
				configHashTable.put("showAds", "true");
				VservManager vservmanager = new VservManager(this, configHashTable);
				vservmanager.showAtEnd();
				return;
			}
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("zoneId", "11353");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdTemplate", "staticAd_end.txt");
			configHashTable.put("timeout", "30");
			configHashTable.put("showAds", "true");
			VservManager vservmanager = new VservManager(this, configHashTable);
			vservmanager.showAtEnd();
		}
	}

	protected void onInit() { }

	protected abstract NavigationController createController();

	private boolean started;
	private boolean finished;
	private boolean paused;
	private PlatformLinkHandler platform;
	private NavigationController controller;
	private void releaseController() {
		controller.destroy();
		controller = null;
	}

	/**
	 * Sleeps by waiting on this object's monitor, so a notify on this MIDlet or an interrupt ends
	 * the wait early.
	 */
	private void sleep(long time) {
		synchronized (this) {
			try {
				wait(time);
			} catch (InterruptedException x) { }
		}
	}

	public final void pauseApp() {
		// Until VservManager.startMainApp is set the main app has not started, so a system pause
		// is ignored.
		if (VservManager.startMainApp == false) {
			return ;
		}

		pauseMainApp ();
	}
	
	public void constructorMainApp() {
		
	}
	
	/**
	 * Shared by both ad steps. startApp and exitApp each replace it with a fresh table before
	 * building a VservManager.
	 */
	static Hashtable configHashTable;
	
	/**
	 * Keeps repeated startApp calls from creating another VservManager while the start ad runs.
	 * This class sets it but never clears it.
	 */
	static boolean isStartInstanceRunning = false;
	/**************START THE AD********************************/
	protected void startApp()
	{
		// Following part is used for the Start Instance.
		if (VservManager.startMainApp == true) {
			this.startMainApp ();
			return;
		}

		if (isStartInstanceRunning) {
			return ;
		}
		isStartInstanceRunning = true;

		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("zoneId", "11353");
		configHashTable.put("startAfterCount", "1");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("timeout", "30");
		configHashTable.put("showAds", "true");

		VservManager vservmanager = new VservManager(this, configHashTable);
		vservmanager.showAtStart();
	}

}
