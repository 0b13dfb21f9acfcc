package unnamed;

/**
 * Immutable. contains treats all four edges as inside.
 */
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
   * Rounds toward left. For example, left 0 and right 5 give 2.
   */
  public final int centerX() {
    int w = this.right - this.left;
    return this.left + w / 2;
  }

  public final int centerY() {
    int h = this.bottom - this.top;
    return this.top + h / 2;
  }

  public final boolean contains(int cx, int cy) {
    return (cx >= this.left && cx <= this.right && cy >= this.top && cy <= this.bottom);
  }
}
