/*
 * Full-screen ad screen built around one shared canvas instance. launch creates an AdLoader,
 * starts it and blocks the caller on a lock until wakeLoader notifies. It then returns the results
 * vector for loader status 0 or 3. paint draws the loader's current image centred, stretches
 * images taller than 100 pixels to the screen size, and clears the display when the loader has no
 * image. Tapping the image, or pressing FIRE after RIGHT, opens the ad URL through
 * platformRequest; EXIT, or FIRE in any other state, clears the display. run either repaints every
 * 50 ms or cycles animation frames while running is set.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen ad canvas.
 */
public final class AdCanvas extends Canvas implements Runnable, CommandListener {
  /**
   * Created when the class loads; getInstance builds another one only if this is null.
   */
  private static AdCanvas vServCanvas = new AdCanvas();

  /**
   * Screen width captured by the constructor and used, with height, as the scaling target and for
   * centring.
   */
  private static int width;

  private static int height;

  protected static MIDlet midlet;

  private AdLoader loader;

  /**
   * Monitor that launch waits on and wakeLoader notifies.
   */
  private static Object lock = new Object();

  private int pointerX;

  private int pointerY;

  private Image image;

  protected Vector results;

  /* image width */
  private int imgWidth;

  /* image height */
  private int imgHeight;

  private int imgX;

  private int imgY;

  /**
   * Selects the run mode: false loops on repaints, true plays loader frames.
   */
  static boolean paused = false;

  static boolean running = false;

  private int keyState;

  static Hashtable configHashTable;

  private AdCanvas() {
    width = this.getWidth();
    height = this.getHeight();
  }

