/*
 * Handles the emotions command: with no arguments it shows an info banner, and with one argument
 * it either reloads the config or lists the emote commands, each behind its own permission. Text
 * comes from the config keys prefix and noperm. A console sender, two or more arguments, or an
 * unknown argument all return false.
 */
package com.galvolin.emotions.Commands_RAB;

import com.galvolin.emotions.Main_RabEmotions;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Help_RabEmotions implements CommandExecutor {
  private Main_RabEmotions plugin;
  public Help_RabEmotions(Main_RabEmotions instance) {
    this.plugin = instance;
  }
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    // The prefix is read again on every call, so a reload changes it at once.
    // translateAlternateColorCodes turns &-codes into section-sign colour codes.
    String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
    // This is null for the console. Every use below sits behind the instanceof check two lines
    // down.
    Player player = sender instanceof Player ? (Player) sender : null;
    // This compares the typed label rather than cmd.getName(), so only calls typed as emotions
    // reach the body.
    if (label.equalsIgnoreCase("emotions")) {
      if (sender instanceof Player) {
        if(args.length == 0) {
          player.sendMessage("§c§m----------------§7§m]§7§m-- §8§l [§c§lRab§f§lEmotions§8§l] §7§m--§7§m[§c§m----------------");
          player.sendMessage("§f Author: §cTovin");
          player.sendMessage("§f Version: §c1.0");
          player.sendMessage("§f Type §c/emotions help §ffor a list of commands");
          player.sendMessage("§c§m-----------------------------------------------------");
          return true;
        } else if (args.length == 1) {
          // A denied reload only sends the noperm message. Control then passes the help checks,
          // since the argument is not help, and ends at return false.
          if(args[0].equalsIgnoreCase("reload") && !player.hasPermission("rab.reload")) {
            sender.sendMessage(prefix + plugin.getConfig().getString("noperm").replaceAll("&", "§"));
          }
          if(player.hasPermission("rab.reload")) {
            if (args[0].equalsIgnoreCase("reload")) {
              plugin.reloadConfig();
              player.sendMessage(prefix + "Config was successfully reloaded!");
              return true;
            }
          }
          // A denied help request also gets noperm and then reaches return false.
          if (args[0].equalsIgnoreCase("help") && !player.hasPermission("rab.help")) {
            sender.sendMessage(prefix + plugin.getConfig().getString("noperm").replaceAll("&", "§"));
          }
          if (player.hasPermission("rab.help")){
            if (args[0].equalsIgnoreCase("help")) {
              player.sendMessage("§c§m----------------§7§m]§7§m-- §8§l [§c§lRab§f§lEmotions§8§l] §7§m--§7§m[§c§m----------------");
              player.sendMessage("§aHere you can find all the available commands!");
              player.sendMessage("§c/Hug§f - §2Give a warm embrace");
              player.sendMessage("§c/Kiss§f - §4Spread the love");
              player.sendMessage("§c/Lick§f - §dGive someone a tongue lashing");
              player.sendMessage("§c/Slap§f - §cWhen words won't do");
              player.sendMessage("§c/Spit§f - §7From my mouth to your face");
              player.sendMessage("§c/Swear§f - §4Use your words. Your harsh words");
              player.sendMessage("§c/Amazed§f - §6Did that really happen");
              player.sendMessage("§c/Dance§f - §bCut a rug");
              player.sendMessage("§c/Tickle§f - §dMake em laugh");
              player.sendMessage("§c/Greet§f - Give a kind hello");
              player.sendMessage("§c/Poke§f - §5Give a little poke");
              player.sendMessage("§c/Makeout§f - §eMake out with the one you like");
              player.sendMessage("§c/Puke§f - §9Ew, I'm disgusted!");
              player.sendMessage("§c§m-----------------------------------------------------");
              return true;
            }
          }
            // This is reached for an unknown argument or a denied request. Returning false lets
            // Bukkit print the command's usage text.
            return false;
          }
        }
      }
    // Console senders and calls with two or more arguments end here.
    return false;
  }
}
