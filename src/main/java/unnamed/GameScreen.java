/*
 * GameScreen runs the map screen in two modes chosen by the playing flag: menu mode routes
 * drawing, ticks and input through normalHandlers, and playing mode through playingHandlers.
 * startRound fills a cursor with recent quake items, or with random places when none are found,
 * and turns playing on. onTick then flies the camera from item to item, opening a label bubble
 * before each arrival. When the cursor runs out or the user ends the round, endRound waits through
 * pauseTicks, using the ad layer when an ad is cached, and resetGame returns to menu mode. The
 * tile, marker and bubble layers belong to both stacks, and draw places the shared map offset on
 * the camera position before either stack draws.
 */
package unnamed;

import java.util.Random;

public final class GameScreen implements CommandHandler, InputHandler {
    private final HostView view;
    private final Scheduler scheduler;
    private final Camera camera;
    private final Viewport mapViewport;
    private final GeoGrid worldGrid;
    private final MutablePoint mapOffset;
    private final QuakeLayerBase quakeLayer;
    private final Overlay2 markerLayer;
    private final DialWidget bubbleLayer;
    private boolean playing;
    private boolean waiting;
    private int pauseTicks;
    /**
     * Runs from 0 to 10; draw pushes the map down less as it grows, so the camera target drifts
     * toward the screen centre during play and back after a round.
     */
    private int centeringStep;
    /**
     * Length of the current leg in ticks and the modulus that tick is checked against to start the
     * next leg.
     */
    private int totalTicks;
    private int holdTicks;
    /**
     * startRound sets this to -1, so the first playing tick makes it 0, and 0 % totalTicks == 0
     * starts the first leg at once.
     */
    private int tick;
    private Cursor resultCursor;
    private GeoPoint fromPoint;
    private GeoPoint toPoint;
    private Object[] nextLabels;
    /**
     * Whether the ad path applies to the current round; endRound reads it.
     */
    private boolean showAd;
    private int roundCount;
    /**
     * Set when an ad was due but none was cached, which makes the next round try again whatever
     * roundCount is.
     */
    private boolean adUnavailable;
    private boolean randomMode;
    /**
     * Press and release times of pointer events in playing mode, used to spot a long press or a
     * double tap.
     */
    private long touchDownTime;
    private long lastTapTime;
    private final CompositeLayer normalHandlers;
    private final CompositeLayer playingHandlers;
    private final TileMapView tileLayer;
    private final LoadingIndicator adLayer;
    private final Command2 homeCommand;
    private final MenuGrid2 menuLayer;
    private final MenuGrid2 startMenuGrid;
    private final ContentDialog infoPanel;
    private final int menuAnimation;
    /**
     * Element currently held down in menu mode, kept by Selection.setCurrent and released when the
     * input ends or the menu closes.
     */
    private Selectable pressedElement;
    private Random random = new Random(System.currentTimeMillis());


