/*
 * Runs the spit emote: a player names an online target within 10 blocks in the same world, a
 * configured message with both names is broadcast, and a repeating task then spins particles
 * around both players while affecting players near the sender. onCommand checks the sender type,
 * the permission, the argument and the distance in that order, and stops at the first failure.
 * Only a full pass reaches the scheduler. The task keeps its own angle counter and cancels itself,
 * so separate uses share nothing but the static plugin reference.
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

public class Spit_RabEmotions implements CommandExecutor, Listener {

    /**
     * Static, so every instance shares it and the last constructor call sets it; onCommand and the
     * scheduled task read configuration and register with the scheduler through it.
     */
    static Main_RabEmotions plugin;

    public Spit_RabEmotions(Main_RabEmotions plugin) {
        Spit_RabEmotions.plugin = plugin;
    }

    /**
     * Returns false for a non-player sender, a missing permission, an offline target or a
     * too-distant target, which makes Bukkit show the command's usage text; returns true
     * otherwise, including when no target was named or the command name differs.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        //Settings
        String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
        // Any sender that is not a Player is rejected here, before the cast below could throw
        // ClassCastException.
        if (!(sender instanceof Player)) {
            return false;
        }
        Player player = (Player) sender;

        //No Permission
        if (!player.hasPermission("rab.spit")) {
            // Only the message is sent here; control falls through to the second permission test,
            // which skips its block, so the method returns false.
            sender.sendMessage(prefix + plugin.getConfig().getString("noperm").replaceAll("&","§"));
        }

        // Tests the same permission again, so for any sender exactly one of the two permission
        // branches does work.
        if(player.hasPermission("rab.spit")) {
            if (cmd.getName().equalsIgnoreCase("spit")) {

                //Specify player
                if(args.length != 0) {

                    Player target = Bukkit.getPlayer(args[0]);

                    //Not online
                    if(target == null) {
                        sender.sendMessage(prefix + plugin.getConfig().getString("offline").replaceAll("&","§"));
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
                    Bukkit.broadcastMessage(plugin.getConfig().getString("prefix").replaceAll("&","§") + plugin.getConfig().getString("spit").replaceAll("&","§").replace("{player}", player.getName()).replace("{target}", target.getName()));

                    BukkitScheduler scheduler = Bukkit.getScheduler();
                    // Runs every tick, starting one tick after the command, until it cancels itself
                    // once the drawing is done.
                    final int[] task = new int[1];
                    // The task id goes into a one-element array because the anonymous Runnable can
                    // only capture effectively final locals. The task first runs a tick later on
                    // the same main thread, so the id is stored before the Runnable can read it.
                    task[0] = scheduler.scheduleSyncRepeatingTask(plugin, new Runnable() {
                        // Starts at 0 and rises by 5 on each drawing run, so the ring is drawn 72
                        // times (5 to 360) before the check below cancels the task.
                        int degree;

                        public void run() {
                            // After 72 drawing runs degree equals 360, so the 73rd run takes the
                            // else branch and cancels; the animation lasts about 73 ticks.
                            if (degree < 360) {

                                // The box reaches 2 blocks each way around the sender, not the
                                // target, and is searched again on every run, so players who walk
                                // in or out are picked up or dropped tick by tick.
                                for (Entity entity : player.getNearbyEntities(2,2,2)) {

                                    if (entity instanceof Player) {

                                        // A player without glowing gets it for 80 ticks at
                                        // amplifier 1. A player who already has it loses 0.1
                                        // health on that run instead, clamped at 0 so setHealth is
                                        // not given a negative value.
                                        if(!((Player) entity).hasPotionEffect(PotionEffectType.GLOWING)) {
                                            ((Player) entity).addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 80, 1),true);
                                        } else {
                                            ((Player) entity).setHealth(Math.max(0, ((Player) entity).getHealth() - 0.1));
                                        }

                                    }

                                }

                                // Raised before use, so the first points sit at 5, 125 and 245
                                // degrees.
                                degree += 5;
                                double rad1 = Math.toRadians(degree);
                                double rad2 = Math.toRadians((degree + 120));
                                double rad3 = Math.toRadians((degree + 240));

                                //Player of things
                                Location loc1 = player.getLocation();

                                // The point is offset by radius 2 horizontally and 1 block up from
                                // the sender's location. For example, at degree 5 cos is about
                                // 0.996 and sin about 0.087, so the point is about (+1.99, +1,
                                // +0.17).
                                loc1.add(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                player.getWorld().playEffect(loc1, Effect.SNOWBALL_BREAK, 50);

                                // Taking away the same offset before adding the next one keeps
                                // each of the three points relative to the sender's position
                                // rather than to the previous point.
                                loc1.subtract(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                loc1.add(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);


                                player.getWorld().playEffect(loc1, Effect.SNOWBALL_BREAK, 50);

                                loc1.subtract(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);
                                loc1.add(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);

                                player.getWorld().playEffect(loc1, Effect.SNOWBALL_BREAK, 50);

                                loc1.subtract(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);

                                //Target of things
                                Location loc2 = target.getLocation();

                                // The same triangle is drawn at the same angles around the target,
                                // so both rings turn in step. The target's position is read on
                                // every run, so the ring follows the target if it moves after the
                                // distance check.
                                loc2.add(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                target.getWorld().playEffect(loc2, Effect.SNOWBALL_BREAK, 50);

                                loc2.subtract(Math.cos(rad1) * 2, 1, Math.sin(rad1) * 2);
                                loc2.add(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);


                                target.getWorld().playEffect(loc2, Effect.SNOWBALL_BREAK, 50);

                                loc2.subtract(Math.cos(rad2) * 2, 1, Math.sin(rad2) * 2);
                                loc2.add(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);

                                target.getWorld().playEffect(loc2, Effect.SNOWBALL_BREAK, 50);

                                loc2.subtract(Math.cos(rad3) * 2, 1, Math.sin(rad3) * 2);
                            } else {
                                // Cancels by the id stored in the array; the return ends this last
                                // run without drawing anything.
                                scheduler.cancelTask(task[0]);
                                return;
                            }
                        }
                    }, 1, 1);
                } else {
                    // Reached with the permission but no argument; true is still returned below,
                    // so no usage text follows this message.
                    sender.sendMessage(prefix + plugin.getConfig().getString("specify").replaceAll("&","§"));
                }
            }
            return true;
        }
        return false;
    }



}
