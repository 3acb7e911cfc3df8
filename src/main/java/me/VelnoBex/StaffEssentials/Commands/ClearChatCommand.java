/*
 * Handles /clearchat and /cc: with no arguments it clears chat for everyone, with one player name
 * it clears only that online player's chat, and with more arguments it shows usage; the clearing
 * itself is done by a ClearChat instance this command creates for itself.
 */
package me.VelnoBex.StaffEssentials.Commands;

import me.VelnoBex.StaffEssentials.ClearChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearChatCommand extends CommandManager {

    ClearChat cc;

    /**
     * Registers with the shared command manager so that its dispatch loop reaches this handler.
     */
    public ClearChatCommand() {
        getSE().cm.register(this);
        cc = new ClearChat();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("clearchat") || label.equalsIgnoreCase("cc")) {
            if (args.length == 0) {
                // A failed check has already sent the no-permission message, and the usage text
                // follows it.
                if (!hasPermission(sender, "staffessentials.clearchat")) {
                    cc.getUsage(sender);
                    return true;
                }
                cc.clearAllChat(sender.getName());
            } else if (args.length == 1) {
                if (!hasPermission(sender, "staffessentials.clearchat")) {
                    cc.getUsage(sender);
                    return true;
                }
                Player target = Bukkit.getPlayer(args[0]);
                if (!isOnline(sender, target))
                    return true;
                cc.clearChat(target, sender.getName());
                sender.sendMessage(prefix + "Cleared " + args[0] + "'s Chat!");
            } else {
                cc.getUsage(sender);
                return true;
            }
        }
        return false;
    }

}
