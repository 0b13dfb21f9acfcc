/*
 * Stores non-null values under string keys in an open-addressing table that probes linearly from
 * the key's hash. Removal leaves marker entries so later probes walk past freed slots, and put
 * rebuilds the arrays once live entries plus removals exceed three quarters of capacity.
 */
package unnamed;

public final class StringMap implements KeyValueStore {

	private String[] keys;

	private int size;

	private Object[] values;

	private int removals;

	private static final Object DELETED = new Object();

	private static final String DELETED_KEY = new String();

	private StringMap() {
		// Evaluates to 600 / 75 = 8 slots, so the seventh live insertion triggers the first
		// rebuild.
		final int initialCapacity = 100 * Math.max(6, 3) / 75;
		keys = new String[initialCapacity];
		values = new Object[initialCapacity];
		size = 0;
		removals = 0;
	}

	public StringMap(final byte dummy) {
		this();
	}

	/**
	 * Stops at the first empty slot or the slot holding an equal key, wrapping from the last slot
	 * back to 0.
	 */
	private int findSlot(final String key) {
		final int capacity = keys.length;
		int slot = Math.abs(key.hashCode()) % capacity;
		while (keys[slot] != null && !keys[slot].equals(key))
			if (++slot >= capacity)
				slot -= capacity;
		return slot;
	}

	public final int size() {
		return size;
	}

	public final Object get(final String key) {
		if (key != null)
			return values[findSlot(key)];
		return null;
	}

	public final void put(final String key, final Object value) {
		if (key == null)
			return;

		int slot = findSlot(key);
		if (null != value) {
			// An empty slot means the key was absent; new keys land only in never-used slots, not
			// in removed ones.
			if (values[slot] == null) {
				keys[slot] = key;
				values[slot] = value;
				size++;

				final int capacity = keys.length;
				final int rehashCapacity = capacity * 75 / 100;

				if (size + removals > rehashCapacity) {
					// rehash
					final String[] oldKeys = keys;
					final Object[] oldValues = values;
					int newCapacity;
					// Example: capacity 8 gives threshold 6, and a seventh live entry gives
					// max(16, 9) = 16; if removals alone crossed the threshold, capacity stays and
					// the rebuild just drops markers.
					if (size > rehashCapacity)
						newCapacity = Math.max(capacity << 1, size * 100 / 75);
					else
						newCapacity = capacity;

					keys = new String[newCapacity];
					values = new Object[newCapacity];
					String oldKey;
					for (int i = 0; i < capacity; i++)
						if (oldValues[i] != null && (oldKey = oldKeys[i]) != DELETED_KEY) {
							slot = findSlot(oldKey);
							keys[slot] = oldKey;
							values[slot] = oldValues[i];
						}
				}
			} else {
				keys[slot] = key;
				values[slot] = value;
			}
		} else if (values[slot] != null) {
			size--;
			removals++;
			// We don't set the slot to null, because we must be able to differentiate the cases of a
			// slot that has just been removed and a slot that has always been empty
			keys[slot] = DELETED_KEY;
			values[slot] = DELETED;
		}
	}

	public final boolean containsKey(final String key) {
		// Null values are never stored, so a non-null lookup means the key is present.
		if (get(key) != null)
			return true;
		return false;
	}

	public final void clear() {
		size = 0;
		final int capacity = keys.length;
		for (int i = 0; i < capacity; i++) {
			keys[i] = null;
			values[i] = null;
		}
	}

	public final Object remove(final String key) {
		final int slot = findSlot(key);
		final Object value = values[slot];
		if (value != null) {
			size--;
			removals++;
			keys[slot] = DELETED_KEY;
			values[slot] = DELETED;
			return value;
		}
		return null;
	}

}
