package unnamed;

/**
 * The key of a request: its string is the path or name that is asked for.
 */
public class ValueHolder {
	private final String key;

	public ValueHolder(String key) {
		this.key = key;
	}

	/**
	 * The byte argument is ignored.
	 */
	public ValueHolder(String key, byte dummy) {
		this(key);
	}

	/**
	 * Whether the item can be read from the application's own resources.
	 */
	public boolean isBundled() {
		return false;
	}

	public String toString() {
		return key;
	}
}
