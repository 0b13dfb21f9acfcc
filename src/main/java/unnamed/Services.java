package unnamed;

/**
 * Static registry of shared services. Each field must be set before the methods using it are
 * called.
 */
public final class Services {
	/**
	 * The currently active screen.
	 */
	public static Host currentScreen;

	public static Cache platform;
	public static Tracker navigation;
	public static Toggleable settings;

	private Services() {
		super();
	}

	public static ScreenData getCurrentScreenData() {
		// currentScreen must be set or this throws NullPointerException.
		return currentScreen.getScreenData();
	}

	public static Theme getCurrentMenu() {
		return currentScreen.getMenu();
	}

	/**
	 * Labels are resolved once, from the current screen at creation, with "?" as fallback. The
	 * given commands get their labels set in place.
	 */
	public static IndexedSource createMenu(Command2[] cmds) {
		ObjectList list = new ObjectList(cmds.length);
		for (int i = 0; i < cmds.length; i++) {
			final Command2 c = cmds[i];
			final TitledRef r = new TitledRef(getCurrentScreenData().getCommandLabel(c, "?"));
			c.setLabel(r);
			list.add(c);
		}

		return list;
	}

	public static boolean isFeatureEnabled() {
		return settings.isEnabled();
	}
}
