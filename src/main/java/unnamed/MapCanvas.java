/*
 * Full-screen MIDP canvas that routes paint, key, pointer and size events to a Paintable listener,
 * and swallows any Throwable the listener throws. Keys that map to a game action are repeated by a
 * Throttler worker. That worker is created on first need and also serves tick requests. Each tick
 * fires a pending key repeat and then passes the tick to the secondary handler if that handler
 * wants ticks. Painting holds a lock object that is also handed to the Throttler. Pointer drags
 * are reported only after a minimum interval and pixel distance, or once a maximum interval has
 * passed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Full screen canvas that forwards key and pointer input to a listener,
 * throttling key repeats and pointer drags.
 */
public final class MapCanvas extends Canvas implements Dispatcher, Scheduler, InputHandler, HostView {

    /**
     * Used by flush to make this canvas the current screen and by post to queue work through
     * callSerially.
     */
    private final Display display;

    public Paintable listener;

    public InputHandler secondaryListener;

    /**
     * Held while the listener paints and handed to every Throttler built in ensureRepeater.
     */
    private final Object lock = new Object();

    /**
     * Null until ensureRepeater runs, and null again after stopWorker.
     */
    public Throttler repeatTimer;

    private long repeatDelayMs;
    /**
     * With the constructor's values, a drag is reported once 20 ms have passed and either axis has
     * moved at least 7 px, or once 100 ms have passed at any distance.
     */
    private long dragMinIntervalMs;
    private long dragMaxIntervalMs;
    private int dragThresholdPx;
    /**
     * Key code of the repeat in progress, or 0 when there is none. keyReleased resets it, so a
     * later repeat of the same key starts a fresh count.
     */
    private int lastKey;
    /**
     * Game action of lastKey. When it is nonzero the throttler drives repeats through onTick; when
     * it is zero keyRepeated fires them itself.
     */
    private int currentAction;
    private int repeatCount;
    private long lastRepeatTime;
    /**
     * Position of the last reported press, release or drag. Drag deltas are measured from here.
     */
    private int pointerX;
    private int pointerY;
    private int deltaX;
    private int deltaY;
    private long lastDragTime;

    public final boolean needsTicks() {
        return true;
    }

    public final void setListener(Paintable listener) {
        this.listener = listener;
        repaint();
    }

    public final void setSecondaryListener(InputHandler listener) {
        this.secondaryListener = listener;
    }

    /** Stops the repeat and tick worker; the next request starts a new one. */
    public final void stopWorker() {
        // The field is cleared before the worker is signalled, so the next request builds a new
        // Throttler through ensureRepeater instead of reusing the stopped one.
        Throttler timer = repeatTimer;
        repeatTimer = null;
        if (timer != null) {
            timer.stopped = true;
            // notify requires holding the worker's monitor; without it Java throws
            // IllegalMonitorStateException. The call wakes a thread waiting on the worker.
            synchronized (timer.worker) {
                timer.worker.notify();
            }
        }
    }

    public final boolean isShowing() {
        return isShown();
    }

    /** Drawing and input reach the listener through the Canvas callbacks, not through these. */
    public final boolean acceptsInput() {
        return false;
    }

    public final void draw(Canvas2D canvas) {
    }

    public final Selectable findTarget(PointerEvent event) {
        return null;
    }

