package unnamed;

public final class Viewport2 {

    final int zoomLevel;
    public boolean prefetchAhead;
    public int prefetchDistance;
    public int prefetchX, prefetchY;
    private final int mapWidth, mapHeight;
    private int centerX, centerY;
    int left, top;
    private int right, bottom;
    private int viewWidth, viewHeight;
    int tileLeft, tileTop;
    private int tileRight, tileBottom;
    int tileCols, tileRows;

    /**
     * The map is 256 << zoomLevel pixels tall and widthFactor times that wide, and the view starts
     * centred. For example, zoom 2 with factor 1 gives 1024x1024 centred at 512,512.
     */
    public Viewport2(int zoomLevel, int widthFactor) {

        this.zoomLevel = zoomLevel;
        mapWidth = (256 << zoomLevel) * widthFactor;
        mapHeight = 256 << zoomLevel;
        centerX = mapWidth / 2;
        centerY = mapHeight / 2;
    }

    public final boolean setViewSize(int width, int height) {

        if (viewWidth != width || viewHeight != height) {

            viewWidth = width;
            viewHeight = height;

            recalculate();

            return true;
        }

        return false;
    }

    public final boolean setCenter(int x, int y) {

        if (centerX != x || centerY != y) {

            // prefetchX/prefetchY become the move direction scaled to length prefetchDistance. A move of (3,4) with
            // scale 10 gives (6,8). A zero move never gets here because equal offsets return
            // early.
            if (prefetchAhead) {

                int dx = x - centerX;
                int dy = y - centerY;

                double k = prefetchDistance / Math.sqrt(dx * dx + dy * dy);

                prefetchX = (int) Math.floor(k * dx + 0.5);
                prefetchY = (int) Math.floor(k * dy + 0.5);
            }

            centerX = x;
            centerY = y;

            recalculate();

            return true;
        }

        return false;
    }

    private void recalculate() {

        left = centerX - viewWidth / 2;
        top = centerY - viewHeight / 2;
        // right and bottom are inclusive pixel coordinates.
        right = left + viewWidth - 1;
        bottom = top + viewHeight - 1;

        // The tile range is widened by prefetchX/prefetchY only on the side the view is moving toward. It is
        // then clamped to the map and divided by the 256-pixel tile size.
        int dxLeft = prefetchX < 0 ? prefetchX : 0;
        int dxRight = prefetchX > 0 ? prefetchX : 0;
        int dyTop = prefetchY < 0 ? prefetchY : 0;
        int dyBottom = prefetchY > 0 ? prefetchY : 0;

        tileLeft = MathUtil.clamp(left + dxLeft, 0, mapWidth - 1) / 256;
        tileTop = MathUtil.clamp(top + dyTop, 0, mapHeight - 1) / 256;
        tileRight = MathUtil.clamp(right + dxRight, 0, mapWidth - 1) / 256;
        tileBottom = MathUtil.clamp(bottom + dyBottom, 0, mapHeight - 1) / 256;

        tileCols = tileRight - tileLeft + 1;
        tileRows = tileBottom - tileTop + 1;
    }
}