  public static Vector launch(MIDlet midlet) {
    try {
      AdCanvas.midlet = midlet;
      // Each launch starts with a fresh two-slot Vector.
      getInstance().results = null;
      getInstance().results = new Vector(2);

      paused = false;

      getInstance().loader = new AdLoader(AdCanvas.midlet, width, height);

      // A loader status of 4 skips loading, prints a console message about the app id and returns
      // null.
      if (getInstance().loader.status != 4) {
        getInstance().loader.load();
        {
          // The condition is always false, so the thread waits with no timeout until wakeLoader
          // calls notify; an interruption is printed and the status check still runs.
          synchronized (lock) {
            try {
              if (-1 > 0)
                lock.wait(-1);
              else
                lock.wait();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // Only statuses 0 and 3 return the results vector; any other status, or any exception in
          // launch, returns null.
          if (getInstance().loader.status == 0 || getInstance().loader.status == 3)
            return getInstance().results;
          else
            return null;
        }

      } else {
        System.out.println("YOUR APP ID IS INVALID!! please verify that your Jad and manifest files contains the IA-X-appID parameter");
        return null;
      }
    } catch (Exception e) {
      return null;
    }

  }

  static AdCanvas getInstance() {
    if (vServCanvas != null) {
      return vServCanvas;
    }
    vServCanvas = new AdCanvas();
    return vServCanvas;
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command.getCommandType() == Command.OK)
      openAd();
    else if (command.getCommandType() == Command.EXIT)
      closeAd();
  }

  private void openAd() {
    running = false;
    String url = loader.url;

    try {
      getInstance();

      // platformRequest returns true when the MIDlet has to exit before the request is served
      if (!midlet.platformRequest(url))
      {
        // When no exit is needed the canvas is removed from the display at once; otherwise a
        // VservManager is built with the config table below and showAtEnd is called.
        clearDisplay();
      } else {
        configHashTable = new Hashtable();

        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("timeout", "30");
        configHashTable.put("showAds", "true");

        VservManager vservManager = new VservManager(midlet, configHashTable);
        vservManager.showAtEnd();

      }
    } catch (ConnectionNotFoundException e) {
      e.printStackTrace();
    }
  }

  private static void closeAd() {
    running = false;
    getInstance();
    Display vservDisplay = Display.getDisplay(midlet);
    vservDisplay.setCurrent((Displayable) null);
  }

  /**
   * notify wakes a single thread waiting in launch.
   */
  protected static void wakeLoader() {
    synchronized (lock) {
      try {
        lock.notify();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public final void pointerDragged(int x, int y) {
    pointerX = x;
    pointerY = y;
    repaint();
  }

  public final void paint(Graphics g) {

    // The caller's clip is saved here and restored at the end, because painting resets it to the
    // whole canvas.
    int[] clip = new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };

    g.setColor(0x00F5F5F5);

    g.setClip(0, 0, this.getWidth(), this.getHeight());
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    if (null != getInstance().loader) {
      getInstance().image = getInstance().loader.image;
      if (null != getInstance().image) {
        imgWidth = getInstance().image.getWidth();
        imgHeight = getInstance().image.getHeight();
        Image img;

        // Example: a 300x250 image on a 240x320 screen is stretched to 240x320, so imgX and imgY
        // become 0 and the whole screen is the tap area; a 120x90 image is drawn as is, giving
        // imgX 60 and imgY 115.
        if (imgHeight > 100) {
          img = getInstance().resizeImage(getInstance().image, width, height);

          imgWidth = img.getWidth();

          imgHeight = img.getHeight();

        } else {
          img = getInstance().image;
        }

        // imgX and imgY hold the top-left corner of the centred image; pointerPressed tests taps
        // against this box with both edges inclusive.
        imgX = (width - imgWidth) / 2;
        imgY = (height - imgHeight) / 2;
        g.drawImage(img, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
      } else {
        clearDisplay();
      }
    }

    g.setClip(clip[0], clip[1], clip[2], clip[3]);
  }

  protected final void pointerPressed(int x, int y) {
    pointerX = x;
    pointerY = y;

    if (pointerX >= imgX && pointerX <= imgX + imgWidth && pointerY >= imgY && pointerY <= imgY + imgHeight)
      openAd();
    repaint();
  }

  protected final void pointerReleased(int x, int y) {
    pointerX = x;
    pointerY = y;
    repaint();
  }

  protected final void keyReleased(int keyCode) {
  }

  protected final void keyPressed(int keyCode) {
    // keyState 1 selects the ad, 2 selects closing
    switch (getGameAction(keyCode)) {
    case Canvas.RIGHT:
      keyState = 1;
      break;

    // FIRE opens the ad only if RIGHT was the last direction pressed; keyState starts at 0, so
    // FIRE before any direction closes.
    case Canvas.FIRE:
      if (keyState == 1)
        openAd();
      else
        closeAd();
      break;

    case Canvas.LEFT:
      keyState = 2;
      break;
    }
    repaint();
  }

  private static void clearDisplay() {
    Display vservDisplay = Display.getDisplay(midlet);
    vservDisplay.setCurrent((Displayable) null);
  }

  public final void run() {
    // With paused false the outer loop never ends; an exception from wait is printed and the
    // repaint loop starts again.
    if (!paused) {
      while (true) {
        try {
          while (true) {
            this.repaint();

            synchronized (this) {
              this.wait(50);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (loader != null && getInstance().loader.image != null) {
      int i;
      int frameLength;
      int frameDelay;
      // Frames are replayed in order, each with its own delay; running is checked only after a
      // full cycle, and openAd and closeAd set it to false.
      while (running) {
        frameLength = loader.frames.count;

        for (i = 0; i < frameLength; i++) {
          loader.image = loader.frames.getFrame(i);
          frameDelay = loader.frames.getFrameTime(i);
          this.repaint();
          this.serviceRepaints();

          try {
            Thread.sleep(frameDelay);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  Image resizeImage(Image originalImage, int scaledWidth, int scaledHeight) {
    int originalWidth = originalImage.getWidth();
    int originalHeight = originalImage.getHeight();

    // horizontal pass, 16.16 fixed point source position
    Image columnImage = Image.createImage(scaledWidth, originalHeight);
    Graphics g = columnImage.getGraphics();
    // step is source pixels per destination pixel in 16.16 fixed point and starts at half a step,
    // so each column samples near its centre; for 120 to 240, step is 32768 (0.5), so destination
    // columns 0 and 1 both copy source column 0.
    int step = (originalWidth << 16) / scaledWidth;
    int position = step / 2;
    for (int dstCol = 0; dstCol < scaledWidth; dstCol++) {
      // The one-pixel clip limits each drawImage to source column position >> 16, shifted onto
      // dstCol; the vertical pass below does the same with rows.
      g.setClip(dstCol, 0, 1, originalHeight);
      g.drawImage(originalImage, dstCol - (position >> 16), 0, Graphics.TOP | Graphics.LEFT);
      position += step;
    }

    // vertical pass
    Image resizedImage = Image.createImage(scaledWidth, scaledHeight);
    g = resizedImage.getGraphics();
    step = (originalHeight << 16) / scaledHeight;
    position = step / 2;
    for (int dstRow = 0; dstRow < scaledHeight; dstRow++) {
      g.setClip(0, dstRow, scaledWidth, 1);
      g.drawImage(columnImage, 0, dstRow - (position >> 16), Graphics.TOP | Graphics.LEFT);
      position += step;
    }

    return resizedImage;
  }

}
