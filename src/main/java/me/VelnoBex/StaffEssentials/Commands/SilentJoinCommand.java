/*
 * Toggles whether the sending player is in the shared StaffJoin's silent set, under /silentjoin or
 * /sj; isPlayer refuses senders that are not players.
 */
package me.VelnoBex.StaffEssentials.Commands;

import me.VelnoBex.StaffEssentials.StaffJoin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SilentJoinCommand extends CommandManager {

    StaffJoin sj;

    public SilentJoinCommand() {
        getSE().cm.register(this);
        // This set comes from the plugin instance, so the change is seen by anything else that
        // uses getSE().sj.
        sj = getSE().sj;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("silentjoin") || label.equalsIgnoreCase("sj")) {
            if (!hasPermission(sender, "staffessentials.silentjoin"))
                return false;
            if (isPlayer(sender)) {
                // The UUID is added when absent and removed when present, so running the command
                // twice restores the original state.
                if (!sj.silent.contains(((Player) sender).getUniqueId())) {
                    sj.silent.add(((Player) sender).getUniqueId());
                    sender.sendMessage(prefix + "Hidden join messages!");
                } else {
                    sj.silent.remove(((Player) sender).getUniqueId());
                    sender.sendMessage(prefix + "Showing join messages!");
                }
            }
        }
        return false;
    }

}
