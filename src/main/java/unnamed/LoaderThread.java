/*
 * Runs AdLoader.load for one loader on its own thread and marks the loader's status 1 beforehand.
 * If loading throws, the stack trace is printed, errorCode is set to 1, and the Progress display
 * is hidden and reset.
 */
package unnamed;

final class LoaderThread extends Thread {
    private final AdLoader loader;

    LoaderThread(AdLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        try {
            this.loader.status = 1;

            AdLoader.load(this.loader);

        } catch (Exception e) {
            e.printStackTrace();
            this.loader.errorCode = 1;
            Progress.hide();
            Progress.reset();
        }

    }
}
