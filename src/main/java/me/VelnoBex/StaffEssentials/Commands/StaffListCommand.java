/*
 * Sends the sender every line of the config's StaffList list, after putting the online staff count
 * in for %staffcount% and getSE().getStaff() in for %staff%, and turning '&' colour codes into
 * section-sign codes.
 */
package me.VelnoBex.StaffEssentials.Commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Handles /stafflist (alias slist): the StaffList lines of the config with the online staff.
 */
public class StaffListCommand extends CommandManager {

    public StaffListCommand() {
        getSE().cm.register(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("stafflist") || label.equalsIgnoreCase("slist")) {
            for (String s : getSE().config.getStringList("StaffList")) {
                s = s.replaceAll("%staffcount%", getSE().getOnlineStaff() + "").replace("%staff%", getSE().getStaff());
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
            }
            return true;
        }
        // Any other label returns false, which Bukkit answers by showing the command's usage.
        return false;
    }

}
