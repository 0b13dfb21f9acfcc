package unnamed;

/**
 * Takes the commands of soft keys and menus.
 */
public interface CommandHandler {

	boolean handleCommand(Command2 command);
}
