package unnamed;

/**
 * Listener interface for results of background work.
 */
public interface ResultHandler {

    /**
     * Called with a result code and two payload objects.
     */
    void onResult(int code, Object data, Object value);

}
