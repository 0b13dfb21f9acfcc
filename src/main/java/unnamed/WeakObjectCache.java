/*
 * In-memory cache that maps key text to weakly held objects, and also serves as RecordStorage for
 * byte arrays.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class WeakObjectCache implements AdProvider, RecordStorage {
    private final int capacity = 128;

    private final StringMap map = new StringMap((byte) 0);

    public final void put(ValueHolder key, Object data) {
        // The map is never trimmed entry by entry. For example, a put when 128 entries are held
        // removes all of them first, then stores the new one.
        if (map.size() >= capacity) {
            map.clear();
        }
        if (key != null) {
            // Held weakly, so the garbage collector may clear a value and resolve then returns null. A
            // null key stores nothing.
            map.put(key.toString(), new WeakReference(data));
        }
    }

    public final Object resolve(ValueHolder key) {
        Object value;
        // A key that was never stored, or whose value was collected, gives null.
        Reference ref = (WeakReference) map.get(key.toString());
        if (ref != null) {
            value = ref.get();
        } else {
            value = null;
        }
        return value;
    }

    public final void write(ValueHolder key, byte[] data) {
        put(key, data);

    }

    public final byte[] read(ValueHolder key) {
        // A value stored under the same key through put with a type other than byte[] makes this
        // cast throw ClassCastException.
        return (byte[]) resolve(key);
    }

    public WeakObjectCache() {
        super();
    }

}
