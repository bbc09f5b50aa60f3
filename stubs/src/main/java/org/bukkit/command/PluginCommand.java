// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command that plugin.yml declares,
// handed to its executor, with its usage line from plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
  private final String usage;
  private CommandExecutor executor;

  public PluginCommand(String name, String usage) {
    super(name);
    this.usage = usage;
  }

  public void setExecutor(CommandExecutor executor) {
    this.executor = executor;
  }

  /** When the executor returns false, the sender gets the usage line, as on a real server. */
  @Override
  public boolean execute(CommandSender sender, String commandLabel, String[] args) {
    boolean success = executor.onCommand(sender, this, commandLabel, args);
    if (!success && usage != null) {
      // Sent as written; Bukkit puts the label in for <command> and sends each line separately.
      sender.sendMessage(usage);
    }
    return success;
  }
}
