package unnamed;

/**
 * Byte storage by key.
 */
public interface RecordStorage {

	void write(ValueHolder key, byte[] data);

	byte[] read(ValueHolder key);
}
