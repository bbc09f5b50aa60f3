// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command that plugin.yml declares,
// handed to its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
  private CommandExecutor executor;

  public PluginCommand(String name) {
    super(name);
  }

  public void setExecutor(CommandExecutor executor) {
    this.executor = executor;
  }

  @Override
  public boolean execute(CommandSender sender, String commandLabel, String[] args) {
    return executor.onCommand(sender, this, commandLabel, args);
  }
}
