/*
 * Hands painting, picking and layer recalculation to the owning OverlayLayer, passing itself so
 * the owner knows which controller is asking. A change of view triggers a recalculation, and
 * onChanged tells the owner that its view changed. Commands whose data is a ListItem either zoom
 * to the item's bounds or go on to the item's peer host.
 */
package unnamed;

public final class ScreenController extends MapOverlay implements ScreenListener {

    private final OverlayLayer owner;

    public ScreenController(LayerHost host, CoordMapper mapper, HostView view, OverlayLayer owner) {

        super(host, mapper, view);

        this.owner = owner;
    }

    public final void onSearch() {

        owner.startLayers(this);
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

    public final void onViewChanged() {

        onRecalc();
    }

    public final void onLayerChanged(String text) {

    }

    protected final void onChanged() {

        owner.onViewChanged();
    }

    protected final void paintContent(Canvas2D canvas) {

        owner.paintLayers(canvas, this);
    }

    protected final Cursor pickInView() {

        return owner.pickInView(this);
    }

    protected final Cursor pickInArea(Rect area) {

        return owner.pickInArea(this, area);
    }

    protected final boolean onRecalc() {

        return owner.updateLayers(this);
    }

    protected final void onItemCommand(Command2 command) {

        Object data;

        // Commands whose data is not a ListItem are ignored.
        if ((data = command.getData()) instanceof ListItem) {

            ListItem item = (ListItem) data;

            // Command id 551 shows the item's bounds; any other id goes to the peer host.
            if (command.getId() == 551) {

                showArea(item.getBounds());

            } else {

                item.getPeer().onEvent(command);
            }
        }
    }
}