    /**
     * chrome must be a QuakeLayerBase or the cast throws. With a null adWorker there is no
     * adLayer, and every ad step is skipped.
     */
    public GameScreen(HostView view, Scheduler scheduler, Camera camera, Chrome chrome, AdProvider tileLoader, Worker adWorker, IndexedSource startMenu, IndexedSource mainMenu, Command2 homeCommand, Command2 leftCommand, Command2 rightCommand) {
        this.view = view;
        this.scheduler = scheduler;
        this.camera = camera;
        quakeLayer = (QuakeLayerBase) chrome;
        worldGrid = new GeoGrid();
        mapViewport = new Viewport(worldGrid, view, 2);
        mapOffset = new MutablePoint();
        // The same MutablePoint goes to the viewport and the tile view, so the values draw writes
        // into mapOffset move both.
        mapViewport.offset = mapOffset;
        this.homeCommand = homeCommand;
        normalHandlers = new CompositeLayer();
        playingHandlers = new CompositeLayer();
        // Layer objects added to both stacks carry their state across mode switches, since no copy
        // is made.
        normalHandlers.addChild(tileLayer = new TileMapView(tileLoader, mapOffset, view));
        playingHandlers.addChild(tileLayer);
        normalHandlers.addChild(markerLayer = new Overlay2(chrome, mapViewport));
        playingHandlers.addChild(markerLayer);
        normalHandlers.addChild(bubbleLayer = new DialWidget(camera, mapViewport));
        playingHandlers.addChild(bubbleLayer);
        normalHandlers.addChild(new ControlBar(Services.getMetrics(), homeCommand, leftCommand, null, null, rightCommand));
        normalHandlers.addChild(startMenuGrid = new MenuGrid2(Services.getMetrics(), startMenu));
        normalHandlers.addChild(infoPanel = new ContentDialog(Services.getMetrics(), scheduler));
        normalHandlers.addChild(menuLayer = new MenuGrid2(Services.getMetrics(), mainMenu));
        playingHandlers.addChild(menuLayer);
        // The ad layer sits only in the playing stack, so it is drawn and ticked only during a
        // round.
        if (adWorker != null) {
            playingHandlers.addChild(adLayer = new LoadingIndicator(adWorker));
        } else {
            adLayer = null;
        }
        menuAnimation = 2;
        // The start menu is opened while the screen is built, and a refresh follows when that
        // toggle reports it open.
        if (startMenuGrid.toggleOpen()) {
            requestRefresh();
        }
    }

    public final boolean needsTicks() {
        if (playing) {
            return playingHandlers.needsTicks();
        }
        return normalHandlers.needsTicks();
    }

    /**
     * Playing mode advances one step per scheduled tick. While pauseTicks counts down after a
     * round, centeringStep eases back and the game resets when the count reaches 0. Otherwise
     * centeringStep climbs to 10 and the camera moves.
     */
    public final boolean onTick(ScheduledTask task) {
        if (playing) {
            boolean handled = playingHandlers.onTick(task);
            boolean changed;
            if (pauseTicks > 0) {
                // When the pause ends the game resets; until then each tick eases centeringStep
                // back by one and repaints.
                if (--pauseTicks == 0) {
                    resetGame();
                    task.target.repaint();
                    changed = true;
                } else if (centeringStep > 0) {
                    centeringStep--;
                    task.target.repaint();
                    changed = true;
                } else {
                    changed = false;
                }
            } else if (playing) {
                if (centeringStep < 10) {
                    centeringStep++;
                }
                // A new leg begins each time tick reaches a multiple of totalTicks; the camera's
                // current position becomes the start.
                if (++tick % totalTicks == 0) {
                    fromPoint = camera.getPosition();
                    if (resultCursor.moveNext()) {
                        ListItem item = (ListItem) resultCursor.current();
                        // The bubble text is the item's caption title and an InfoLabel measured
                        // from the leg's start point; random places use a different suffix.
                        nextLabels = new Object[]{item.getCaption().title, new InfoLabel(quakeLayer, item, fromPoint, randomMode ? "....." : " ago")};
                        GeoPoint target = new GeoPoint();
                        quakeLayer.projection.toGeoPoint(item.getX(), item.getY(), target);
                        toPoint = target;
                        tick = 0;
                        // The longitude difference is not wrapped, so lonDelta lies in 0..360.
                        // Example: 180 degrees apart gives 7000 + 1500 = 8500 ms, and 360 gives
                        // 10000 ms.
                        double lonDelta = Math.abs(fromPoint.longitude - toPoint.longitude);
                        // longer flights for larger longitude differences
                        totalTicks = scheduler.toTicks((long) (7000 + (int) (lonDelta * 3000.0 / 360.0)));
                        // New ticks are requested for the new leg's full length, since totalTicks
                        // changes with each leg.
                        scheduler.requestTicks(totalTicks);
                    } else {
                        // With the cursor used up, toPoint is cleared so no further camera moves
                        // happen while endRound's pause runs.
                        toPoint = null;
                        endRound();
                    }
                }
                if (fromPoint == null || toPoint == null) {
                    changed = false;
                } else {
                    // holdTicks is fixed at round start to half the first leg's length. On each
                    // leg the camera arrives at totalTicks - holdTicks, and the bubble opens 12
                    // ticks before that. Example: if toTicks(7000) gave 70, holdTicks is 35 and
                    // the bubble opens at tick 23.
                    if (tick == totalTicks - holdTicks - 12) {
                        bubbleLayer.labels = nextLabels;
                        bubbleLayer.tailLength = 37;
                        bubbleLayer.topOffset = -111;
                        bubbleLayer.step = 1;
                    } else if (tick == totalTicks - 1) {
                        // On the last tick of each leg the bubble is told to close, before the
                        // next leg opens a new one.
                        bubbleLayer.step = -1;
                    }
                    // The camera moves linearly in latitude and longitude until ratio reaches 1
                    // and then holds. Example: totalTicks 70 and holdTicks 35 give ratio 1.0 at
                    // tick 35 and 36/35 at tick 36, still moved and clamped to 1.0; at tick 37 the
                    // ratio is past 1.03 and nothing changes or repaints.
                    double ratio = (double) tick / (totalTicks - holdTicks);
                    if (ratio <= 1.03) {
                        ratio = Math.min(ratio, 1.0);
                        double lat = (1.0 - ratio) * fromPoint.latitude + toPoint.latitude * ratio;
                        double lon = ratio * toPoint.longitude + (1.0 - ratio) * fromPoint.longitude;
                        // The NaN altitude becomes the camera's altitude.
                        camera.setPosition(new GeoPoint(lat, lon, Float.NaN, (byte) 0));
                        task.target.repaint();
                        changed = true;
                    } else {
                        changed = false;
                    }
                }
            } else {
                changed = false;
            }
            return handled | changed;
        }
        return normalHandlers.onTick(task);
    }

