/*
 * Toggles maintenance mode under /maintenance or /m by reading the shared Maintenance object's
 * maintenance flag and calling disable or enable; any argument only prints usage.
 */
package me.VelnoBex.StaffEssentials.Commands;

import me.VelnoBex.StaffEssentials.Maintenance;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class MaintenanceCommand extends CommandManager {

    Maintenance m;

    public MaintenanceCommand() {
        getSE().cm.register(this);
        // Taken from the plugin instance rather than created here.
        m = getSE().m;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("maintenance") || label.equalsIgnoreCase("m")) {
            if (!hasPermission(sender, "staffessentials.maintenance"))
                return false;
            // The first else pairs with the inner flag check and the second with the
            // argument-count check.
            if (args.length == 0) if (m.maintenance) {
                m.disable();
                sender.sendMessage(prefix + "Maintenance mode disabled!");
            } else {
                m.enable();
                sender.sendMessage(prefix + "Maintenance mode enabled!");
            }
            else sender.sendMessage(ChatColor.RED + "Usage: /maintenance [Enables/Disables Maintenance Mode]");
        }
        return false;
    }

}
