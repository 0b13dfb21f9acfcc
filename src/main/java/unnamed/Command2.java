/*
 * Command2 is an identified command that carries optional text, data and a caption, plus a pressed
 * state that press and release set. It implements Selectable, so it can be the target found for an
 * input event and handed to a command handler. NONE (id 0) is a shared instance for the case where
 * a command must be returned but none applies. toString encodes id and state, and Overlay.drawIcon
 * uses that string as part of an icon file name.
 */
package unnamed;

public final class Command2 implements Selectable {
    public static final Command2 NONE = new Command2(0);
    private final int id;
    private final String text;
    private final Object data;
    private Caption caption;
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

    /**
     * The result is 'a', the id, "-s" and the state, so id 7 pressed gives "a7-s1" and released
     * gives "a7-s0"; a change here changes the icon paths Overlay.drawIcon builds.
     */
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

    public final void setCaption(Caption caption) {
        this.caption = caption;
    }

    public final Caption getCaption() {
        return this.caption;
    }

    /**
     * Sets state to 1 and reports it, so it always returns true; release below always returns
     * false.
     */
    public final boolean press() {
        this.state = 1;
        return isPressed();
    }

    public final boolean release() {
        this.state = 0;
        return isPressed();
    }

    public final boolean isPressed() {
        return this.state == 1;
    }
}