    public final boolean isShowing() {
        if (playing) {
            return true;
        }
        return true;
    }

    public final void draw(Canvas2D canvas) {
        canvas.setFont(Services.getMetrics().subtleStyle);
        canvas.fillClip();
        int height = canvas.getHeight();
        // The viewport is re-projected from the camera on every draw, so the map follows each
        // setPosition from onTick.
        mapViewport.onPosition(camera.getPosition());
        mapOffset.x = mapViewport.center.x;
        // The map is pushed down by (10 - centeringStep)/50 of the height, clamped so half a screen of
        // world stays on each side. With height 400 the shift is 80 at centeringStep 0 and 0 at
        // centeringStep 10.
        mapOffset.y = MathUtil.clamp(mapViewport.center.y + (10 - centeringStep) * height / 50, height / 2, worldGrid.rows - height / 2);
        if (playing) {
            playingHandlers.draw(canvas);
        } else {
            normalHandlers.draw(canvas);
        }
    }

    public final boolean acceptsInput() {
        if (playing) {
            return true;
        }
        return true;
    }

    public final Selectable findTarget(PointerEvent event) {
        if (playing) {
            Selectable target;
            // During an ad, a tap on one of its commands is passed to the controller and the round
            // is reset at once.
            if (adLayer != null && adLayer.animating && (target = adLayer.findTarget(event)) != null && (target instanceof Command2)) {
                Services.controller.handleCommand((Command2) target);
                resetGame();
                event.repaint();
                return target;
            }
            // While waiting after endRound, pointer and key input is ignored until the reset.
            if (!waiting) {
                if (event.isPointer()) {
                    long time = System.currentTimeMillis();
                    if (event.isPress()) {
                        touchDownTime = time;
                    } else if (event.isRelease()) {
                        // a long press or a double tap ends the round
                        if (touchDownTime > 0 && time - touchDownTime > 750 || lastTapTime > 0 && time - lastTapTime < 1000) {
                            endRound();
                        }
                        lastTapTime = time;
                    }
                } else if (event.isRelease()) {
                    endRound();
                }
            }
            // Playing mode always returns the shared NONE command rather than the element under
            // the event.
            return Command2.NONE;
        }
        // A press anywhere closes an open info panel before the target is looked up.
        if (infoPanel.open && event.isPress()) {
            infoPanel.dismiss();
        }
        Selectable found = normalHandlers.findTarget(event);
        pressedElement = Selection.setCurrent(pressedElement, found, event);
        if (event.isRelease()) {
            // Commands fire only on release: any pointer release, or a key release with code 128.
            if (event.isPointer() || (event.isKey() && event.keyCode == 128)) {
                boolean handled = pressedElement != null;
                if (handled) {
                    Selectable item = pressedElement;
                    // The element is released and cleared before handleCommand runs, so a command
                    // that closes the menu does not find a held element.
                    pressedElement.release();
                    pressedElement = null;
                    if (item instanceof Command2) {
                        handleCommand((Command2) item);
                    }
                }
                if (handled) {
                    view.repaint();
                }
                requestRefresh();
            }
        }
        return found;
    }

