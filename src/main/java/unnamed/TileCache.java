package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the 256-pixel tiles of a Viewport2 grid from its provider, asks the worker for the tiles
 * the provider lacks, and repaints through repaintListener when one arrives. mode is the TileKey
 * format (1 counts rows from the bottom).
 */
public final class TileCache implements ResultHandler {
	private final int keyFormat;
	private final AdProvider provider;
	/** The worker that fetches missing tiles; none means only what the provider has is drawn. */
	public Worker worker;
	public Refreshable repaintListener;
	/** Keys asked for and not yet delivered. */
	private final StringMap requested = new StringMap((byte) 0);

	public TileCache(int keyFormat, AdProvider provider) {
		this.keyFormat = keyFormat;
		this.provider = provider;
	}

	/**
	 * The grid moved or resized: tiles still queued for the old one are dropped.
	 */
	public final synchronized void onGridChanged(Viewport2 grid) {
		if (worker != null)
			worker.clearQueue();
		requested.clear();
	}

	/**
	 * Tiles are placed in screen pixels from the canvas origin, so an origin that holds the map's
	 * drag offset moves them with the pointer.
	 */
	public final void paint(Canvas2D canvas, Viewport2 grid) {
		int dx = -grid.left;
		int dy = -grid.top;
		for (int row = grid.tileTop; row < grid.tileTop + grid.tileRows; row++) {
			for (int col = grid.tileLeft; col < grid.tileLeft + grid.tileCols; col++) {
				TileKey key = new TileKey(keyFormat, grid.zoomLevel, col, row);
				Object image = provider.resolve(key);
				if (image != null)
					canvas.drawImage(image, dx + (col << 8), dy + (row << 8), Graphics.TOP | Graphics.LEFT, false);
				else
					request(key);
			}
		}
	}

	private synchronized void request(TileKey key) {
		if (worker != null && !requested.containsKey(key.toString())) {
			requested.put(key.toString(), key);
			worker.enqueue(key, false);
		}
	}

	/**
	 * Result 2 is a delivered tile.
	 */
	public final void onResult(int code, Object key, Object value) {
		if (code == 2) {
			synchronized (this) {
				requested.remove(key.toString());
			}
			repaintListener.refresh();
		}
	}
}
