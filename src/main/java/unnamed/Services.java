/*
 * Static registry of the active controller, platform cache, tracker and screen, with helpers that
 * delegate to them. Each helper dereferences its field directly, so the fields must be assigned
 * before first use.
 */
package unnamed;

public final class Services {
	/**
	 * The currently active screen.
	 */
	public static NavigationController controller;

	public static Cache platform;
	public static Tracker tracker;
	public static Toggleable screen;

	private Services() {
		super();
	}

	public static CommandLabelProvider getLabelProvider() {
		// controller must be set or this throws NullPointerException.
		return controller.getLabelProvider();
	}

	public static Metrics getMetrics() {
		return controller.getMetrics();
	}

	public static IndexedSource createMenu(Command2[] commands) {
		// Each command's caption is set in place from the controller's label provider, with "?" as
		// the fallback, and the commands are returned in their given order.
		ObjectList list = new ObjectList(commands.length);
		for (int i = 0; i < commands.length; i++) {
			final Command2 command = commands[i];
			command.setCaption(new Caption(getLabelProvider().getCommandLabel(command, "?")));
			list.add(command);
		}

		return list;
	}

	public static boolean hasPointer() {
		return screen.hasPointer();
	}
}
