package unnamed;

public final class TreeItemRenderer implements PaletteSource, InputHandler {

  private final int inset;
  private final int gap;

  private final int lineHeight;
  private final MenuItem data;
  private Metrics style;

  public TreeItemRenderer(final Metrics style, final MenuItem data) {
    this.style = style;
    this.data = data;
    // With scale 1, inset and gap are both 11 and lineHeight is 8.
    this.inset = (8 + style.scale * 3);
    this.gap = (8 + style.scale * 3);
    this.lineHeight = (6 + (style.scale << 1));
  }

  public final int[] generatePixels(final Canvas2D canvas, final int width, final int maxHeight) {
    int height = maxHeight;
    if (data != null) {
      canvas.translate(width, maxHeight);
      int h;
      // The tree is measured without drawing, starting gap below the top. The result replaces
      // maxHeight only if it is below maxHeight and above a quarter of it.
      if ((h = gap + layoutItems(false, canvas, 255, inset, gap, canvas.getWidth() - 2 * inset, lineHeight, data,
          new TextWrapper())) < maxHeight && h > maxHeight / 4)
        height = h;
      canvas.resetClip();
    }
    return new int[] { width, height };
  }

  public final boolean isShowing() {
    return true;
  }

  public final void paint2(final Canvas2D g) {
    int ya;
    // Drawing happens only when the clip offset exceeds 155 and data is set. The same offset
    // decides the underline in layoutItems.
    if ((ya = g.getClipOffset()) > 155 && data != null)
      layoutItems(true, g, ya, inset, gap, g.getWidth() - 2 * inset, lineHeight, data,
          new TextWrapper());
  }

  public final boolean acceptsKeys() {
    return true;
  }

  public final Selectable findTarget(final PointerEvent event) {
    return null;
  }

  public final boolean isInteractive() {
    return false;
  }

  public final boolean handleEvent(final ScheduledTask task) {
    return false;
  }

  // Measures the item and its children, drawing them too when drawLayout is set; returns the used height
  private int layoutItems(final boolean drawLayout, final Canvas2D canvas, final int distance, final int inset,
      final int navh, final int maxWidth, final int lineHeight, final MenuItem parent,
      final TextWrapper textWrapper) {
    final int maxHeight = canvas.getHeight();
    String font;

    int h;
    final int pad;
    h = 0;
    final int type;
    // Type 51 adds one blank line.
    if ((type = parent.id) == 51)
      h += lineHeight;
    else if (type == 50)
      // Title items get an underline
      if (distance > 200) {
        // A distance of 200 or less skips the underline but keeps the same height, so measuring
        // and drawing agree.
        if (drawLayout) {
          canvas.fillRect(style.lineColor, style.background);
          canvas.drawLine(inset, navh + lineHeight - 2, inset + maxWidth - 1, navh + lineHeight - 2);
        }
        h += (lineHeight << 1);
      } else
        h += (lineHeight << 1);
    else {
      final String text;
      // An item without a label adds no height, but its children are still laid out.
      if ((text = parent.label) != null) {
        switch (type) {
        case 10:
          font = style.titleStyleMain;
          pad = style.accentDark;
          break;
        case 11:
          font = style.subtitleStyle;
          pad = style.accentDark;
          break;
        case 21:
          font = style.mutedStyle;
          pad = style.textColorAlt;
          break;
        default:
          font = style.subtleStyle;
          pad = style.textColor;
          break;
        }

        canvas.setFont(font);
        final int d = canvas.getFontHeight();
        // Items that start at or below the bottom add no text height.
        if (navh < maxHeight) {
          textWrapper.lines.reset();
          textWrapper.wrapInto(canvas, text, maxWidth);
          if (drawLayout)
            canvas.fillRect(pad, style.background);
          // Each wrapped line takes the font height plus lineHeight. A line is drawn only if it
          // ends above the bottom, but a partial line still counts toward h.
          for (int r = textWrapper.lines.count, i = 0; i < r && navh + h < maxHeight; i++, h += d + lineHeight)
            if (navh + h + d < maxHeight && drawLayout)
              canvas.drawString(textWrapper.getLine(i), inset, navh + h, 0);
        }
      }
    }
    IndexedSource list;
    // Children go below the parent's text and stop once the bottom is reached. They all share one
    // wrapper, which each item resets.
    if ((list = parent.getChildren()) != null) {
      for (int len = list.size(), i = 0; i < len && navh + h < maxHeight; i++)

        h += layoutItems(drawLayout, canvas, distance, inset, navh + h, maxWidth, lineHeight,
            (MenuItem) list.getItem(i), textWrapper);
    }
    return h;
  }
}
