/*
 * Midlet entry that chooses its map at run time. constructorMainApp stores a token derived from
 * the MIDlet-Vendor property. onInit installs a location tracker in Services. createController
 * creates a ListEntry whose class name is built from MIDlet-Name and returns its getStyle result.
 * loadMap reads the vendor field, so constructorMainApp has to run before createController.
 */
package a.mob.app;

import unnamed.Tracker;
import unnamed.WrappedIoException;
import unnamed.TextUtil;
import unnamed.AdMidlet;
import unnamed.NavigationController;
import unnamed.ImageLoader;
import unnamed.ListEntry;
import unnamed.Services;

/**
 * Application entry for map-based style.
 * 
 */
public final class GuideMap extends AdMidlet {
   /**
    * Hashed vendor token with its first two characters removed; set in constructorMainApp and read
    * while the map class name is built.
    */
   private String vendor;

   public GuideMap() {
   }

   protected final NavigationController createController() {
      ListEntry map = loadMap();
      return map.getStyle();
   }

   protected final void onInit() {
      Tracker locator = createLocator();
      // A second call finds a tracker already installed and throws, so onInit can succeed only
      // once while Services.tracker is set.
      if (Services.tracker != null)
         throw new SecurityException();
      Services.tracker = locator;
      ImageLoader.useResPath = true;
   }

   private ListEntry loadMap() {
      try {
         String name = getAppProperty("MIDlet-Name");

         StringBuffer sb = new StringBuffer("a.mob.app.map.");
         // Example: a name of "Quake Map" splits into two words, giving "a.mob.app.map.quakemap.";
         // when the vendor token starts with the fixed prefix the loop then appends each word
         // unchanged, giving "a.mob.app.map.quakemap.QuakeMap".
         String[] parts = TextUtil.split(name, ' ');
         if (parts.length >= 2) {
            sb.append(parts[0].toLowerCase());
            sb.append(parts[1].toLowerCase());
            sb.append(".");
         }
         for (int i = 0; i < parts.length; ++i)
            if (vendor.startsWith("bu6w"))
               sb.append(parts[i]);
         String className = sb.toString();

         // Reflection needs a public no-argument constructor; any failure, including a missing
         // class or a failed cast, is rethrown as WrappedIoException.
         return (ListEntry) Class.forName(className).newInstance();
      }
      catch (Exception ex) {
         throw new WrappedIoException(ex);
      }
   }

   /**
    * Tries z when the Nokia location class exists, else LocationTracker when the JSR-179 class exists; any
    * failure falls back to a plain Tracker.
    */
   private static Tracker createLocator() {
      Tracker locator = null;
      try {
         Class locatorClass = null;
         try {
            Class.forName("com.nokia.mid.location.LocationUtil");
            // This line runs only after the probe above succeeds; if either lookup throws
            // ClassNotFoundException, locatorClass stays null.
            locatorClass = Class.forName("z");
         }
         catch (ClassNotFoundException ce) {
         }
         try {
            // The JSR-179 probe is tried only when the first probe found nothing.
            if (locatorClass == null) {
               Class.forName("javax.microedition.location.LocationProvider");
               locatorClass = Class.forName("unnamed.LocationTracker");
            }
         }
         catch (ClassNotFoundException ce) {
         }
         if (locatorClass != null) {
            locator = (Tracker) locatorClass.newInstance();
         }
      }
      catch (Exception ex) {
      }
      if (locator == null)
         locator = new Tracker();
      return locator;
   }

   public void constructorMainApp() {
      super.constructorMainApp();
      vendor = TextUtil.hashToken(getAppProperty("MIDlet-Vendor"))
            .substring(2);
   }

}
