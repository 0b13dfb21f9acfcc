package unnamed;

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
    protected final void draw(Canvas2D target, Viewport canvas, int canvasMode) {
        Metrics scheme = Services.currentScreen.getSettings();
        target.setColor(scheme.surfaceColor);
        target.flush();
        synchronized (lock) {
            if (tileRenderer != null) {
                // The grid is in screen pixels: the view's centring leaves the origin while the
                // tiles paint, the drag offset stays.
                canvas.drawWith(target, true, true);
                tileRenderer.paint(target, tileGrid);
                canvas.drawWith(target, true, false);
                target.setFont(scheme.subtleStyle);
                target.drawShadowedText("(c) OpenStreetMap / MapQuest tiles",
                        -target.getClipWidth() + 4, -target.getClipHeight() + target.getHeight() - 1,
                        36, scheme.textColor,
                        0xd0d0d0);
            }
        }
    }

    protected final boolean handleKey(Viewport canvas) {
        boolean renderSizeChange = false;
        boolean changed;
        synchronized (lock) {
            // rebuild the grid when the zoom level changed
            if (tileRenderer == null || canvas.getFrameSize() != zoom) {
                zoom = canvas.getFrameSize();

                renderSizeChange = true;
                
                tileGrid = new Viewport2(zoom, 1);

                if (tileRenderer == null) {
                    Worker worker = super.context.createView();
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
            int shift = canvas.getCount();
            // The non-short-circuit | makes sure setOffset and setViewSize both always run.
            changed = renderSizeChange
                    | tileGrid.setOffset(canvas.getSelection() >> shift, canvas.getName() >> shift)
                    | tileGrid.setViewSize(canvas.getWidth(), canvas.getHeight());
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
