// Stand-in for Bukkit's org.bukkit.potion.PotionEffect: an effect, how many ticks it lasts, and
// how strong it is.
package org.bukkit.potion;

public class PotionEffect {
  private final PotionEffectType type;
  private final int duration;
  private final int amplifier;

  public PotionEffect(PotionEffectType type, int duration, int amplifier) {
    this.type = type;
    this.duration = duration;
    this.amplifier = amplifier;
  }

  public PotionEffectType getType() {
    return type;
  }

  public int getDuration() {
    return duration;
  }

  public int getAmplifier() {
    return amplifier;
  }
}
