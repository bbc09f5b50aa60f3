// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: a plug-in's commands, data folder,
// logger and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
  private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
  private File dataFolder;
  private FileConfiguration config;

  /** Called by the server that loads the plug-in, with what its plugin.yml declares. */
  public final void init(File dataFolder, Map<String, Map<String, Object>> declared) {
    this.dataFolder = dataFolder;
    for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
      commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
    }
  }

  public PluginCommand getCommand(String name) {
    return commands.get(name.toLowerCase());
  }

  public File getDataFolder() {
    return dataFolder;
  }

  public Logger getLogger() {
    // This hands out the server's own logger, so messages carry no plug-in name, unlike Bukkit's
    // JavaPlugin, whose logger prefixes each message with the plug-in's name.
    return Bukkit.getServer().getLogger();
  }

  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    if (file.exists()) {
      return;
    }
    dataFolder.mkdirs();
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
      Files.copy(in, file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public FileConfiguration getConfig() {
    if (config == null) {
      reloadConfig();
    }
    return config;
  }

  public void reloadConfig() {
    File file = new File(dataFolder, "config.yml");
    try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("config.yml");
        InputStream in = file.exists() ? new FileInputStream(file) : null) {
      config = new FileConfiguration(read(in), read(shipped));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static Map<String, Object> read(InputStream in) {
    Map<String, Object> values = in == null ? null : new Yaml().<Map<String, Object>>load(in);
    return values == null ? new HashMap<String, Object>() : values;
  }

  public void onEnable() {
  }

  public void onDisable() {
  }
}
