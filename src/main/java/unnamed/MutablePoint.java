/*
 * A mutable integer x/y pair, readable and writable both as public fields and through the Cursor2
 * accessors.
 */
package unnamed;

public final class MutablePoint implements Cursor2 {
  public int x;
  public int y;

  public final int getX() {
    return this.x;
  }

  public final int getY() {
    return this.y;
  }

  public final void setX(int index) {
    this.x = index;
  }

  public final void setY(int count) {
    this.y = count;
  }
}
