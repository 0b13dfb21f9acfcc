/*
 * Callback that supplies the label for a Command2, given the label that would be used otherwise.
 */
package unnamed;

public interface CommandLabelProvider {
   String getCommandLabel(Command2 cmd, String defaultLabel);
}
