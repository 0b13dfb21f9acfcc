package unnamed;

public final class TreeItemRenderer implements PaletteSource, InputHandler {

  private final int inset;
  private final int gap;

  private final int lineHeight;
  private final MenuItem root;
  private Metrics metrics;

  public TreeItemRenderer(final Metrics metrics, final MenuItem root) {
    this.metrics = metrics;
    this.root = root;
    // With scale 1, inset and gap are both 11 and lineHeight is 8.
    this.inset = (8 + metrics.scale * 3);
    this.gap = (8 + metrics.scale * 3);
    this.lineHeight = (6 + (metrics.scale << 1));
  }

  public final int[] measure(final Canvas2D canvas, final int width, final int maxHeight) {
    int height = maxHeight;
    if (root != null) {
      canvas.setSize(width, maxHeight);
      int h;
      // The tree is measured without drawing, starting gap below the top. The result replaces
      // maxHeight only if it is below maxHeight and above a quarter of it.
      if ((h = gap + layoutItems(false, canvas, 255, inset, gap, canvas.getWidth() - 2 * inset, lineHeight, root,
          new TextWrapper())) < maxHeight && h > maxHeight / 4)
        height = h;
      canvas.resetSize();
    }
    return new int[] { width, height };
  }

  public final boolean isShowing() {
    return true;
  }

  public final void draw(final Canvas2D canvas) {
    int alpha;
    // Drawing happens only when the canvas alpha (getOpacity) exceeds 155 and data is set.
    // The same alpha decides the rule line in layoutItems.
    if ((alpha = canvas.getOpacity()) > 155 && root != null)
      layoutItems(true, canvas, alpha, inset, gap, canvas.getWidth() - 2 * inset, lineHeight, root,
          new TextWrapper());
  }

  public final boolean acceptsInput() {
    return true;
  }

  public final Selectable findTarget(final PointerEvent event) {
    return null;
  }

  public final boolean needsTicks() {
    return false;
  }

  public final boolean onTick(final ScheduledTask task) {
    return false;
  }

  // Measures the item and its children, drawing them too when drawLayout is set; returns the used height
  private int layoutItems(final boolean drawLayout, final Canvas2D canvas, final int alpha, final int inset,
      final int top, final int maxWidth, final int lineHeight, final MenuItem item,
      final TextWrapper textWrapper) {
    final int maxHeight = canvas.getHeight();
    String font;

    int h;
    final int color;
    h = 0;
    final int type;
    // Type 51 adds one blank line.
    if ((type = item.type) == 51)
      h += lineHeight;
    else if (type == 50)
      // Type 50 is a rule: a line across the text width.
      if (alpha > 200) {
        // An alpha of 200 or less skips the line but keeps the same height, so measuring and
        // drawing agree.
        if (drawLayout) {
          canvas.setBlendedColor(metrics.lineColor, metrics.background);
          canvas.drawLine(inset, top + lineHeight - 2, inset + maxWidth - 1, top + lineHeight - 2);
        }
        h += (lineHeight << 1);
      } else
        h += (lineHeight << 1);
    else {
      final String text;
      // An item without a label adds no height, but its children are still laid out.
      if ((text = item.label) != null) {
        switch (type) {
        case 10:
          font = metrics.titleStyleMain;
          color = metrics.accentDark;
          break;
        case 11:
          font = metrics.subtitleStyle;
          color = metrics.accentDark;
          break;
        case 21:
          font = metrics.mutedStyle;
          color = metrics.textColorAlt;
          break;
        default:
          font = metrics.subtleStyle;
          color = metrics.textColor;
          break;
        }

        canvas.setFont(font);
        final int fontHeight = canvas.getFontHeight();
        // Items that start at or below the bottom add no text height.
        if (top < maxHeight) {
          textWrapper.lines.reset();
          textWrapper.wrapInto(canvas, text, maxWidth);
          if (drawLayout)
            canvas.setBlendedColor(color, metrics.background);
          // Each wrapped line takes the font height plus lineHeight. A line is drawn only if it
          // ends above the bottom, but a partial line still counts toward h.
          for (int lineCount = textWrapper.lines.count, i = 0; i < lineCount && top + h < maxHeight; i++, h += fontHeight + lineHeight)
            if (top + h + fontHeight < maxHeight && drawLayout)
              canvas.drawString(textWrapper.getLine(i), inset, top + h, 0);
        }
      }
    }
    IndexedSource children;
    // Children go below the item's text and stop once the bottom is reached. They all share one
    // wrapper, which each item resets.
    if ((children = item.getChildren()) != null) {
      for (int len = children.size(), i = 0; i < len && top + h < maxHeight; i++)

        h += layoutItems(drawLayout, canvas, alpha, inset, top + h, maxWidth, lineHeight,
            (MenuItem) children.getItem(i), textWrapper);
    }
    return h;
  }
}
