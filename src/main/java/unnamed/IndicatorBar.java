/*
 * Draws a bar of four status slots at the bottom of the view. Slot 0 is a 3x3 grid of squares and
 * slots 1 to 3 are Download, GPS and Cell icons. markBusy, markDone and reportResult set each
 * slot's state (0 empty, 1 busy, 2 done) and error flag under lock, then repaint the HostView.
 * While any slot ticks, the Scheduler repeats every 750 ms; handleTick then clears done slots
 * whose time has passed and toggles the blink. updateLayout sizes the bar from activeCount and
 * centres it, and drawOverlay places only the non-empty slots side by side.
 */
package unnamed;

import java.util.Random;

public final class IndicatorBar extends NewsPanel {

    private final Scheduler ticker;
    public final HostView view;
    /**
     * Set when activeCount changes, so the next needsLayout asks for updateLayout.
     */
    public boolean dirty;
    /**
     * Number of slots whose state is not 0; it sets how many positions the bar is wide.
     */
    public int activeCount;

    /**
     * Per slot: 0 empty, 1 busy (blinking), 2 done (lit until its expiry).
     */
    public final int[] slotStates;
    /**
     * Per slot: 1 after a failure was reported since the slot last started afresh, else 0.
     */
    public final int[] slotErrors;
    /**
     * Whether the slot is currently counted in pendingCount, so a slot is never counted twice.
     */
    private final boolean[] slotTicking;
    /**
     * Time in milliseconds at which a done slot goes out. It is 0 for busy slots, which never
     * expire.
     */
    public final long[] slotExpiry;
    private boolean blinkOn;
    private long lastBlink;
    /**
     * Bits 0 to 8 mark the lit cells of slot 0's grid; litCount is how many are set.
     */
    public int litMask;
    public int litCount;
    private long lastLitTime;
    private final int tickPeriods;
    /**
     * Guards activeCount, dirty, the slot arrays and the blink and grid fields. startTicking and
     * stopTicking do not take it themselves; handleTick calls stopTicking while holding it.
     */
    public final Object lock = new Object();
    private final Random random = new Random();

    public IndicatorBar(Metrics metrics, Scheduler ticker, HostView view) {

        super(metrics, 1);

        this.ticker = ticker;
        this.view = view;
        slotStates = new int[4];
        slotErrors = new int[slotStates.length];
        slotTicking = new boolean[slotStates.length];
        slotExpiry = new long[slotStates.length];

        for (int i = 0; i < slotStates.length; i++) {

            slotStates[i] = 0;
            slotErrors[i] = 0;
            slotTicking[i] = false;
            slotExpiry[i] = 0;
        }

        // Ticker period for 750 ms, in the scheduler's own units.
        tickPeriods = ticker.toTicks(750L);
    }

    protected final boolean needsLayout() {

        boolean changed;

        synchronized (lock) {

            changed = dirty;
        }

        return changed;
    }

    protected final boolean updateLayout(Canvas2D canvas) {

        int count;

        synchronized (lock) {

            count = activeCount;

            dirty = false;
        }

        // Slots are iconSize wide with a gap before, between and after them. For example, two
        // slots with iconSize 16 and gap 4 give w = 32 + 12 = 44 and h = 24.
        int w = count * metrics.iconSize + (count + 1) * metrics.gap;
        int h = metrics.iconSize + 2 * metrics.gap;

        width = w;
        height = h;
        offsetX = (canvas.getWidth() - w) / 2;
        // The bar sits half a gap below the point where it would touch the bottom edge.
        offsetY = canvas.getHeight() - h + metrics.gap / 2;

        return true;
    }

    protected final boolean handleTick(ScheduledTask task) {

        boolean changed = false;
        boolean fullRepaint = false;
        long now = System.currentTimeMillis();

        synchronized (lock) {

            if (activeCount > 0) {

                for (int i = 0; i < slotStates.length; i++) {

                    // Only done slots have a nonzero expiry, so busy slots are never cleared here.
                    if (slotStates[i] != 0 && slotExpiry[i] > 0 && now > slotExpiry[i]) {

                        stopTicking(i);

                        slotStates[i] = 0;
                        slotErrors[i] = 0;
                        --activeCount;

                        // When the last slot goes out, open is cleared.
                        if (activeCount == 0) open = false;

                        dirty = true;

                        changed = true;

                        fullRepaint = true;
                    }
                }

                // The blink toggles at most once per 700 ms, and only while some slot is busy or
                // done with an error. The break keeps it to one toggle however many slots qualify.
                if (now - lastBlink >= 700) {

                    for (int i = 0; i < slotStates.length; i++) {

                        if (slotStates[i] == 1 || (slotStates[i] == 2 && slotErrors[i] == 1)) {

                            blinkOn = !blinkOn;

                            changed = true;

                            lastBlink = now;

                            break;
                        }
                    }
                }
            }
        }

        if (changed) {

            // Removing a slot changes the bar's width and position, so the whole view is
            // repainted; a blink only needs the bar's rectangle.
            if (fullRepaint) {

                task.target.repaint();

            } else {

                task.target.repaint(offsetX, offsetY, getWidth(), getHeight());
            }
        }

        return changed;
    }

