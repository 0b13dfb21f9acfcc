package unnamed;

/**
 * A map from string keys to values.
 */
public interface KeyValueStore {
}
