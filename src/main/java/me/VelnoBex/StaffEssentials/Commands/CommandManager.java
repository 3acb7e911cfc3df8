/*
 * Base class and dispatcher for the plugin's commands. The plugin's shared instance (getSE().cm)
 * holds the handler list: registerCommands builds each handler, and each handler's constructor
 * adds itself to that shared list. onCommand then offers a command to each registered handler in
 * order, and the helper checks send the sender an error and return false when they fail.
 */
package me.VelnoBex.StaffEssentials.Commands;

import java.util.ArrayList;
import java.util.List;

import me.VelnoBex.StaffEssentials.StaffEssentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandManager {

    /**
     * Every subclass inherits its own copy, but only the shared manager's list is filled by
     * register.
     */
    List<CommandManager> commands = new ArrayList<CommandManager>();
    /**
     * Read when each instance is built, so the plugin's prefix must already be set by then.
     */
    String prefix = getSE().prefix;

    public void register(CommandManager cmd) {
        this.commands.add(cmd);
    }

    /**
     * Handler constructors call getSE().cm.register and read shared objects from the plugin, so cm
     * and those objects must exist before this runs.
     */
    public void registerCommands() {
        new ClearChatCommand();
        new StaffChatCommand();
        new ReportCommand();
        new SilentJoinCommand();
        new StaffEssentialsCommand();
        new StaffListCommand();
        new FreezeCommand();
        new CommandLogsCommand();
        new StaffAlertCommand();
        new MaintenanceCommand();
        new StaffApplicationCommand();
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Stops at the first handler that returns true; a handler returning false lets later ones
        // see the same label.
        for (CommandManager cmd : this.commands)
            if (cmd.onCommand(sender, command, label, args))
                return true;
        return false;
    }

    public boolean hasPermission(CommandSender sender, String perm) {
        // The admin permission passes every permission check.
        if (!sender.hasPermission(perm) && !sender.hasPermission("staffessentials.admin")) {
            sender.sendMessage(
                    prefix + ChatColor.RED + "You don't have permissions to use that command!");
            return false;
        }
        return true;
    }

    public boolean isPlayer(CommandSender sender) {
        if (sender instanceof Player)
            return true;
        sender.sendMessage(prefix + "You have to be a player to use this command!");
        return false;
    }

    public boolean hasPlayed(CommandSender sender, OfflinePlayer op) {
        if (op.hasPlayedBefore())
            return true;
        sender.sendMessage(prefix + ChatColor.RED + "That player hasn't played on the server before!");
        return false;
    }

    public boolean isOnline(CommandSender sender, Player p) {
        if (p != null)
            return true;
        sender.sendMessage(prefix + ChatColor.RED + "That player isn't online!");
        return false;
    }

    /**
     * The page or id that an argument gives. A non-numeric one counts as 0, a missing page or id.
     */
    public int getNumber(String arg) {
        try {
            return Integer.parseInt(arg);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public StaffEssentials getSE() {
        return StaffEssentials.getInstance();
    }

    public OfflinePlayer getPlayer(String name) {
        for (OfflinePlayer op : Bukkit.getOfflinePlayers())
            if (op.getName().equalsIgnoreCase(name))
                return op;
        return null;
    }

}
