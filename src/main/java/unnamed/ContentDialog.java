package unnamed;

/**
 * The info panel: a dialog in the middle of the screen that shows a TreeItemRenderer's help,
 * about or info text. It fades in when content is set and out when dismissed; open tells
 * whether it is open.
 */
public final class ContentDialog extends NewsPanel {
    private final Scheduler scheduler;
    private TreeItemRenderer content;
    private boolean needsLayout;

    public ContentDialog(Metrics metrics, Scheduler scheduler) {
        super(metrics, 2);
        this.scheduler = scheduler;
    }

    /**
     * Shows content and schedules the fade-in ticks.
     */
    public final void setContent(TreeItemRenderer content) {
        this.content = content;
        needsLayout = true;
        show();
        scheduler.requestTicks(step(2, false));
    }

    /**
     * Closes an open panel with a fade-out; a closed one stays as it is.
     */
    public final void dismiss() {
        if (open) {
            open = false;
            scheduler.requestTicks(step(2, true));
        }
    }

    /**
     * Drops the content and closes at once.
     */
    public final void clear() {
        content = null;
        open = false;
        reset();
    }

    protected final boolean needsLayout() {
        return needsLayout;
    }

    /**
     * The content gets the screen less two gaps on each side and keeps the height it measures.
     */
    protected final boolean updateLayout(Canvas2D canvas) {
        needsLayout = false;
        int border = 2 * metrics.gap;
        int[] size = content.measure(canvas, canvas.getWidth() - 2 * border, canvas.getHeight() - 2 * border);
        width = size[0];
        height = size[1];
        offsetX = (canvas.getWidth() - width) / 2;
        offsetY = (canvas.getHeight() - height) / 2;
        return true;
    }

    /**
     * Fills the panel at the current fade opacity, then draws the content over it.
     */
    protected final void drawOverlay(Canvas2D canvas) {
        canvas.setColor(metrics.background);
        canvas.fillRect(0, 0, width, height);
        content.draw(canvas);
    }
}
