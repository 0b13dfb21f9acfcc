package unnamed;

public final class Viewport2 {

    final int zoomLevel;
    public boolean rotates;
    public int scale;
    public int rotX, rotY;
    private final int mapWidth, mapHeight;
    private int offsetX, offsetY;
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
        offsetX = mapWidth / 2;
        offsetY = mapHeight / 2;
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

    public final boolean setOffset(int x, int y) {

        if (offsetX != x || offsetY != y) {

            // rotX/rotY become the move direction scaled to length scale. A move of (3,4) with
            // scale 10 gives (6,8). A zero move never gets here because equal offsets return
            // early.
            if (rotates) {

                int dx = x - offsetX;
                int dy = y - offsetY;

                double k = scale / Math.sqrt(dx * dx + dy * dy);

                rotX = (int) Math.floor(k * dx + 0.5);
                rotY = (int) Math.floor(k * dy + 0.5);
            }

            offsetX = x;
            offsetY = y;

            recalculate();

            return true;
        }

        return false;
    }

    private void recalculate() {

        left = offsetX - viewWidth / 2;
        top = offsetY - viewHeight / 2;
        // right and bottom are inclusive pixel coordinates.
        right = left + viewWidth - 1;
        bottom = top + viewHeight - 1;

        // The tile range is widened by rotX/rotY only on the side the view is moving toward. It is
        // then clamped to the map and divided by the 256-pixel tile size.
        int dxLeft = rotX < 0 ? rotX : 0;
        int dxRight = rotX > 0 ? rotX : 0;
        int dyTop = rotY < 0 ? rotY : 0;
        int dyBottom = rotY > 0 ? rotY : 0;

        tileLeft = MathUtil.clamp(left + dxLeft, 0, mapWidth - 1) / 256;
        tileTop = MathUtil.clamp(top + dyTop, 0, mapHeight - 1) / 256;
        tileRight = MathUtil.clamp(right + dxRight, 0, mapWidth - 1) / 256;
        tileBottom = MathUtil.clamp(bottom + dyBottom, 0, mapHeight - 1) / 256;

        tileCols = tileRight - tileLeft + 1;
        tileRows = tileBottom - tileTop + 1;
    }
}
