package unnamed;

/**
 * Builds the help, about and info trees from text lines. A line without indent is a title (type
 * 10) that takes the lines after it as children: " -" is a rule (50), " ^text" small print (21)
 * and any other indented line text (20).
 */
public final class MenuBuilder extends MenuItem {
    private final ObjectList children = new ObjectList();

    private MenuBuilder(int type, String label) {
        super(type, label);
    }

    public final IndexedSource getChildren() {
        return children;
    }

    /**
     * The root has no label; lines before the first title hang from it directly.
     */
    public static MenuItem parseMenu(String[] lines) {
        MenuBuilder root = new MenuBuilder(0, null);
        MenuBuilder parent = root;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (!line.startsWith(" ")) {
                root.children.add(parent = new MenuBuilder(10, line));
            } else if (line.startsWith(" -")) {
                parent.children.add(new MenuItem(50));
            } else if (line.startsWith(" ^")) {
                parent.children.add(new MenuItem(21, line.substring(2)));
            } else {
                parent.children.add(new MenuItem(20, line.trim()));
            }
        }
        return root;
    }
}
