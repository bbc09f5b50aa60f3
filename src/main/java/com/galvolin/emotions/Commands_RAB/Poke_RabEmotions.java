/*
 * Runs the poke emote: after checking that the sender is a player with rab.poke, that a name was
 * given and that the named player is online and within 10 blocks in the same world, it broadcasts
 * the configured poke text and starts a repeating sync task. That task draws three cloud puffs
 * circling each player, one step per tick, and on every run gives players beside the sender a luck
 * effect or drains 0.1 health from those who already have it. The task keeps its own angle and
 * cancels itself through the stored task id once the angle reaches 360.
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

public class Poke_RabEmotions implements CommandExecutor, Listener {
	
	/**
	 * Shared by every instance; set in the constructor and read on each command for configuration
	 * texts.
	 */
	static Main_RabEmotions plugin;
	public Poke_RabEmotions(Main_RabEmotions plugin)
	{
		this.plugin = plugin;
	}


	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		// Only the direct replies use this translated prefix; the broadcast converts its own copy
		// with replaceAll.
		String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
		if(!(sender instanceof Player)){
			return false;
		}
		Player player = (Player) sender;
		
		if(!player.hasPermission("rab.poke")){
			sender.sendMessage(prefix + plugin.getConfig().getString("noperm").replaceAll("&", "§"));
		}
		
		if(player.hasPermission("rab.poke")){

			if(cmd.getName().equalsIgnoreCase("poke")){
				if(args.length == 0){
					sender.sendMessage(prefix + plugin.getConfig().getString("specify").replaceAll("&", "§"));
				}
				else{
					// Only online players are found; null gives the offline text and a false
					// return.
					final Player target = Bukkit.getPlayer(args[0]);
					if(target == null){
						sender.sendMessage(prefix + plugin.getConfig().getString("offline").replaceAll("&", "§"));
						return false;
					}
					
					final double distance = player.getWorld() == target.getWorld() ? player.getLocation().distance(target.getLocation()) : Double.POSITIVE_INFINITY;
					 if(distance > 10){
				      sender.sendMessage(prefix + plugin.getConfig().getString("far").replaceAll("&", "§"));
				      return false;
				    }
					 
						// {player} becomes the sender's name and {target} the named player's
						// before the text goes to everyone online.
						Bukkit.broadcastMessage(plugin.getConfig().getString("prefix").replaceAll("&", "§") + plugin.getConfig().getString("poke").replaceAll("&", "§").replace("{player}", player.getName()).replace("{target}", target.getName()));
						
						final int[] task = new int[1];
						// Delay and period of 1 tick each make run follow run every tick; the
						// returned id goes into task[0] so run can cancel itself.
						task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
						    int degree = 0;
						    @SuppressWarnings("deprecation")
							@Override
						    public void run() {
						        if(degree < 360) {
						        	 // Covers players within 2 blocks on each axis of the sender;
						        	 // the target is included only when standing that close.
						        	 for (Entity entity : player.getNearbyEntities(2, 2, 2)) {
								          if (!(entity instanceof Player)) {
								            continue;
								          }
								          if (!((Player)entity).hasPotionEffect(PotionEffectType.LUCK)) {
								        	  ((Player)entity).addPotionEffect(new PotionEffect(PotionEffectType.LUCK, 80, 1), true);
								            continue;
								          }
								          ((Player)entity).setHealth(Math.max(0, ((Player)entity).getHealth() - 0.1D)); 
								        }
						        	 
						        	 
						            // Incremented before the angles are computed, so the first
						            // frame is drawn at 5 degrees, not 0.
						            degree += 5;
						 
						           
						            double da1 = Math.toRadians(degree);
						            double da2 = Math.toRadians(degree + 120);
						            double da3 = Math.toRadians(degree + 240);
						            	
						            Location pos = player.getLocation();
						 
						            // x = 2cos, z = 2sin puts the puff on a 2-block circle; at
						            // degree 90 it sits 2 blocks along +z and 1 block up.
						            pos.add(Math.cos(da1)*(2), 1.0, Math.sin(da1) *(2));
				                        player.getWorld().playEffect(pos, Effect.CLOUD, 50);
				                    pos.subtract(Math.cos(da1)*(2), 1.0, Math.sin(da1)*(2));
		                        
				                    pos.add(Math.cos(da2)*(2), 1.0, Math.sin(da2) *(2));
				                        player.getWorld().playEffect(pos, Effect.CLOUD, 50);
		                            pos.subtract(Math.cos(da2)*(2), 1.0, Math.sin(da2)*(2));
				                
		                            pos.add(Math.cos(da3)*(2), 1.0, Math.sin(da3) *(2));
		                                player.getWorld().playEffect(pos, Effect.CLOUD, 50);
		                            pos.subtract(Math.cos(da3)*(2), 1.0, Math.sin(da3)*(2));
		                            
		                            // The same three angles are used around the target, so both
		                            // rings turn in step.
		                            Location pos2 = target.getLocation();
		                            
		                            pos2.add(Math.cos(da1)*(2), 1.0, Math.sin(da1) *(2));
                                    target.getWorld().playEffect(pos2, Effect.CLOUD, 50);
                                pos2.subtract(Math.cos(da1)*(2), 1.0, Math.sin(da1)*(2));
                
                                pos2.add(Math.cos(da2)*(2), 1.0, Math.sin(da2) *(2));
                                    target.getWorld().playEffect(pos2, Effect.CLOUD, 50);
                                pos2.subtract(Math.cos(da2)*(2), 1.0, Math.sin(da2)*(2));
                
                                pos2.add(Math.cos(da3)*(2), 1.0, Math.sin(da3) *(2));
                                    target.getWorld().playEffect(pos2, Effect.CLOUD, 50);
                                pos2.subtract(Math.cos(da3)*(2), 1.0, Math.sin(da3)*(2));
		                            
						        } else {
						            // Reached on the 73rd run, after the 72 drawing runs at 5 to
						            // 360 degrees.
						            Bukkit.getScheduler().cancelTask(task[0]);
						        }
						    }
						}, 1L, 1L);
						

					
				}
			}
			return true;
		}
		// Only reached without rab.poke; a false return makes Bukkit show the command's usage
		// text.
		return false;	
	}
}
