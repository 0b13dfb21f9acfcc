package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class ReminderTask extends Worker {

    private int attemptCount;
    private int reportCount;

    protected final boolean shouldProcess(boolean force) {
        boolean result;
        // True while fewer than four calls have been counted since the last report.
        if (attemptCount < 4) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Counts the calls and reports the first two entries of the MIDlet when at least two are found.
     */
    protected final void processItem(ValueHolder item, boolean force) {
        // A report resets the count. If four calls pass without two entries, nothing more is
        // counted.
        if (shouldProcess(force)) {
            attemptCount++;
            Vector entries = MidletInfo.loadEntries((MIDlet) Services.platform.getMidlet());
            if (entries != null && entries.size() >= 2) {
                reportCount++;
                attemptCount = 0;
                // The second entry is passed first, then the first entry.
                onResult(2, entries.elementAt(1), entries.elementAt(0));
            }
        }
    }
}
