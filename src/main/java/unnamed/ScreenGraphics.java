/*
 * Draws Canvas2D calls onto a MIDP Graphics. Each instance keeps a logical size that setSize and
 * resetSize change, an offset added to the coordinates of most drawing calls, and an opacity that
 * fillRect and setBlendedColor use. Fonts are cached by style name and images by resource path in
 * static maps shared by every instance, so a font or image loaded for one painter is reused by the
 * next. Image loading makes up to two attempts, and an OutOfMemoryError empties the whole image
 * cache first.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenGraphics extends Canvas2D {
  private final Graphics graphics;
  /**
   * Constructor size, restored by resetSize.
   */
  private final int initialWidth;
  private final int initialHeight;
  private int width;
  private int height;
  private int alpha;
  /**
   * True only while the net offset is non-zero, letting draw calls skip the additions.
   */
  private boolean hasOffset;
  private int offsetX;
  private int offsetY;
  private Image image;
  /**
   * One reused row of ARGB pixels for translucent fills; it only grows, to the widest fill so far,
   * and is shared by all instances.
   */
  private static int[] rowBuffer;
  private static final StringMap fontCache = new StringMap((byte) 0);
  /**
   * Not final, because an OutOfMemoryError while loading replaces it with an empty map.
   */
  private static StringMap imageCache = new StringMap((byte) 0);

  public ScreenGraphics(Graphics graphics, int width, int height) {
    this.graphics = graphics;
    this.width = width;
    this.initialWidth = width;
    this.height = height;
    this.initialHeight = height;
    this.alpha = 255;
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  public final boolean isLandscape() {
    return this.height < this.width;
  }

  /**
   * A painter draws one frame and has nothing to repaint.
   */
  public final void repaint() {
  }

  public final void repaint(int x, int y, int width, int height) {
  }

  public final void resetSize() {
    this.width = this.initialWidth;
    this.height = this.initialHeight;
  }

  /**
   * Replaces the size that getWidth/getHeight report and does not move the origin. resetSize
   * restores the constructor values.
   */
  public final void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Moves the underlying Graphics origin. Those moves add up and are separate from the offset that
   * addOffset keeps.
   */
  public final void translateGraphics(int x, int y) {
    this.graphics.translate(x, y);
  }

  /**
   * Offsets add up: addOffset(5, 0) then addOffset(-5, 0) leaves both at 0 and hasOffset false.
   */
  public final void addOffset(int x, int y) {
    this.offsetX += x;
    this.offsetY += y;
    this.hasOffset = (this.offsetX != 0 || this.offsetY != 0);
  }

  public final int getOffsetX() {
    return this.offsetX;
  }

  public final int getOffsetY() {
    return this.offsetY;
  }

  /**
   * Builds a missing font once through fontForName and reuses it from the shared cache afterwards.
   */
  public final void setFont(String name) {
    Font font;
    if ((font = (Font)fontCache.get(name)) == null) {
      font = fontForName(name);
      fontCache.put(name, font);
    }
    this.graphics.setFont(font);
  }

  public final void setFontFitting(String name, int maxHeight) {
    Font font;
    if ((font = (Font)fontCache.get(name)) == null) {
      font = fontForName(name);
      fontCache.put(name, font);
    }
    // Step down to a smaller font size while the font is taller than allowed
    if (maxHeight > 0 && font.getHeight() > maxHeight && font.getSize() != Font.SIZE_SMALL) {
      Font current = font;
      while (true) {
        Font result;
        // A large font drops to medium if medium fits; otherwise the loop goes round once more and
        // medium drops to small. Small is the floor even if it is still too tall.
        if (current.getSize() == Font.SIZE_LARGE) {
          Font alt;
          if ((alt = Font.getFont(current.getFace(), current.getStyle(), Font.SIZE_MEDIUM)).getHeight() > maxHeight) {
            current = alt;
            continue;
          }
          result = alt;
        } else {
          result = current.getSize() == Font.SIZE_MEDIUM ? Font.getFont(current.getFace(), current.getStyle(), Font.SIZE_SMALL) : current;
        }
        font = result;
        break;
      }
    }
    this.graphics.setFont(font);
  }

  public final int getFontHeight() {
    return this.graphics.getFont().getHeight();
  }

  public final int stringWidth(String text) {
    return this.graphics.getFont().stringWidth(text);
  }

  public final int measureText(String text, int offset, int length) {
    return this.graphics.getFont().substringWidth(text, offset, length);
  }

  public final void setColor(int color) {
    this.graphics.setColor(color);
  }

  /**
   * Mixes each channel as color*alpha/255 + other*(255-alpha)/255. Alpha 128 with red 0xFF0000
   * over blue 0x0000FF gives red 128, green 0, blue 127.
   */
  public final void setBlendedColor(int color, int other) {
    int inverse = 255 - this.alpha;
    this.graphics.setColor(
        (color >> 16 & 0xFF) * this.alpha / 255 + (other >> 16 & 0xFF) * inverse / 255,
        (color >> 8 & 0xFF) * this.alpha / 255 + (other >> 8 & 0xFF) * inverse / 255,
        (color & 0xFF) * this.alpha / 255 + (other & 0xFF) * inverse / 255);
  }

  /**
   * Subtracts amount from each channel of the current colour, clamped to 0..255, so (100, 50, 10)
   * darkened by 30 becomes (70, 20, 0); a negative amount lightens.
   */
  public final void darkenColor(int amount) {
    this.graphics.setColor(MathUtil.clamp(this.graphics.getRedComponent() - amount, 0, 255),
        MathUtil.clamp(this.graphics.getGreenComponent() - amount, 0, 255),
        MathUtil.clamp(this.graphics.getBlueComponent() - amount, 0, 255));
  }

  /**
   * Stores the opacity used by fillRect and setBlendedColor without clamping it.
   */
  public final void setOpacity(int opacity) {
    this.alpha = opacity;
  }

  public final int getOpacity() {
    return this.alpha;
  }

  /**
   * Unlike setOpacity, this clamps the result to 0..255.
   */
  public final void reduceOpacity(int amount) {
    this.alpha = MathUtil.clamp(this.alpha - amount, 0, 255);
  }

  public final void resetOpacity() {
    this.alpha = 255;
  }

  public final void setImage(String url) {
    this.image = loadCachedImage(url, true);
  }

  /**
   * Passes its arguments as x, y and anchor to Graphics.drawImage. It draws nothing until
   * setImage has loaded an image.
   */
  public final void drawCurrentImage(int x, int y, int anchor) {
    if (this.image != null) {
      if (this.hasOffset) {
        x += this.offsetX;
        y += this.offsetY;
      }
      this.graphics.drawImage(this.image, x, y, anchor);
    }
  }

  /**
   * Returns the image drawn, or null if loading failed. cache decides whether a freshly loaded
   * image is cached.
   */
  public final Object drawImage(Object imageOrUrl, int x, int y, int anchor, boolean cache) {
    if (this.hasOffset) {
      x += this.offsetX;
      y += this.offsetY;
    }
    Image image;
    // Anything other than an Image is treated as a URL through toString and loaded via the image
    // cache.
    if (imageOrUrl instanceof Image)
      image = (Image)imageOrUrl;
    else
      image = loadCachedImage(imageOrUrl.toString(), cache);
    if (image != null)
      this.graphics.drawImage(image, x, y, anchor);
    return image;
  }

  /**
   * Only reports heights of Image objects; a URL gives 0 without loading anything.
   */
  public final int imageHeight(Object imageOrUrl) {
    if (imageOrUrl instanceof Image)
      return ((Image)imageOrUrl).getHeight();
    return 0;
  }

  /**
   * The first four numbers select the source region. destX/destY are the destination and are the
   * ones shifted by the offset. Anchor 0 draws top-left.
   */
  public final void drawImageSlice(String url, int srcX, int srcY, int width, int height, int destX,
      int destY) {
    if (this.hasOffset) {
      destX += this.offsetX;
      destY += this.offsetY;
    }
    Image image;
    if ((image = loadCachedImage(url, true)) != null)
      this.graphics.drawRegion(image, srcX, srcY, width, height, 0, destX, destY, 0);
  }

  public final void drawString(String text, int x, int y, int anchor) {
    if (this.hasOffset) {
      x += this.offsetX;
      y += this.offsetY;
    }
    // Anchor bit 2 means vertically centred: shift up by half the font height and use TOP
    if ((anchor & Graphics.VCENTER) != 0) {
      // With a 16-pixel font, y 100 draws with a TOP anchor at 92.
      this.graphics.drawString(text, x, y - this.graphics.getFont().getHeight() / 2,
          anchor ^ Graphics.VCENTER | Graphics.TOP);
    } else {
      this.graphics.drawString(text, x, y, anchor);
    }
  }

  /**
   * Null and unknown style names leave the current stroke style unchanged.
   */
  public final void setStrokeStyle(String style) {
    if (style != null)
      if ("solid".equals(style)) {
        this.graphics.setStrokeStyle(Graphics.SOLID);
      } else if ("dotted".equals(style)) {
        this.graphics.setStrokeStyle(Graphics.DOTTED);
      }
  }

  public final void resetStrokeStyle() {
    this.graphics.setStrokeStyle(Graphics.SOLID);
  }

  public final void drawLine(int x1, int y1, int x2, int y2) {
    if (this.hasOffset) {
      x1 += this.offsetX;
      y1 += this.offsetY;
      x2 += this.offsetX;
      y2 += this.offsetY;
    }
    this.graphics.drawLine(x1, y1, x2, y2);
  }

  public final void drawRect(int x, int y, int width, int height) {
    if (this.hasOffset) {
      x += this.offsetX;
      y += this.offsetY;
    }
    this.graphics.drawRect(x, y, width, height);
  }

  /**
   * Fills the whole clip area with no offset and no opacity applied.
   */
  public final void fillClip() {
    this.graphics.fillRect(this.graphics.getClipX(), this.graphics.getClipY(),
        this.graphics.getClipWidth(), this.graphics.getClipHeight());
  }

  public final void fillRoundRect(int x, int y, int width, int height, int rx, int ry) {
    if (this.hasOffset) {
      x += this.offsetX;
      y += this.offsetY;
    }
    this.graphics.fillRoundRect(x, y, width, height, rx, ry);
  }

  public final void fillRect(int x, int y, int width, int height) {
    if (this.hasOffset) {
      x += this.offsetX;
      y += this.offsetY;
    }
    // The offset is already applied before this check; opacity 0 draws nothing.
    if (this.alpha == 0)
      return;
    if (this.alpha == 255) {
      this.graphics.fillRect(x, y, width, height);
    } else {
      // Translucent fill: draw one ARGB row per line inside the vertical clip
      if (rowBuffer == null || rowBuffer.length < width)
        rowBuffer = new int[width];
      // Current RGB with the opacity in the top byte: opacity 128 and colour 0x336699 give
      // 0x80336699.
      int argb = this.graphics.getColor() & 0xFFFFFF | this.alpha << 24;
      for (int j = width - 1; j >= 0; j--)
        rowBuffer[j] = argb;
      int dstX = x;
      int totalWidth = width;
      // A fill starting left of 0 is trimmed to start at 0: x -10 with width 50 draws 40 pixels
      // from 0.
      if (dstX < 0 && dstX + totalWidth > 0) {
        totalWidth += dstX;
        dstX = 0;
      }
      if (totalWidth > 0) {
        int clipY = this.graphics.getClipY();
        int clipBottom = clipY + this.graphics.getClipHeight();
        for (int i = 0; i < height; i++) {
          int row = y + i;
          // Rows outside the clip's vertical range are skipped.
          if (row >= clipY && row <= clipBottom)
            this.graphics.drawRGB(rowBuffer, 0, totalWidth, dstX, row, totalWidth, 1, true);
        }
      }
    }
  }

  public final void fillOval(int x, int y, int width, int height) {
    if (this.hasOffset) {
      x += this.offsetX;
      y += this.offsetY;
    }
    // A full 0 to 360 degree arc, so the ellipse fills the given box; opacity is not applied.
    this.graphics.fillArc(x, y, width, height, 0, 360);
  }

  /**
   * Returns null for a null URL. Otherwise it looks up the resource path in the cache and, on a
   * miss, makes up to two createImage attempts; an OutOfMemoryError empties the cache and runs the
   * collector before the next try, and any other failure is ignored. A failed load removes the
   * key, and a successful one is stored only when cache is true.
   */
  private static Image loadCachedImage(String url, boolean cache) {
    if (url != null) {
      String key = ImageLoader.toResourcePath(url);
      Image image = (Image)imageCache.get(key);
      int attempts = 0;
      while (image == null && ++attempts <= 2) {
        try {
          image = Image.createImage(key);
        } catch (OutOfMemoryError e) {
          imageCache = new StringMap((byte) 0);
          System.gc();
        } catch (Throwable t) {}
      }
      if (image != null) {
        if (cache)
          imageCache.put(key, image);
        return image;
      }
      imageCache.remove(key);
    }
    return null;
  }

  /**
   * Maps style names to MIDP fonts. Other names get the default font.
   */
  private static Font fontForName(String name) {
    if (name.equals("normal"))
      return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    if (name.equals("subtle"))
      return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    if (name.equals("subhigh"))
      return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    if (name.equals("subhead"))
      return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    if (name.equals("header"))
      return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
    if (name.equals("title1"))
      return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    if (name.equals("title2"))
      return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    return Font.getDefaultFont();
  }
}
