/*
 * Builds a "zoom/x/y" string key for a tile, flipping y when the format is 1.
 */
package unnamed;

public final class TileKey extends ValueHolder {

	int zoom;

	int x;

	int y;

	public TileKey(final int format, final int zoom, final int x, final int y) {
		// For format 1 at zoom 2, y 0 becomes 3 - 0 = 3.
		super(((format == 1) ? new StringBuffer().append(
								zoom).append("/").append(x).append("/").append((1 << zoom) - 1 - y).toString()
								: new StringBuffer().append(zoom).append("/").append(x).append("/").append(
										y).toString()), (byte) 0);
		this.zoom = zoom;
		this.x = x;
		this.y = y;
	}

	public final boolean isBundled() {
		if (zoom <= 4)
			return true;
		return false;
	}

}
