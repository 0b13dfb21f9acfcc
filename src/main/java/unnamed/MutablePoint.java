package unnamed;

/**
 * Exposes x as the selected index and y as the count through Cursor2.
 */
public final class MutablePoint implements Cursor2 {
  public int x;
  public int y;

  public final int getSelectedIndex() {
    return this.x;
  }

  public final int getCount() {
    return this.y;
  }

  public final void setSelectedIndex(int index) {
    this.x = index;
  }

  public final void setCount(int count) {
    this.y = count;
  }
}
