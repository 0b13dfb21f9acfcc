/*
 * Lets callers read and set an integer x and y value.
 */
package unnamed;

public interface Cursor2 {

	int getX();

	int getY();

	void setX(int index);

	void setY(int count);

}
