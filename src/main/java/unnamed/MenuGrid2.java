/*
 * Lays out a grid of command entries from an IndexedSource near the bottom of the canvas. Each
 * cell gets a framed background, an optional white caption and the entry's icon, and pressed
 * entries get a filled circle behind the icon. updateLayout sets the overlay's size and position
 * while enabled, and drawOverlay splits that area evenly into rows and columns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuGrid2 extends PagedGrid {

    private final int cellPadding;
    private final int cellSize;
    private final int cellWidth;

    public MenuGrid2(Metrics metrics, IndexedSource source) {

        // With more than three items, the column count is the rounded square root: 10 items give
        // (int) (3.16 + 0.5) = 3. With three or fewer, the count equals the item count.
        super(metrics, source, source.size() > 3 ? (int) (Math.sqrt(source.size()) + 0.5) : source.size(), 0, 0, 0);

        // Padding grows with scale: scale 0 gives 6, scale 1 gives 12, and scale -1 or lower gives
        // the minimum of 4.
        cellPadding = Math.max(4, (1 + metrics.scale) * 6);
        cellSize = metrics.iconSize;
        // A cell is two icons wide plus one padding, or plus 2 pixels at a negative scale.
        cellWidth = cellSize * 2 + (metrics.scale >= 0 ? cellPadding : 2);
    }

    protected final boolean updateLayout(Canvas2D canvas) {

        if (enabled) {

            // Each cell takes its width plus padding on both sides. For example, iconSize 24 at
            // scale 0 gives a cellWidth of 54, and three columns give 3 × (54 + 12) = 198.
            int w = columns * cellWidth + 2 * columns * cellPadding;
            int h = rows * cellWidth + 2 * rows * cellPadding;

            offsetX = (canvas.getWidth() - w) / 2;

            // More padding is left below the grid in portrait (7 paddings) than in landscape (5).
            int paddingsBelow = canvas.isLandscape() ? 5 : 7;

            offsetY = canvas.getHeight() - paddingsBelow * cellPadding - h;

            width = w;
            height = h;

            return true;
        }

        // While disabled, false is returned and the previous layout is kept.
        return false;
    }

    protected final void drawOverlay(Canvas2D canvas) {

        int cellW = getWidth() / columns;
        int cellH = getHeight() / rows;

        for (int row = 0; row < rows; row++) {

            for (int col = 0; col < columns; col++) {

                int baseX = col * cellW;
                int baseY = row * cellH;
                // Entries fill the grid row by row.
                int entryIndex = row * columns + col;

                Command2 entry = entryIndex < itemCount ? (Command2) items.getItem(entryIndex) : null;
                boolean isActive = entry != null && entry.isPressed();

                canvas.drawTiledImage(metrics.bubbleImagePath(0, isActive), metrics.borderTileSize, metrics.borderInset, metrics.borderWidth, baseX + cellPadding, baseY + cellPadding, cellW - 2 * cellPadding, cellH - 2 * cellPadding);
                // The last row may have empty cells: they get the frame only.
                if (entry == null) continue;

                Caption caption;
                String title;
                boolean hasCaption = false;

                if ((caption = entry.getCaption()) != null && (title = caption.title) != null) {

                    canvas.setFontFitting(metrics.titleStyle, cellH);
                    canvas.setColor(16777215);
                    // The caption is centred horizontally and anchored at its bottom, one padding
                    // pair above the cell's lower bound.
                    canvas.drawString(title, baseX + cellW / 2, baseY + cellW - 2 * cellPadding, Graphics.HCENTER | Graphics.BOTTOM);

                    hasCaption = true;
                }

                int margin = (cellH - cellSize) / 2;
                int iconX = baseX + margin;
                // With a caption, the icon moves up half a font height to leave room for the text.
                int iconY = baseY + (hasCaption ? margin - canvas.getFontHeight() / 2 : margin);

                if (isActive) {

                    canvas.setColor(1810914);

                    // While fire is held, the highlight is drawn darker.
                    if (firePressed) canvas.darkenColor(48);

                    canvas.fillOval(iconX + 1, iconY + 1, cellSize - 2, cellSize - 2);
                }

                canvas.drawImage(metrics.imageDir + "/menu/bar/" + cellSize + "/a" + entry.getId() + "-s0.png", iconX, iconY, 0, true);
            }
        }
    }

    protected final void drawBackground(Canvas2D canvas) {
        // no overlay
    }

    protected final int getTopPadding() {

        return cellPadding;
    }
}
