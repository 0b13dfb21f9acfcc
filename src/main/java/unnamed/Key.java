/*
 * An immutable name carrying a category and a level. Equality and hashing use only the text, so
 * two keys with the same text but different levels are equal. As an IndexedSource it is always
 * empty.
 */
package unnamed;

public final
class Key implements IndexedSource {

	public final int size() {
		return 0;
	}

	public final Object getItem(int index) {
		return null;
	}

	public final String toString() {
		return text;
	}

	public final int hashCode() {
		return text.hashCode();
	}

	public final boolean equals(Object obj) {
		if (obj instanceof Key) {
			Key key = (Key) obj;
			if (text.equals(key.text))
				return true;
		}
		return false;
	}

	/**
	 * A null name is rejected at construction, so text is never null for hashCode, equals or
	 * toString.
	 */
	private Key(String name, int category, int level) {
		if (name == null)
			throw new NullPointerException(name);
		text = name;
		this.category = category;
		this.level = level;
	}

	/**
	 * This form sets both category and level to 0.
	 */
	public static Key of(String name) {
		return new Key(name);
	}

	private Key(String name) {
		if (name == null)
			throw new NullPointerException(name);
		text = name;
		category = 0;
		level = 0;
	}

	public static Key of(String name, int category, int level) {
		return new Key(name, category, level);
	}

	public final String text;
	public final int category;
	public final int level;
}
