package unnamed;

/**
 * Static registry of shared services. Each field must be set before the methods using it are
 * called.
 */
public final class Services {
	/**
	 * The currently active screen.
	 */
	public static NavigationController currentScreen;

	public static Cache platform;
	public static Tracker navigation;
	public static Toggleable settings;

	private Services() {
		super();
	}

	public static CommandLabelProvider getCurrentScreenData() {
		// currentScreen must be set or this throws NullPointerException.
		return currentScreen.getLabelProvider();
	}

	public static Metrics getCurrentMenu() {
		return currentScreen.getMetrics();
	}

	/**
	 * Labels are resolved once, from the current screen at creation, with "?" as fallback. The
	 * given commands get their labels set in place.
	 */
	public static IndexedSource createMenu(Command2[] commands) {
		ObjectList list = new ObjectList(commands.length);
		for (int i = 0; i < commands.length; i++) {
			final Command2 command = commands[i];
			command.setCaption(new Caption(getCurrentScreenData().getCommandLabel(command, "?")));
			list.add(command);
		}

		return list;
	}

	public static boolean isFeatureEnabled() {
		return settings.hasPointer();
	}
}
