// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: the plug-in only holds it.
package org.bukkit.plugin;

public class PluginManager {
}
