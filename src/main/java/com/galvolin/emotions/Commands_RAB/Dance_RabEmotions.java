/*
 * Handles the dance command. After checking the permission, the named target and that the target
 * is within 10 blocks in the same world, it broadcasts the configured "dance" text with {player}
 * and {target} filled in. It then schedules a per-tick task. For 72 ticks that task circles three
 * water-drip particle points around both players. Players within 2 blocks of the sender get nausea
 * (CONFUSION), or lose 0.1 health each tick while it lasts. Messages come from the config of the
 * plugin held in the shared static field.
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

public class Dance_RabEmotions implements CommandExecutor, Listener
{
	/**
	 * One field for all instances of this class. The latest constructor call decides which plugin
	 * owns the scheduled tasks and supplies config strings.
	 */
	static Main_RabEmotions plugin;

    public Dance_RabEmotions(Main_RabEmotions plugin)
    {
            this.plugin = plugin;
    }
    /**
     * False covers a non-player sender, no permission, a mismatched command name, an offline
     * target and a target over 10 blocks away. True covers a missing argument (after the specify
     * message) and a started animation.
     */
    @Override
	public boolean onCommand(final CommandSender sender, Command cmd, String commandLabel, final String[] args)
	{
		String prefix = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("prefix"));
		if (!(sender instanceof Player))
		{
			return false;
		}
		final Player player = (Player) sender;
			      // A sender lacking rab.dance gets the noperm message and then drops to the final
			      // return false.
			      if (!player.hasPermission("rab.dance"))
			      {
			    	  sender.sendMessage(prefix + plugin.getConfig().getString("noperm").replaceAll("&", "§"));
			      }
					if (player.hasPermission("rab.dance"))
					{
						if (!cmd.getName().equalsIgnoreCase("dance")) 
						{
							return false;
						}
						if (args.length == 0)
							sender.sendMessage(prefix + plugin.getConfig().getString("specify").replaceAll("&", "§"));
						else
						{
						    final Player target=Bukkit.getPlayer(args[0]);
						    if (target==null) 
						    {
						    	sender.sendMessage(prefix + plugin.getConfig().getString("offline").replaceAll("&", "§"));
						    	return false;
						    }
						    // Players in different worlds get infinity instead of a distance call,
						    // so they always fail the range test.
						    double distance = player.getWorld() == target.getWorld() ? player.getLocation().distance(target.getLocation()) : Double.POSITIVE_INFINITY;
						    if(distance > 10) 
						    {
						    	sender.sendMessage(prefix + plugin.getConfig().getString("far").replaceAll("&", "§"));
						    	return false;
						    } 
						  //broadcasts a message
						    Bukkit.broadcastMessage(plugin.getConfig().getString("prefix").replaceAll("&", "§")+plugin.getConfig().getString("dance").replaceAll("&", "§").replace("{player}",player.getName()).replace("{target}",target.getName()));
						  //Spins particles around both players and makes nearby players dizzy.
						  final int[] task = new int[1];
						  // The task id is assigned only after scheduling returns, so it is stored
						  // in an array the runnable can read when it needs to cancel.
						  task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() 
						  {
			
								// Per-task state kept across runs: 0, 5, ... 355 each produce a
								// frame, which gives 72 frames before 360 ends the task.
								int degree=0;
								public void run() 
								{
									if (degree<360) 
									{
										// Only players inside the 2-block box around the sender
										// are affected, and the check repeats every tick.
										for(final Entity entity : player.getNearbyEntities(2.0D, 2.0D, 2.0D)) 
										{											
											//Check if the entity is a player. Skip it if not
								            if (!(entity instanceof Player))
								            {
								            	continue;
								            }
								            else
								            {
								            	//If the player already has the effect deal some damage. If not, add the effect
												if (!((Player) entity).hasPotionEffect(PotionEffectType.CONFUSION))
												{
												    ((Player) entity).addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 80, 1),true);
												}
												else
												{
													((Player) entity).setHealth(Math.max(0, ((Player) entity).getHealth()-0.1));
												}
								            }
										}
										degree+=5;
										// Offsets 120 degrees apart make three evenly spaced
										// drips. At degree 90, for example, the angles are 90, 210
										// and 330, and the first point is 2 blocks along +z and 1
										// block up.
										double angle1=Math.toRadians(degree), angle2=Math.toRadians(degree+120), angle3=Math.toRadians(degree+240);
										// A copy of the player's position, used as the ring
										// centre. Each add is reversed by the matching subtract
										// before the next point is placed.
										Location loc=player.getLocation();
										loc.add(Math.cos(angle1)*2, 1, Math.sin(angle1)*2);
										player.getWorld().playEffect(loc, Effect.WATERDRIP, 50);
										loc.subtract(Math.cos(angle1)*2, 1, Math.sin(angle1)*2);
										loc.add(Math.cos(angle2)*2, 1, Math.sin(angle2)*2);
										player.getWorld().playEffect(loc, Effect.WATERDRIP, 50);
										loc.subtract(Math.cos(angle2)*2, 1, Math.sin(angle2)*2);
										loc.add(Math.cos(angle3)*2, 1, Math.sin(angle3)*2);
										player.getWorld().playEffect(loc, Effect.WATERDRIP, 50);
										loc.subtract(Math.cos(angle3)*2, 1, Math.sin(angle3)*2);
										
										// The target's ring is built the same way from a separate
										// copy of the target's location.
										Location loct=target.getLocation();
										loct.add(Math.cos(angle1)*2, 1, Math.sin(angle1)*2);
										target.getWorld().playEffect(loct, Effect.WATERDRIP, 50);
										loct.subtract(Math.cos(angle1)*2, 1, Math.sin(angle1)*2);
										loct.add(Math.cos(angle2)*2, 1, Math.sin(angle2)*2);
										target.getWorld().playEffect(loct, Effect.WATERDRIP, 50);
										loct.subtract(Math.cos(angle2)*2, 1, Math.sin(angle2)*2);
										loct.add(Math.cos(angle3)*2, 1, Math.sin(angle3)*2);
										target.getWorld().playEffect(loct, Effect.WATERDRIP, 50);
										loct.subtract(Math.cos(angle3)*2, 1, Math.sin(angle3)*2);
									}
									else
									{
										// Reached on the run after the last frame; cancelling here
										// keeps the task from running forever.
										Bukkit.getScheduler().cancelTask(task[0]);
									}
								}
							}, 1L, 1L);
						}
						return true;
					}
					return false;
		}
}
