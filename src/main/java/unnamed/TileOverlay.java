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

    protected final void init() {
        // do nothing
    }

    /**
     * Painting happens under the same lock that onViewChanged uses to replace the grid and renderer,
     * so neither changes mid-paint.
     */
    protected final void draw(Canvas2D target, Viewport view, int flags) {
        Metrics metrics = Services.controller.getMetrics();
        target.setColor(metrics.surfaceColor);
        target.fillClip();
        synchronized (lock) {
            if (tileRenderer != null) {
                // The grid is in screen pixels: the view's centring leaves the origin while the
                // tiles paint, the drag offset stays.
                view.shiftOrigin(target, true, true);
                tileRenderer.paint(target, tileGrid);
                view.shiftOrigin(target, true, false);
                target.setFont(metrics.subtleStyle);
                target.drawShadowedText("(c) OpenStreetMap / MapQuest tiles",
                        -target.getOffsetX() + 4, -target.getOffsetY() + target.getHeight() - 1,
                        Graphics.BOTTOM | Graphics.LEFT, metrics.textColor,
                        0xd0d0d0);
            }
        }
    }

    protected final boolean onViewChanged(Viewport view) {
        boolean gridRebuilt = false;
        boolean changed;
        synchronized (lock) {
            // rebuild the grid when the zoom level changed
            if (tileRenderer == null || view.getZoom() != zoom) {
                zoom = view.getZoom();

                gridRebuilt = true;
                
                tileGrid = new Viewport2(zoom, 1);

                if (tileRenderer == null) {
                    Worker worker = layer.createWorker();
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

            // The selection and name values are shifted right by getPixelShift(). A count of 2 divides
            // them by 4.
            int shift = view.getPixelShift();
            // The non-short-circuit | makes sure setCenter and setViewSize both always run.
            changed = gridRebuilt
                    | tileGrid.setCenter(view.getCenterX() >> shift, view.getCenterY() >> shift)
                    | tileGrid.setViewSize(view.getWidth(), view.getHeight());
            if (changed) {
                tileRenderer.onGridChanged(tileGrid);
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
