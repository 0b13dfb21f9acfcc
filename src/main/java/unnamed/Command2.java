package unnamed;

/**
 * State 1 marks the item as pressed. toString gives "a<id>-s<state>", for example "a5-s1", which
 * is the icon name Overlay.drawIcon loads.
 */
public final class Command2 implements Selectable {
    public static final Command2 NONE = new Command2(0);
    private final int id;
    private final String text;
    private final Object data;
    private Caption label;
    private int state;

    public Command2(int id) {
        this(id, null, null);
    }

    public Command2(int id, String text) {
        this(id, text, null);
    }

    public Command2(int id, String text, Object data) {
        this.id = id;
        this.text = text;
        this.data = data;
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append('a');
        buf.append(this.id).append("-s").append(this.state);
        return buf.toString();
    }

    public final int getId() {
        return this.id;
    }

    public final String getText() {
        return this.text;
    }

    public final Object getData() {
        return this.data;
    }

    public final void setLabel(Caption label) {
        this.label = label;
    }

    public final Caption getModel() {
        return this.label;
    }

    /**
     * Sets the state to 1, so this always returns true.
     */
    public final boolean isClickable() {
        this.state = 1;
        return isSelectable();
    }

    /**
     * Resets the state, so this always returns false.
     */
    public final boolean isFocusable() {
        this.state = 0;
        return isSelectable();
    }

    public final boolean isSelectable() {
        return this.state == 1;
    }
}
