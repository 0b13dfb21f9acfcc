/*
 * Reports a view's size and orientation and asks it to repaint, whole or a rectangle.
 */
package unnamed;

public interface HostView {

    int getWidth();

    int getHeight();

    boolean isLandscape();

    void repaint();

    void repaint(int x, int y, int width, int height);
}
