package unnamed;

/**
 * Holds a selected index together with an entry count.
 */
public interface Cursor2 {

	int getSelectedIndex();

	int getCount();

	void setSelectedIndex(int index);

	void setCount(int count);

}
