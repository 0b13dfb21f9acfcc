package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * AdMidlet's platform services, registered as Services.platform and Services.settings: opens URLs
 * through the MIDlet (contains), ends the app through the AdMidlet end path (clear), and answers
 * for the screen: pointer support, its size class and zoom buttons.
 */
public final class PlatformLinkHandler implements Cache, Toggleable {
    public final long createdAt = System.currentTimeMillis();
    private final AdMidlet midlet;
    private final boolean pointer;
    private final int width;
    private final int height;

    public PlatformLinkHandler(AdMidlet midlet, boolean hasPointerEvents, int width, int height) {
        this.midlet = midlet;
        this.pointer = hasPointerEvents;
        this.width = width;
        this.height = height;
    }

    /**
     * The MIDlet.
     */
    public final Object getMidlet() {
        return midlet;
    }

    /**
     * Opens url with MIDlet.platformRequest; true when the MIDlet must exit for it, false also when
     * the platform cannot open it.
     */
    public final boolean openUrl(String url) {
        try {
            return midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            return false;
        }
    }

    /**
     * Exits the app through AdMidlet.exitApp.
     */
    public final void exit() {
        midlet.exitApp();
    }

    /**
     * Whether the screen takes pointer input.
     */
    public final boolean hasPointer() {
        return pointer;
    }

    /**
     * The screen size class for Metrics, from the shorter side: 1 from 320 pixels, 0 from 240,
     * otherwise -1.
     */
    public final int getSizeClass() {
        int side = Math.min(width, height);
        return side >= 320 ? 1 : side >= 240 ? 0 : -1;
    }

    /**
     * Pointer screens get zoom buttons on the map page.
     */
    public final boolean hasZoomButtons() {
        return pointer;
    }

    /**
     * The size class counted from 0 (0 to 2).
     */
    public final int getScale() {
        return getSizeClass() + 1;
    }
}
