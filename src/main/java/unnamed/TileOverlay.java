package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An image overlay for the canvas. Displays the loaded tile content.
 */
public final class TileOverlay extends Chrome implements Refreshable {

    private int zoom;

    private Viewport2 tileGrid;

    private final Object lock = new Object();

    private TileCache tileRenderer;

    protected final void reset() {
        // do nothing
    }

    /**
     * Painting happens under the same lock that handleKey uses to replace the grid and renderer,
     * so neither changes mid-paint.
     */
    protected final void draw(Canvas2D target, Viewport view, int flags) {
        Metrics metrics = Services.currentScreen.getSettings();
        target.setColor(metrics.surfaceColor);
        target.flush();
        synchronized (lock) {
            if (tileRenderer != null) {
                // The grid is in screen pixels: the view's centring leaves the origin while the
                // tiles paint, the drag offset stays.
                view.drawWith(target, true, true);
                tileRenderer.paint(target, tileGrid);
                view.drawWith(target, true, false);
                target.setFont(metrics.subtleStyle);
                target.drawShadowedText("(c) OpenStreetMap / MapQuest tiles",
                        -target.getClipWidth() + 4, -target.getClipHeight() + target.getHeight() - 1,
                        Graphics.BOTTOM | Graphics.LEFT, metrics.textColor,
                        0xd0d0d0);
            }
        }
    }

    protected final boolean handleKey(Viewport view) {
        boolean gridRebuilt = false;
        boolean changed;
        synchronized (lock) {
            // rebuild the grid when the zoom level changed
            if (tileRenderer == null || view.getFrameSize() != zoom) {
                zoom = view.getFrameSize();

                gridRebuilt = true;
                
                tileGrid = new Viewport2(zoom, 1);

                if (tileRenderer == null) {
                    Worker worker = context.createView();
                    tileRenderer = new TileCache(2, (AdProvider) worker);
                    // hand the worker over to the renderer, detaching a previous one
                    synchronized (tileRenderer) {
                        if (tileRenderer.worker != null) {
                            tileRenderer.worker.detach();
                        }
                        tileRenderer.worker = worker;
                        worker.attach(tileRenderer);
                    }
                    tileRenderer.repaintListener = this;
                }
            }

            // The selection and name values are shifted right by getCount(). A count of 2 divides
            // them by 4.
            int shift = view.getCount();
            // The non-short-circuit | makes sure setOffset and setViewSize both always run.
            changed = gridRebuilt
                    | tileGrid.setOffset(view.getSelection() >> shift, view.getName() >> shift)
                    | tileGrid.setViewSize(view.getWidth(), view.getHeight());
            if (changed) {
                tileRenderer.setViewport(tileGrid);
            }
        }
        return changed;
    }

    /**
     * Called when tile content changed; notifies the listener.
     */
    public final void refresh() {
        notifyListener();
    }

}
