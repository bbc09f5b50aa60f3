/*
 * Runs the swear emote for a named online target who must be in the sender's world and within 10
 * blocks. A configured line with both names is broadcast, then a task repeating each tick draws a
 * rotating three-point ring around each player and applies a potion effect or a small health loss
 * to players close to the sender. The checks in onCommand run in a fixed order and stop at the
 * first failure with a message from configuration. The task's angle counter lives inside the
 * Runnable and ends the task once it reaches 360.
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
import org.bukkit.scheduler.BukkitScheduler;

public class Swear_RabEmotions implements CommandExecutor, Listener {

    /**
     * Shared by all instances through the static field; it is needed both for getConfig and as the
     * owner passed to the scheduler.
     */
    static Main_RabEmotions plugin;

    public Swear_RabEmotions(Main_RabEmotions plugin) {
        Swear_RabEmotions.plugin = plugin;
    }

    /**
     * A false return lets Bukkit print the usage text; this happens after the custom message for
     * an offline or distant target, and silently for non-player senders.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        //Settings
        String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
        if (!(sender instanceof Player)) {
            return false;
        }
        Player player = (Player) sender;

        //No Permission
        if (!player.hasPermission("rab.swear")) {
            // The prefix goes through translateAlternateColorCodes, but the message text has every
            // & swapped for § by replaceAll, even an & that starts no colour code.
            sender.sendMessage(prefix + plugin.getConfig().getString("noperm").replaceAll("&","§"));
        }

        if(player.hasPermission("rab.swear")) {

            // If the command name is anything else, nothing is sent and true is returned.
            if (cmd.getName().equalsIgnoreCase("swear")) {

                //Specify player
                if(args.length != 0) {

                    // Only the first argument is read; any further arguments are ignored.
                    Player target = Bukkit.getPlayer(args[0]);

                    //Not online
                    if(target == null) {
                        sender.sendMessage(prefix + plugin.getConfig().getString("offline").replaceAll("&","§"));
                        // A null target stops everything here, before the distance check would
                        // dereference it.
                        return false;
                    }

                    //Distance between two players
                    double distance = player.getWorld() == target.getWorld() ? player.getLocation().distance(target.getLocation()) : Double.POSITIVE_INFINITY;
                    // Players more than 10 blocks apart, or in different worlds, get the "far" message,
                    // and nothing is broadcast or scheduled.
                    if (distance > 10) {
                        sender.sendMessage(prefix + plugin.getConfig().getString("far").replaceAll("&","§"));
                        return false;
                    }

                    //Broadcast
                    Bukkit.broadcastMessage(plugin.getConfig().getString("prefix").replaceAll("&","§") + plugin.getConfig().getString("swear").replaceAll("&","§").replace("{player}", player.getName()).replace("{target}", target.getName()));

                    BukkitScheduler scheduler = Bukkit.getScheduler();
                    // Runs every tick, starting one tick after the command, until it cancels itself
                    // once the drawing is done.
                    final int[] task = new int[1];
                    // Scheduled with a delay and period of 1 tick. The id is kept in the array so
                    // the Runnable, which can only capture effectively final locals, can cancel
                    // itself.
                    task[0] = scheduler.scheduleSyncRepeatingTask(plugin, new Runnable() {
                        // Counts from 0 in steps of 5 up to 360, giving 72 drawing runs before the
                        // cancelling run.
                        int degree;

                        public void run() {
                            if (degree < 360) {

                                // Searches around the sender only, within 2 blocks on each axis,
                                // on every run.
                                for (Entity entity : player.getNearbyEntities(2,2,2)) {

                                    if (entity instanceof Player) {

                                        // Without HEAL the player gets it for 80 ticks at
                                        // amplifier 1. A player who already has it loses 0.1
                                        // health on this run instead, with Math.max keeping the
                                        // value at 0 or above.
                                        if(!((Player) entity).hasPotionEffect(PotionEffectType.HEAL)) {
                                            ((Player) entity).addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 80, 1),true);
                                        } else {
                                            ((Player) entity).setHealth(Math.max(0, ((Player) entity).getHealth() - 0.1));
                                        }

                                    }

                                }

                                degree += 5;
                                double rad1 = Math.toRadians(degree);
                                // The three angles are 120 degrees apart, so the points form an
                                // even triangle that turns 5 degrees per tick.
                                double rad2 = Math.toRadians((degree + 120));
                                double rad3 = Math.toRadians((degree + 240));

                                //Player of things
                                Location loc1 = player.getLocation();

                                // Each point lies 2 blocks out horizontally and 1 block up; at
                                // degree 90, for example, cos is 0 and sin is 1, so the offset is
                                // (0, +1, +2).
                                loc1.add(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                player.getWorld().playEffect(loc1, Effect.GHAST_SHOOT, 100);

                                // The offset is removed before the next one is added, so each
                                // point is measured from the sender's position.
                                loc1.subtract(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                loc1.add(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);


                                player.getWorld().playEffect(loc1, Effect.GHAST_SHOOT, 100);

                                loc1.subtract(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);
                                loc1.add(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);

                                player.getWorld().playEffect(loc1, Effect.GHAST_SHOOT, 100);

                                loc1.subtract(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);

                                //Target of things
                                Location loc2 = target.getLocation();

                                // The target's location is read again on every run, so the ring
                                // moves with the target.
                                loc2.add(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                target.getWorld().playEffect(loc2, Effect.GHAST_SHOOT, 100);

                                loc2.subtract(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                loc2.add(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);

                                target.getWorld().playEffect(loc2, Effect.GHAST_SHOOT, 100);

                                loc2.subtract(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);
                                loc2.add(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);

                                target.getWorld().playEffect(loc2, Effect.GHAST_SHOOT, 100);

                                loc2.subtract(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);
                            } else {
                                // Reached on the run after degree hits 360; the return skips all
                                // drawing.
                                scheduler.cancelTask(task[0]);
                                return;
                            }
                        }
                    }, 1, 1);
                } else {
                    // Sent when no target was given; the method still returns true.
                    sender.sendMessage(prefix + plugin.getConfig().getString("specify").replaceAll("&","§"));
                }

            }
            return true;
        }
        // Reached only when the sender lacks the permission, after the noperm message.
        return false;
    }


}
