// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType: the effects the plug-in gives.
package org.bukkit.potion;

public enum PotionEffectType {
  BLINDNESS, CONFUSION, GLOWING, HEAL, HEALTH_BOOST, LEVITATION, LUCK, SPEED
}
