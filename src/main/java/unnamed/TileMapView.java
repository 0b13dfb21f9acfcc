/*
 * Draws map tiles through a TileCache into a Viewport2 grid centred on a cursor, and merges
 * repaint requests while work is pending. refresh repaints the owner at once when nothing is
 * pending; otherwise it sets a flag that the next onTick turns into a single repaint of the task's
 * target. needsTicks returns hasPending, and MapCanvas passes ticks to a secondary handler only
 * while its needsTicks is true.
 */
package unnamed;

public final class TileMapView implements Refreshable, InputHandler {

    private HostView owner;

    private final TileCache renderer;

    public final Viewport2 grid;

    private final Cursor2 center;

    /**
     * Set from outside this class. While it is true, repaints wait for a tick.
     */
    public boolean hasPending;

    private boolean needsRepaint;

    public final boolean acceptsInput() {
        return false;
    }

    public final boolean needsTicks() {
        return hasPending;
    }

    public final Selectable findTarget(PointerEvent event) {
        return null;
    }

    public final boolean isShowing() {
        return true;
    }

    public final boolean onTick(ScheduledTask task) {
        if (needsRepaint) {
            // The flag is cleared before repainting, so several refreshes between ticks cause a
            // single repaint.
            needsRepaint = false;
            task.target.repaint();
            return true;
        } else {
            return false;
        }
    }

    public final void refresh() {
        if (hasPending) {
            needsRepaint = true;
        } else {
            owner.repaint();
        }
    }

    public final void draw(Canvas2D target) {
        // Both the size and the centre are updated on every draw. The renderer is told of a grid
        // change only when one of them moved.
        boolean changed = grid.setViewSize(target.getWidth(), target.getHeight());
        changed |= grid.setCenter(center.getX(), center.getY());
        if (changed) {
            renderer.onGridChanged(grid);
        }
        renderer.paint(target, grid);
    }

    public TileMapView(AdProvider provider, Cursor2 center, HostView view) {
        super();
        this.center = center;
        this.owner = view;
        grid = new Viewport2(2, 2);

        renderer = new TileCache(1, provider);
        // Tile updates from the renderer come back through refresh.
        renderer.repaintListener = this;
    }

}
