/*
 * Growable array list that keeps insertion order and doubles its capacity when full. getItem,
 * removeFirst and removeAt return null for indices at or past size instead of throwing. size and
 * elements are public, so callers can read the backing array directly.
 */
package unnamed;

/**
 * An object containment based on insert order and of controlled memory usage
 * growth.
 */
public final class ObjectList implements IndexedSource, ResultSink {

    public int size;

    public Object[] elements;

    public final void add(Object obj) {
        // The constructor keeps the capacity at least 1, so doubling always grows the array. For
        // example, the ninth add to a list of capacity 8 copies into 16 slots.
        if (size + 1 > elements.length) {
            Object[] newElements = new Object[2 * elements.length];
            System.arraycopy(elements, 0, newElements, 0, size);
            this.elements = newElements;
        }
        elements[size++] = obj;
    }

    public final void clear() {
        size = 0;
        // free memory
        for (int i = elements.length - 1; i >= 0; i--) {
            elements[i] = null;
        }
    }

    public final boolean contains(Object obj) {
        boolean result = false;
        if (obj != null) {
            for (int i = 0; i < size; i++) {
                // equals is called on the argument, so null slots cause no error. A null argument
                // returns false even when the list holds a null.
                if (obj.equals(elements[i])) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public final int size() {
        return size;
    }

    public final Object getItem(int index) {
        return (index < size) ? elements[index] : null;
    }

    public ObjectList() {
        this(8);
    }

    public ObjectList(int capacity) {
        elements = new Object[Math.max(1, capacity)];
        size = 0;
    }

    public final Object removeFirst() {
        Object removed;
        if (size > 0) {
            removed = removeAt(0);
        } else {
            removed = null;
        }
        return removed;
    }

    public final Object removeAt(int index) {
        Object removed;
        if (size > 0 && index < size) {
            removed = elements[index];

            // For example, with size 5, removeAt(1) copies the 3 elements at 2..4 down to 1..3,
            // then nulls slot 4 and sets size to 4.
            if (index + 1 < size) {
                int length = size - index - 1;
                System.arraycopy(elements, index + 1, elements, index, length);
            }

            elements[--size] = null;

        } else {
            removed = null;
        }
        return removed;
    }
}
