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
     * Gives the icon, then the link (MIDlet-Info-URL). The icon is the MIDlet-Icon image. Null
     * without a link or a loadable icon.
     */
    public static Vector loadEntries(MIDlet midlet) {
        String link = midlet.getAppProperty("MIDlet-Info-URL");
        String path = midlet.getAppProperty("MIDlet-Icon");
        Image icon = null;
        if (path != null) {
            try {
                icon = Image.createImage(path.trim());
            } catch (IOException e) {
                // no icon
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
