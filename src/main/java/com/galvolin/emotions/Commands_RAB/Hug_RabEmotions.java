/*
 * Runs hug <player>: after permission, online and 10-block range checks, it broadcasts the
 * configured hug text and starts a repeating task that circles heart particles around both
 * players. The task fires every tick, adds 5 degrees to a counter each time, and cancels itself
 * once the counter reaches 360, which gives 72 drawing ticks. On each tick, players near the
 * sender either gain a HEAL effect or lose a little health, and three hearts 120 degrees apart are
 * drawn around each of the two players.
 */
package com.galvolin.emotions.Commands_RAB;

import com.galvolin.emotions.Main_RabEmotions;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Hug_RabEmotions
implements CommandExecutor, Listener {
  /**
   * The field is static, so each construction overwrites it. The scheduler call and every config
   * read use the instance set last.
   */
  static Main_RabEmotions plugin;
  public Hug_RabEmotions(Main_RabEmotions plugin) {
    Hug_RabEmotions.plugin = plugin;
  }
  public boolean onCommand(final CommandSender sender, Command cmd,
  String commandLabel, String[] args) {

    String prefix = ChatColor.
    translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
    if (!(sender instanceof Player)) {
      return false;
    }
    final Player player = (Player)sender;

    // Without rab.hug the sender gets noperm. The second check below then skips straight to return
    // false.
    if (!player.hasPermission("rab.hug")) {
      sender.sendMessage(prefix + plugin.getConfig().getString("noperm").
      replaceAll("&", "§"));
    }
    if (player.hasPermission("rab.hug")) {
      if (cmd.getName().equalsIgnoreCase("hug")) {
        // Only args[0] is used; any further arguments are ignored.
        if (args.length != 0) {
          // This is null when no online player matches the name, and the offline message is sent
          // instead.
          final Player target = Bukkit.getPlayer(args[0]);
          if (target == null) {
            sender.sendMessage(prefix + plugin.getConfig().getString("offline").
            replaceAll("&", "§"));
            return false;
          }
          // Players in different worlds get infinity, so they fail the 10-block check instead of
          // reaching Location.distance, which needs both locations in one world.
          double distance = player.getWorld() == target.getWorld() ? player.getLocation().distance(target.getLocation()) : Double.POSITIVE_INFINITY;
          if (distance > 10.0D) {
            sender.sendMessage(prefix + plugin.getConfig().getString("far").
            replaceAll("&", "§"));
            return false;
          }
          // The message goes to every online player. The {player} and {target} tokens in the hug
          // template are replaced by the two names.
          Bukkit.broadcastMessage(plugin.getConfig().getString("prefix").
          replaceAll("&", "§") + plugin.getConfig().getString("hug").
          replaceAll("&", "§").replace("{player}", player.getName()).
          replace("{target}", target.getName()));

          // A one-slot array lets the anonymous Runnable read the task id, which is only known
          // after scheduleSyncRepeatingTask returns. The 1-tick delay ensures it is set before the
          // first run.
          final int[] task = new int[1];
          task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            // The counter starts at 0 and grows before drawing, so drawn angles go 5, 10 … 360.
            // The tick after 360 cancels the task.
            int degree;
            public void run() {
              if (this.degree >= 360) {
                Bukkit.getScheduler().cancelTask(task[0]);
                return;
              }
              // This scans a 2-block box around the sender, not the target. getNearbyEntities
              // excludes the sender itself.
              for (Entity entity : player.getNearbyEntities(2.0D, 2.0D, 2.0D)) {
                if (!(entity instanceof Player)) {
                  continue;
                }
                // A player without HEAL gets it for 80 ticks at amplifier 1. A player already
                // under it loses 0.1 health per tick, floored at 0.
                if (!((Player)entity).hasPotionEffect(PotionEffectType.HEAL)) {
                  ((Player)entity).addPotionEffect(new PotionEffect
                  (PotionEffectType.HEAL, 80, 1), true);
                }
                else {
                  ((Player)entity).setHealth
                  (Math.max(0, ((Player)entity).getHealth() - 0.1D));
                }
              }
              this.degree += 5;

              // Offsets of 120 and 240 degrees give three evenly spaced points; at degree 90 they
              // sit at 90, 210 and 330 degrees.
              double angle1 = Math.toRadians(this.degree);
              double angle2 = Math.toRadians(this.degree + 120);
              double angle3 = Math.toRadians(this.degree + 240);

              Location loc = player.getLocation();
              // The point is 2 blocks out on x/z and 1 block up. At angle 0 it is (+2, +1, 0) from
              // the feet.
              loc.add(Math.cos(angle1) * 2.0D, 1.0D, Math.sin(angle1) * 2.0D);
              player.getWorld().playEffect(loc, Effect.HEART, 50);
              // Undoing the offset restores the centre, so each point is measured from the player
              // and not from the previous point.
              loc.subtract(Math.cos(angle1) * 2.0D, 1.0D, Math.sin(angle1) * 2.0D);

              loc.add(Math.cos(angle2) * 2.0D, 1.0D, Math.sin(angle2) * 2.0D);
              player.getWorld().playEffect(loc, Effect.HEART, 50);
              loc.subtract(Math.cos(angle2) * 2.0D, 1.0D, Math.sin(angle2) * 2.0D);

              loc.add(Math.cos(angle3) * 2.0D, 1.0D, Math.sin(angle3) * 2.0D);
              player.getWorld().playEffect(loc, Effect.HEART, 50);
              loc.subtract(Math.cos(angle3) * 2.0D, 1.0D, Math.sin(angle3) * 2.0D);

              // The target's ring reuses the same angles, so both rings turn in step.
              Location loct = target.getLocation();
              loct.add(Math.cos(angle1) * 2.0D, 1.0D, Math.sin(angle1) * 2.0D);
              target.getWorld().playEffect(loct, Effect.HEART, 50);
              loct.subtract(Math.cos(angle1) * 2.0D, 1.0D, Math.sin(angle1) * 2.0D);

              loct.add(Math.cos(angle2) * 2.0D, 1.0D, Math.sin(angle2) * 2.0D);
              target.getWorld().playEffect(loct, Effect.HEART, 50);
              loct.subtract(Math.cos(angle2) * 2.0D, 1.0D, Math.sin(angle2) * 2.0D);

              loct.add(Math.cos(angle3) * 2.0D, 1.0D, Math.sin(angle3) * 2.0D);
              target.getWorld().playEffect(loct, Effect.HEART, 50);
              loct.subtract(Math.cos(angle3) * 2.0D, 1.0D, Math.sin(angle3) * 2.0D);
            }
          }, 1L, 1L);
        }
        else {
          // Sent when no target name was given.
          sender.sendMessage(prefix + plugin.getConfig().getString("specify").
          replaceAll("&", "§"));
        }
      }
      // This also returns true after the specify message, so Bukkit shows no usage text.
      return true;
    }
    // Only reached without rab.kiss… only reached without rab.hug, after the noperm message.
    return false;
  }
}
