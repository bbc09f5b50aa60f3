// Stand-in for Bukkit's org.bukkit.entity.Player: a player online, with permissions, potion
// effects and health. What happens to the player is printed through the server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements CommandSender {
  private final String name;
  private final Set<String> permissions = new HashSet<String>();
  private final Map<PotionEffectType, Integer> effectTicksLeft = new TreeMap<PotionEffectType, Integer>();
  private boolean op;
  private double health = 20.0;

  public Player(String name, Location location) {
    super(location);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void sendMessage(String message) {
    getWorld().getServer().print("[to " + name + "] " + message);
  }

  public void setOp(boolean value) {
    op = value;
  }

  /** Stands in for a permissions plug-in granting one node. */
  public void grantPermission(String node) {
    permissions.add(node);
  }

  public boolean hasPermission(String node) {
    // An op has every node here; on Bukkit an op still lacks nodes that default to false.
    return op || permissions.contains(node);
  }

  public boolean hasPotionEffect(PotionEffectType type) {
    return effectTicksLeft.containsKey(type);
  }

  public boolean addPotionEffect(PotionEffect effect, boolean force) {
    effectTicksLeft.put(effect.getType(), effect.getDuration());
    getWorld().getServer().print("[potion] " + name + " gets " + effect.getType() + " for "
        + effect.getDuration() + " ticks at amplifier " + effect.getAmplifier());
    return true;
  }

  /** One tick passes: each potion effect runs out once its duration is over. */
  public void tickEffects() {
    // Effects only count down here, and none of them acts on the player.
    for (Iterator<Map.Entry<PotionEffectType, Integer>> it = effectTicksLeft.entrySet().iterator(); it.hasNext();) {
      Map.Entry<PotionEffectType, Integer> effect = it.next();
      if (effect.getValue() <= 1) {
        it.remove();
      } else {
        effect.setValue(effect.getValue() - 1);
      }
    }
  }

  public double getHealth() {
    return health;
  }

  /** Health outside 0 to 20 is refused with an IllegalArgumentException, as on a real server. */
  public void setHealth(double health) {
    if (health < 0 || health > 20.0) {
      throw new IllegalArgumentException("Health must be between 0 and 20.0, not " + health);
    }
    this.health = health;
    getWorld().getServer().print(String.format(Locale.ROOT, "[health] %s %.1f", name, health));
  }
}
