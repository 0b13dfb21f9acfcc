package unnamed;

/**
 * Marks layer data whose items are drawn as markers.
 */
public interface Marker {
}
