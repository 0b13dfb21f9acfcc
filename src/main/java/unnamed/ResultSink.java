package unnamed;

/**
 * Collects the items a query hands on.
 */
public interface ResultSink {

	void add(Object item);
}
