/*
 * EventBus hands each result (a code and two objects) to every listener in the listeners list.
 * With no dispatcher, onResult calls the listeners at once on the caller's thread. With one, it
 * queues the result and posts itself, and each later run takes one queued entry and dispatches it.
 * pending is locked wherever it is touched, because onResult and run can be called from different
 * threads.
 */
package unnamed;

public final class EventBus implements ResultHandler, Runnable {
    public final ObjectList listeners = new ObjectList();
    public Dispatcher dispatcher;
    private final ObjectList pending = new ObjectList();


    public final void onResult(int code, Object first, Object second) {
        if (dispatcher != null) {
            synchronized (pending) {
                // The int code is boxed into an Integer so the three values fit one Object array;
                // run unboxes it again.
                pending.add(new Object[]{new Integer(code), first, second});
            }
            dispatcher.post(this);
        } else {
            dispatch(code, first, second);
        }
    }

    public final void run() {
        Object[] args = null;
        synchronized (pending) {
            // One entry is taken per run, which matches the one post made per queued result; if
            // the queue is empty, run does nothing.
            args = (Object[]) pending.removeFirst();
        }
        if (args != null) {
            dispatch(((Integer) args[0]).intValue(), args[1], args[2]);
        }
    }

    private void dispatch(int code, Object first, Object second) {
        for (int i = 0; i < listeners.size; i++) {
            try {
                ((ResultHandler) listeners.getItem(i)).onResult(code, first, second);
            } catch (Throwable th) {
                // a failing listener must not stop the others
            }
        }
    }
}
