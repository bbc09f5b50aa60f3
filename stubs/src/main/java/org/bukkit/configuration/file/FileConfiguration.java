// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: the values of a config
// file, with the plug-in's shipped file giving any key it lacks.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
  private final Map<String, Object> values;
  private final Map<String, Object> defaults;

  public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
    this.values = values;
    this.defaults = defaults;
  }

  public String getString(String path) {
    Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
    return value == null ? null : value.toString();
  }
}
