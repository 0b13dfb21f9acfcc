/*
 * An immutable integer rectangle given by its four edges, with centre and containment queries.
 */
package unnamed;

public final class Rect {
  public final int left;
  public final int top;
  public final int right;
  public final int bottom;

  public Rect(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * Integer division rounds the half-width down for positive widths: left 0 and right 5 give 2.
   */
  public final int centerX() {
    int w = this.right - this.left;
    return this.left + w / 2;
  }

  public final int centerY() {
    int h = this.bottom - this.top;
    return this.top + h / 2;
  }

  /**
   * Edges are inclusive, so points on the right and bottom edges count as inside.
   */
  public final boolean contains(int x, int y) {
    return (x >= this.left && x <= this.right && y >= this.top && y <= this.bottom);
  }
}
