package unnamed;

/**
 * Default tracker: never ready, start and stop do nothing, and distance is always 0.
 */
public class Tracker {
    public final EventBus events = new EventBus();

    public boolean isReady() {
        return false;
    }

    public void start() {
    }

    public void stop() {
    }

    public double distance(GeoPoint from, GeoPoint to) {
        return 0.0;
    }

    public final void addListener(ResultHandler listener) {
        events.listeners.add(listener);
    }

    /**
     * Removes every registration of the listener.
     */
    public final void removeListener(ResultHandler listener) {
        ObjectList listeners = events.listeners;
        for (int i = listeners.size - 1; i >= 0; i--) {
            if (listeners.getItem(i) == listener) {
                listeners.removeAt(i);
            }
        }
    }
}
