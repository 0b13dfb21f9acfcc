package unnamed;

/**
 * A drawing surface. The rectangle form of repaint redraws just that area.
 */
public interface HostView {

    int getWidth();

    int getHeight();

    boolean hasTouch();

    void repaint();

    void repaint(int x, int y, int width, int height);

    GeoPoint getMenu();

    int getSelection();

    int getName();

    Rect getItem(CoordMapper mapper);

    int getFrameSize();

    int getCount();

    CoordMapper getState();

    void drawWith(Canvas2D canvas, boolean firstOption, boolean secondOption);
}