    /** Lets the listener paint; without a listener the area is filled white. */
    public final void paint(Graphics target) {
        if (listener != null) {
            try {
                synchronized (lock) {
                    listener.paint(target);
                }
            } catch (Throwable t) {
                // do nothing
            }
        } else {
            target.setColor(0x00FFFFFF);
            target.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    /**
     * The listener receives only the game action, not the raw key code.
     */
    protected final void keyPressed(int keyCode) {
        if (listener != null) {
            try {
                listener.onKeyPressed(this.getGameAction(keyCode));
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    protected final void keyRepeated(int keyCode) {
        // A new key code resets the repeat count and sets lastRepeatTime to 0, so the first repeat
        // fires at once. For a key with a game action the throttler takes over, and later platform
        // repeats of that key do nothing here.
        if (lastKey != keyCode) {
            lastKey = keyCode;
            this.repeatCount = 0;
            this.lastRepeatTime = 0;
            currentAction = this.getGameAction(lastKey);
            if (currentAction != 0) {
                ensureRepeater();
                repeatTimer.startRepeating(0);
            }
        }
        // Keys without a game action get no throttler. Each platform repeat calls fireRepeat,
        // which still drops repeats that come too soon.
        if (currentAction == 0) {
            fireRepeat();
        }
    }

    protected final void keyReleased(int keyCode)
    {
        // Repeating stops before the release reaches the listener, so no tick can fire a repeat
        // after the release.
        if (currentAction != 0) {
            if (repeatTimer != null) {
                repeatTimer.stopRepeating();
            }
            currentAction = 0;
        }
        lastKey = 0;
        if (listener != null) {
            try {
                listener.onKeyReleased(keyCode, this.getGameAction(keyCode));
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (listener != null) {
            this.pointerX = x;
            this.pointerY = y;
            try {
                listener.onPointerPressed(x, y);
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // Positions only advance when a drag is reported, so the deltas add up over dropped
            // events. For example, from pointerX 100, a drag to 105 after 30 ms is dropped (5 px <
            // 7 px), and a drag to 108 at 40 ms is reported with deltaX 8. The first drag after a
            // long pause always passes on the time limit.
            long timeSpan = now - lastDragTime;
            deltaX = x - pointerX;
            deltaY = y - pointerY;

            if ((timeSpan >= dragMinIntervalMs && (Math.abs(deltaX) >= dragThresholdPx || Math.abs(deltaY) >= dragThresholdPx)) || timeSpan >= dragMaxIntervalMs) {
                pointerX = x;
                pointerY = y;
                lastDragTime = now;
                try {
                    listener.onPointerDragged(x, y, deltaX, deltaY);
                } catch (Throwable t) {
                    // do nothing
                }
            }
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (listener != null) {
            this.pointerX = x;
            this.pointerY = y;
            try {
                listener.onPointerReleased(x, y);
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    /**
     * Tells the listener that the canvas size changed.
     *
     * @param width
     *            new width
     * @param height
     *            new height
     */
    protected final void sizeChanged(int width, int height) {
        if (listener != null) {
            try {
                listener.onSizeChanged();
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    /** Passes a key repeat to the listener once the repeat delay has passed. */
    private boolean fireRepeat() {
        boolean result = false;
        if (listener != null) {
            long now = System.currentTimeMillis();
            // For example, with a delay of 130 ms, repeats arriving 100 ms and 140 ms after the
            // last fired one are dropped and fired in that order.
            if (now - this.lastRepeatTime > this.repeatDelayMs) {
                this.lastRepeatTime = now;

                try {
                    // The count rises before the call, so the first repeat reports 1. If the
                    // listener throws, the count has still risen and result stays false.
                    this.repeatCount++;
                    listener.onKeyRepeated(lastKey, currentAction, repeatCount);
                    result = true;
                } catch (Throwable t) {
                    // do nothing
                }
            }
        }
        return result;
    }

    private void ensureRepeater() {
        if (repeatTimer == null) {
            // The canvas fills three roles in the new Throttler.
            repeatTimer = new Throttler(this, this, this, lock);
        }
    }

    /**
     * Like requestTicks and startRepeating, this creates the throttler when needed. stopRepeating
     * does not create one.
     */
    public final int toTicks(long timeout) {
        ensureRepeater();
        return repeatTimer.toTicks(timeout);
    }

    public final void requestTicks(int time) {
        ensureRepeater();
        repeatTimer.requestTicks(time);
    }

    public final void startRepeating(int time) {
        ensureRepeater();
        repeatTimer.startRepeating(time);
    }

    public final void stopRepeating() {
        if (repeatTimer != null) {
            repeatTimer.stopRepeating();
        }
    }

    public final boolean onTick(ScheduledTask event) {
        boolean result = false;
        // Returns true when either a key repeat was passed on or the secondary handler reported
        // true.
        if (currentAction != 0) {
            result |= fireRepeat();
        }
        if (secondaryListener != null) {
            // only if is interactive
            if (secondaryListener.needsTicks()) {
                try {
                    result |= secondaryListener.onTick(event);
                } catch (Throwable t) {
                    // do nothing
                }
            }
        }
        return result;
    }

    /** Returns whether the canvas is wider than it is tall. */
    public final boolean isLandscape() {
        // A square canvas counts as portrait.
        return (this.getHeight() < this.getWidth());
    }

    public final void flush() {
        display.setCurrent(this);
    }

    public final void post(Runnable r) {
        display.callSerially(r);
    }

    public MapCanvas(Display display) {
        super();
        this.display = display;
        // The delay and drag limits set here are the only values these fields ever get.
        setFullScreenMode(true);
        repeatDelayMs = 130;
        dragThresholdPx = 7;
        dragMinIntervalMs = 20;
        dragMaxIntervalMs = 100;
    }

}
