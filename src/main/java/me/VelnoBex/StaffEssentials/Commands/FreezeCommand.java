/*
 * Freezes or unfreezes players through the plugin's shared StaffFreeze, under /freeze (/fr) and
 * /unfreeze (/uf), each with its own permission. No argument acts on every player through
 * freezeAll or unfreezeAll, one argument targets a single online player, and more arguments print
 * usage.
 */
package me.VelnoBex.StaffEssentials.Commands;

import me.VelnoBex.StaffEssentials.StaffFreeze;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FreezeCommand extends CommandManager {

    StaffFreeze sf;

    public FreezeCommand() {
        getSE().cm.register(this);
        // Uses the plugin's StaffFreeze rather than a new one, so this command and any other user
        // of getSE().sf act on one object.
        sf = getSE().sf;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("freeze") || label.equalsIgnoreCase("fr")) {
            if (!hasPermission(sender, "staffessentials.freeze"))
                return false;
            if (args.length == 0) {
                sf.freezeAll();
                sender.sendMessage(prefix + "Frozen all players!");
            } else if (args.length == 1) {
                // getPlayer gives null for a name with no online match, and isOnline reports that
                // case.
                Player p = Bukkit.getPlayer(args[0]);
                if (!isOnline(sender, p))
                    return true;
                // This message does not end the branch: freeze still runs, and its false result is
                // what reports that the player cannot be frozen.
                if (sf.isFrozen(p))
                    sender.sendMessage(prefix + "That player is already frozen!");
                if (!sf.freeze(p))
                    sender.sendMessage(prefix + "Error: You cannot freeze that player!");
                else sender.sendMessage(prefix + "Frozen " + args[0] + "!");
            } else {
                sender.sendMessage(ChatColor.RED + "Usage: /freeze - [Freeze all players online]");
                sender.sendMessage(ChatColor.RED + "Usage: /freeze <Player> - [Freeze that player]");
            }
        } else if (label.equalsIgnoreCase("unfreeze") || label.equalsIgnoreCase("uf")) {
            if (!hasPermission(sender, "staffessentials.unfreeze"))
                return false;
            if (args.length == 0) {
                sf.unfreezeAll();
                sender.sendMessage(prefix + "Unrozen all players!");
            } else if (args.length == 1) {
                Player p = Bukkit.getPlayer(args[0]);
                if (!isOnline(sender, p))
                    return true;
                // As with freezing, this notice does not stop unfreeze or the success message that
                // follows.
                if (!sf.isFrozen(p))
                    sender.sendMessage(prefix + "That player is not frozen!");
                sf.unfreeze(p);
                sender.sendMessage(prefix + "Unfrozen " + args[0] + "!");
            } else {
                sender.sendMessage(ChatColor.RED + "Usage: /unfreeze - [Unfreeze all players online]");
                sender.sendMessage(ChatColor.RED + "Usage: /unfreeze <Player> - [Unfreeze that player]");
            }
        }
        return false;
    }

}
