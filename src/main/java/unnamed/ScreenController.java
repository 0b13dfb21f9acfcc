package unnamed;

/**
 * A MapOverlay that delegates painting, picking and ticking to its owning OverlayLayer, passing
 * itself so the owner knows which controller is calling.
 */
public final class ScreenController extends MapOverlay implements ScreenListener {

    private final OverlayLayer owner;

    public ScreenController(LayerHost host, CoordMapper mapper, HostView view, OverlayLayer owner) {

        super(host, mapper, view);

        this.owner = owner;
    }

    public final void onStart() {

        // Registers with the owner for input as soon as the screen starts.
        owner.notifyInput(this);
    }

    public final void onRefresh() {

        refreshState();
    }

    public final boolean isInteractive() {

        return true;
    }

    public final boolean handleEvent(ScheduledTask task) {

        return false;
    }

    public final void onRefresh2() {

        onRecalc();
    }

    public final void onCommand(String text) {

    }

    protected final void onChanged() {

        owner.onRefresh2();
    }

    protected final void paintContent(Canvas2D canvas) {

        owner.paintItems(canvas, this);
    }

    protected final Cursor createDefaultLoader() {

        return owner.pickAt(this);
    }

    protected final Cursor createLoaderFor(Rect area) {

        return owner.pickItem(this, area);
    }

    protected final boolean onRecalc() {

        return owner.tickItems(this);
    }

    protected final void onResult(Command2 command) {

        Object data;

        // Only commands carrying a ListItem are acted on. Id 551 selects the item's rect here;
        // every other id goes to the item's peer.
        if ((data = command.getData()) instanceof ListItem) {

            ListItem item = (ListItem) data;

            if (command.getId() == 551) {

                setSelection(item.getBounds());

            } else {

                item.getPeer().onEvent(command);
            }
        }
    }
}