    protected final void drawOverlay(Canvas2D canvas) {

        synchronized (lock) {

            if (activeCount > 0) {

                // pos counts only drawn slots, so empty slots leave no hole. x follows the same
                // formula as updateLayout's width.
                for (int i = 0, pos = 0, n = slotStates.length; i < n; i++) {

                    int state = slotStates[i];

                    if (state == 0) continue;

                    int x = pos * metrics.iconSize + (pos + 1) * metrics.gap;
                    int y = metrics.gap;

                    if (i == 0) {

                        // Once all nine cells have lit, this frame draws nothing for slot 0 and
                        // clears the grid, so the animation starts again from empty.
                        if (litCount < 9) {

                            int mask;

                            if (slotStates[0] == 1) {

                                // The body runs at most once per draw because of the break: after
                                // 700 ms it lights one more random unlit cell, giving up after 50
                                // misses.
                                for (long now; (now = System.currentTimeMillis()) - lastLitTime > 700; ) {

                                    lastLitTime = now;

                                    for (int tries = 0; tries++ < 50; ) {

                                        int j = random.nextInt(9);

                                        if ((litMask & (1 << j)) == 0) {

                                            litMask |= 1 << j;

                                            ++litCount;

                                            break;
                                        }
                                    }

                                    break;
                                }

                                mask = litMask;

                            } else {

                                // A done slot lights every cell; only bits 0 to 8 are tested
                                // below.
                                mask = 65535;
                            }

                            canvas.setColor(slotErrors[i] == 1 ? metrics.errorColor : metrics.strokeColor);

                            int unit = metrics.iconSize / 4;
                            int gap = unit / 2;

                            for (int j = 0; j < 9; j++) {

                                if ((mask & (1 << j)) != 0) {

                                    // Cell j is at column j % 3 and row j / 3. With iconSize 16,
                                    // unit is 4 and gap 2, so cell 4 is drawn at (x + 6, y + 6).
                                    canvas.fillRect(x + j % 3 * (unit + gap), y + j / 3 * (unit + gap), unit, unit);
                                }
                            }

                        } else {

                            litCount = 0;
                            litMask = 0;
                        }

                    } else {

                        String name = null, err;

                        boolean iconOn;

                        // While busy, the icon blinks and the error variant shows in the off
                        // phase. When done, the icon stays off and only the error variant blinks.
                        if (state == 1) {

                            iconOn = blinkOn;
                            err = (!iconOn && slotErrors[i] == 1) ? "-err" : "";

                        } else {

                            iconOn = false;
                            err = (slotErrors[i] == 1 && blinkOn) ? "-err" : "";
                        }

                        switch (i) {

                            case 1: {

                                name = "Download";

                                break;
                            }

                            case 2: {

                                name = "GPS";

                                break;
                            }

                            case 3: {

                                name = "Cell";

                                break;
                            }
                        }

                        if (name != null) {

                            // Files are named by icon size, slot name, on or off state and an
                            // optional "-err" suffix.
                            canvas.drawImage(metrics.imageDir + "/items/indicators/" + metrics.iconSize + "/" + name + "-tal" + (iconOn ? 1 : 0) + err + ".png", x, y, 0, true);
                        }
                    }

                    ++pos;
                }
            }
        }
    }

    /**
     * Lights the slot while its work runs (state 1, blinking). A slot that was empty or done starts
     * without an error.
     */
    public final void markBusy(int slot) {

        synchronized (lock) {

            // Only a slot that was empty adds to the count and needs a new layout.
            if (slotStates[slot] == 0) {

                ++activeCount;

                dirty = true;
            }

            if (slotStates[slot] != 1) slotErrors[slot] = 0;

            slotStates[slot] = 1;
            // A zero expiry keeps a busy slot from being cleared by handleTick.
            slotExpiry[slot] = 0;
            open = true;

            startTicking(slot);
        }

        // The repaint is requested after the lock is released.
        view.repaint();
    }

    /**
     * The work of the slot ended with result (0 success, else failure): the slot stays lit (state
     * 2) and goes out ms later, in handleTick.
     */
    public final void markDone(int slot, int result, long ms) {

        synchronized (lock) {

            if (slotStates[slot] == 0) {

                ++activeCount;

                dirty = true;
            }

            // reportResult takes lock again. Java monitors are reentrant, so this nested call does
            // not block.
            reportResult(slot, result);

            slotStates[slot] = 2;
            // For example, ms = 2000 clears the slot on the first tick more than two seconds from
            // now.
            slotExpiry[slot] = System.currentTimeMillis() + ms;
            open = true;

            startTicking(slot);
        }

        view.repaint();
    }

    /**
     * One of several tasks of the slot ended: a failure sets its error flag until the slot starts
     * afresh.
     */
    public final void reportResult(int slot, int result) {

        synchronized (lock) {

            // Success never clears a flag that an earlier failure set.
            if (result != 0) slotErrors[slot] = 1;
        }

        view.repaint();
    }

    /**
     * Each slot counts at most once toward pendingTicks. The ticker is written on the change from
     * 0 to 1 and synced on the return to 0.
     */
    public final void startTicking(int slot) {

        if (!slotTicking[slot]) {

            slotTicking[slot] = true;

            ++pendingCount;

            // The caller is expected to hold lock, as markBusy and markDone do.
            if (pendingCount == 1) ticker.startRepeating(tickPeriods);
        }
    }

    public final void stopTicking(int slot) {

        if (slotTicking[slot]) {

            slotTicking[slot] = false;

            // Clamped at zero so an extra stop cannot drive the count negative.
            pendingCount = Math.max(0, pendingCount - 1);

            if (pendingCount == 0) ticker.stopRepeating();
        }
    }
}
