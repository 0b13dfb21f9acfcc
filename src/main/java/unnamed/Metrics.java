/*
 * Holds fixed colours, text style names and sizes for drawing, all set once in the constructor
 * from a scale value. The sign of scale picks the row height, the icon size and the title styles,
 * and bubbleOffset grows with scale. bubbleImagePath builds image paths from the same image
 * directory and border tile size.
 */
package unnamed;

/**
 * Container object for style and layout constants.
 * 
 */
public final class Metrics {
   public final int scale;
   public final String imageDir;

   public final int rowHeight;
   public final int iconSize;
   public final int lineColor;
   /**
    * Read only during construction, where it becomes highlight.
    */
   private int accent;

   public final int padding;
   public final String titleStyle;
   public final String subtleStyle;

   public final int colorA;
   public final int colorB;
   public final int colorC;
   public final int highlight;

   public final int white;
   public final int borderTileSize;
   public final int gridCount;
   public final int gap;
   public final int cellSize;

   public final int borderInset;

   public final int radius;
   public final int borderWidth;
   public final int bubbleOffset;
   public final int background;
   public final int errorColor;
   public final String titleStyleMain;
   public final String subtitleStyle;
   public final String highlightStyle;
   public final String mutedStyle;
   public final int surfaceColor;
   public final int textColor;
   public final int textColorAlt;
   public final int dimColor;
   public final int strokeColor;
   public final int fillColor;
   public final int alphaLow;
   public final int shadowColor;
   public final int linkColor;
   public final int lightColor;
   public final int faintColor;
   public final int alphaMid;
   public final int alphaHigh;
   public final String headerStyleName;
   public final String captionStyle;
   public final int accentDark;
   public final int neutralColor;
   public final int pressedColor;
   public final String hintStyle;
   public final String strokeStyle = "solid";

   public Metrics(int scale) {
      this.scale = scale;
      imageDir = "/images/day";
      // The sign of scale picks row height and icon size: positive gives 48/32, negative gives
      // 20/16 and zero gives 32/24.
      if (scale > 0) {
         rowHeight = 48;
         iconSize = 32;
      }
      else if (scale < 0) {
         rowHeight = 20;
         iconSize = 16;
      }
      else {
         rowHeight = 32;
         iconSize = 24;
      }
      accent = 0xFF356F;
      lineColor = 0x2458AB;
      titleStyle = "title2";
      subtleStyle = "subtle";
      colorA = 0x3C3C3C;
      colorB = 0x3C3C3C;
      colorC = 0xC8C8C8;
      highlight = accent;
      white = 0xFFFFFF;
      padding = 8;
      borderTileSize = 48;
      gridCount = 3;
      gap = 8;
      cellSize = 104;
      borderInset = 9;
      radius = 15;
      // borderWidth follows gap, so a gap of 8 gives 16.
      borderWidth = gap * 2;
      // scale << 1 doubles scale, so scale 1 gives 6, scale 0 gives 4 and scale -1 gives 2.
      bubbleOffset = 4 + (scale << 1);
      background = 0xFFFFFF;
      errorColor = 0xED0F0F;
      // Zero is grouped with the positive scales here, so only negative scales get the smaller
      // title2/subhead pair.
      titleStyleMain = scale >= 0 ? "title1" : "title2";
      subtitleStyle = scale >= 0 ? "title2" : "subhead";
      highlightStyle = "subhigh";
      mutedStyle = "subtle";
      surfaceColor = 0xF0F0F0;
      textColor = 0x3C3C3C;
      textColorAlt = 0x3C3C3C;
      dimColor = 0xC8C8C8;
      strokeColor = 0x2458AB;
      fillColor = 0x3B7EF5;
      alphaLow = 160;
      shadowColor = 0xB5B5B5;
      linkColor = 0x1B3A73;
      lightColor = 0xFFFFFF;
      faintColor = 0xC8C8C8;
      alphaMid = 184;
      alphaHigh = 224;
      headerStyleName = "header";
      captionStyle = "subtle";
      accentDark = 0x1B3A73;
      neutralColor = 0xC8C8C8;
      pressedColor = 0xF6941F;
      hintStyle = "subtle";
   }

   // Path helpers.
   public final String bubbleImagePath(int level, boolean selected) {
      // The selected name is used only at level 0; for example, level 2 gives
      // "/images/day/border/map/48/bubble-tal2.png" whether selected or not, while level 0
      // selected gives "/images/day/border/map/48/bubble-s1.png".
      String filename = selected && level == 0 ? "/bubble-s1"
            : new StringBuffer().append("/bubble-tal").append(level).toString();
      return new StringBuffer().append(imageDir).append("/border/map/")
            .append(borderTileSize).append(filename).append(".png").toString();
   }
}