    public final boolean handleCommand(Command2 command) {
        // In playing mode any command ends the round, unless one is already waiting to reset.
        if (playing) {
            if (!waiting) {
                endRound();
            }
            return true;
        }
        int commandId = command.getId();
        // The home command toggles. With the menu expanded it closes the info panel and picks
        // menuAnimation; otherwise it leaves the menu.
        if (command == homeCommand) {
            if (menuLayer.toggleOpen()) {
                infoPanel.dismiss();
                requestRefresh();
                // The ticks returned by the menu's step call are scheduled so the opening
                // animation can run.
                scheduler.requestTicks(menuLayer.step(menuAnimation, false));
            } else {
                leaveMenu(true);
            }
            return true;
        }
        // Ids 5 and 90 open help for the command's text. Ids 1 and 2 close the menu without the
        // pick step. Id 31 starts a normal round and 35 one with a single random pick.
        if (commandId != 5 && commandId != 90) {
            if (commandId == 1 || commandId == 2) {
                Services.controller.handleCommand(command);
                dismissMenu(false);
                return true;
            }
            if (commandId == 31) {
                startRound(false);
            } else if (commandId == 35) {
                startRound(true);
            } else {
                Services.controller.handleCommand(command);
            }
        } else {
            String text = command.getText();
            TreeItemRenderer help = new TreeItemRenderer(Services.getMetrics(), Services.controller.getHelpContent(text));
            infoPanel.setContent(help);
        }
        // Help, round starts and ordinary commands all close the menu with animation afterwards.
        dismissMenu(true);
        return true;
    }

    /**
     * When Services.hasPointer() is false, the screen re-runs its own target lookup after
     * each change.
     */
    private void requestRefresh() {
        if (!Services.hasPointer()) {
            // The synthetic event makes findTarget run again, so the selection is updated without
            // a pointer.
            findTarget(PointerEvent.create(65536, 0, view));
        }
    }

    private void dismissMenu(boolean animate) {
        // Only an open menu is closed, so repeated calls do nothing.
        if (menuLayer.open) {
            menuLayer.open = false;
            leaveMenu(animate);
        }
    }

    /**
     * With animate, the menu goes through step(menuAnimation, true) and the returned ticks are
     * scheduled. Without it, the menu closes at once.
     */
    private void leaveMenu(boolean animate) {
        // Any held element is released first, so no element keeps its pressed state after the menu
        // goes.
        if (pressedElement != null) {
            pressedElement.release();
            pressedElement = null;
        }
        if (animate) {
            scheduler.requestTicks(menuLayer.step(menuAnimation, true));
        } else {
            menuLayer.reset();
        }
        requestRefresh();
    }

