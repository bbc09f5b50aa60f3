// Stand-in for Bukkit's org.bukkit.Server and the Minecraft server behind it: it loads the plug-in
// that plugin.yml on the class path names, lets players join and type commands, runs ticks and
// stops. Everything a player or the console would see goes, one line each, to the given output.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
  private final File folder;
  private final Consumer<String> out;
  private final Logger logger = Logger.getAnonymousLogger();
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private final Map<String, World> worlds = new HashMap<String, World>();
  private final List<Player> players = new ArrayList<Player>();
  private JavaPlugin plugin;

  public Server(File folder, final Consumer<String> out) {
    this.folder = folder;
    this.out = out;
    logger.setUseParentHandlers(false);
    logger.addHandler(new Handler() {
      public void publish(LogRecord record) {
        out.accept("[" + record.getLevel() + "] " + record.getMessage());
      }
      public void flush() {
      }
      public void close() {
      }
    });
    Bukkit.setServer(this);
  }

  /** The console: its messages are printed, and it has every permission. */
  public CommandSender getConsoleSender() {
    // A new sender on every call; Bukkit hands back a single console sender.
    return new CommandSender() {
      public void sendMessage(String message) {
        print("[to CONSOLE] " + message);
      }

      public boolean hasPermission(String name) {
        return true;
      }

      public String getName() {
        return "CONSOLE";
      }
    };
  }

  public Logger getLogger() {
    return logger;
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public BukkitScheduler getScheduler() {
    return scheduler;
  }

  public void print(String line) {
    out.accept(line);
  }

  /** Loads the plug-in that plugin.yml names, constructs it and enables it. */
  @SuppressWarnings("unchecked")
  public void load() throws Exception {
    Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    String name = (String) description.get("name");
    plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
    plugin.init(new File(folder, "plugins/" + name), (Map<String, Map<String, Object>>) description.get("commands"));
    logger.info("Enabling " + name + " v" + description.get("version"));
    plugin.onEnable();
  }

  /** A player joins the named world, which is made when its first player joins. */
  public Player join(String name, String worldName, double x, double y, double z) {
    World world = worlds.computeIfAbsent(worldName, n -> new World(this));
    Player player = new Player(name, new Location(world, x, y, z));
    world.getEntities().add(player);
    players.add(player);
    logger.info(name + " joined at " + player.getLocation());
    return player;
  }

  public Player getPlayer(String name) {
    for (Player player : players) {
      // Whole names only, ignoring case; Bukkit's getPlayer also matches a player by the start of
      // the name.
      if (player.getName().equalsIgnoreCase(name)) {
        return player;
      }
    }
    return null;
  }

  public int broadcastMessage(String message) {
    int count = 0;
    for (Player player : players) {
      player.sendMessage(message);
      count++;
    }
    print("[broadcast] " + message);
    return count;
  }

  /** Runs a command line, without its slash, as the sender typed it. */
  public boolean dispatchCommand(CommandSender sender, String commandLine) {
    String[] words = commandLine.trim().split(" +");
    // Only the plug-in's commands exist here; Bukkit also has built-in commands such as help.
    PluginCommand command = plugin.getCommand(words[0]);
    if (command == null) {
      sender.sendMessage("Unknown command: " + words[0]);
      return false;
    }
    return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
  }

  /** One tick passes: the due tasks run, and the potion effects count down. */
  public void tick() {
    scheduler.tick();
    for (Player player : players) {
      player.tickEffects();
    }
  }

  public void stop() {
    plugin.onDisable();
  }
}
