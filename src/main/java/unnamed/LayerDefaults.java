package unnamed;

/**
 * Default settings of a layer; the byte argument is ignored.
 */
public final class LayerDefaults {

	public LayerDefaults(byte dummy) {
	}
}