    private void startRound(boolean randomOne) {
        long now = System.currentTimeMillis();
        // older is three hours back and the fallback window starts 24 hours back. Example: if 4
        // items come from the last three hours, the second query asks for 10 - 4 = 6 from the
        // earlier window.
        long older = now - 10800000;
        // The ItemGroup serves both as the cursor onTick walks and, cast to ResultSink, as the
        // target the queries fill.
        resultCursor = new ItemGroup(quakeLayer.projection, quakeLayer.layer.renderer, null, -1);
        randomMode = false;
        int maxRows = randomOne ? 1 : 10;
        int count;
        if (randomOne) {
            count = quakeLayer.pickRandom((ResultSink) resultCursor);
        } else {
            count = quakeLayer.findItemsBetween((ResultSink) resultCursor, older, -1L, maxRows);
            if (count < maxRows) {
                count += quakeLayer.findItemsBetween((ResultSink) resultCursor, now - 86400000, older, maxRows - count);
            }
        }
        if (count == 0) {
            // nothing recent: fly to random places instead
            randomMode = true;
            for (int i = 0; i < maxRows; i++) {
                // Latitude spans -40 to 70 and longitude -170 to 170. With randomOne set, only one
                // random point is made.
                double lat = -40 + random.nextDouble() * 110.0D;
                double lon = -170 + random.nextDouble() * 340.0D;
                StringBuffer label = new StringBuffer();
                CoordFormat.appendLatitude(label, lat);
                label.append(" ");
                CoordFormat.appendLongitude(label, lon);
                PositionedItem item = new PositionedItem(new Caption(label.toString(), " ddd"), quakeLayer);
                quakeLayer.projection.placeItem(lat, lon, item);
                ((ResultSink) resultCursor).add(item);
                count++;
            }
        }
        if (count > 0) {
            toPoint = null;
            fromPoint = null;
            // The first leg lasts 7000 ms and holdTicks is fixed to half of it for the whole
            // round.
            totalTicks = scheduler.toTicks(7000);
            holdTicks = totalTicks / 2;
            tick = -1;
            scheduler.requestTicks(totalTicks);
            // The tile grid is set to prefetch ahead during the round; resetGame clears hasPending
            // when play ends.
            tileLayer.grid.prefetchAhead = true;
            tileLayer.grid.prefetchX = 0;
            tileLayer.grid.prefetchY = 0;
            tileLayer.grid.prefetchDistance = 196;
            tileLayer.hasPending = true;
            playing = true;
            waiting = false;
            roundCount++;
            if (adLayer != null) {
                // An ad is due on even rounds or after an ad was unavailable. Example: with
                // adUnavailable false, round 1 gives false and round 2 gives true.
                showAd = adUnavailable || roundCount % 2 == 0;
                if (showAd) {
                    synchronized (adLayer.lock) {
                        // request a new ad when the last request is old or enough rounds have passed
                        if ((System.currentTimeMillis() - adLayer.receivedTime > 300000L || ++adLayer.roundsSinceReceived > 5) && adLayer.worker.getActiveCount() == 0) {
                            adLayer.worker.enqueue(new ValueHolder("ad", (byte) 0), false);
                        }
                    }
                    return;
                }
            }
        } else {
            resultCursor = null;
        }
    }

    private void endRound() {
        // The bubble is closed and waiting is set, so further taps do nothing until resetGame
        // runs.
        bubbleLayer.step = -1;
        waiting = true;
        if (adLayer != null && showAd) {
            // With a cached ad, the pause lasts 8000 ms and the ad layer's ticks run from -1 up to
            // that same count.
            if (adLayer.isCacheValid()) {
                pauseTicks = scheduler.toTicks(8000L);
                adLayer.animating = false;
                adLayer.tick = -1;
                adLayer.maxTicks = pauseTicks;
                scheduler.requestTicks(Math.max(pauseTicks, pauseTicks));
                adUnavailable = false;
                return;
            }
            adUnavailable = true;
        }
        // Without an ad the pause is 10 ticks, but ticks are requested for at least 2000 ms, so
        // onTick keeps running past the reset when 2000 ms is more than 10 ticks.
        pauseTicks = 10;
        scheduler.requestTicks(Math.max(pauseTicks, scheduler.toTicks(2000L)));
    }

    private void resetGame() {
        // Clears every round field so the next startRound begins with empty points, a zero pause
        // and the map back at centeringStep 0.
        playing = false;
        waiting = false;
        centeringStep = 0;
        resultCursor = null;
        toPoint = null;
        fromPoint = null;
        pauseTicks = 0;
        tileLayer.hasPending = false;
        if (adLayer != null) {
            adLayer.animating = false;
            adLayer.maxTicks = 0;
        }
        requestRefresh();
    }

}
