package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Reads the promo entries of a MIDlet from its descriptor's standard attributes.
 */
public final class MidletInfo {

    private MidletInfo() {
    }

    /**
     * Gives the icon, then the link (MIDlet-Info-URL). The icon is the MIDlet-Icon image, or the
     * MIDlet-Description text when there is no loadable icon. Null without a link or either icon.
     */
    public static Vector loadEntries(MIDlet midlet) {
        String link = midlet.getAppProperty("MIDlet-Info-URL");
        String path = midlet.getAppProperty("MIDlet-Icon");
        Object icon = midlet.getAppProperty("MIDlet-Description");
        if (path != null) {
            try {
                icon = Image.createImage(path.trim());
            } catch (IOException e) {
                // keeps the description
            }
        }
        if (link == null || icon == null) {
            return null;
        }
        Vector entries = new Vector(2);
        entries.addElement(icon);
        entries.addElement(link.trim());
        return entries;
    }
}
