// Stand-in for Bukkit's org.bukkit.Effect: the particle effects the plug-in plays.
package org.bukkit;

public enum Effect {
  CLOUD, COLOURED_DUST, FOOTSTEP, GHAST_SHOOT, HAPPY_VILLAGER, HEART, INSTANT_SPELL, LAVADRIP,
  SMALL_SMOKE, SNOWBALL_BREAK, WATERDRIP
}
