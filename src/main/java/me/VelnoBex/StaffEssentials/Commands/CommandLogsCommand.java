/*
 * Shows, clears or searches the per-player staff command logs kept by StaffLogs, under /stafflog
 * or /sl. One name lists that player's log lines, 'clear <name>' wipes them, and 'search
 * <command>' walks every logged player id and prints each line whose command matches. Players are
 * looked up as offline players and must have joined before, so names of people who never played
 * are refused.
 */
package me.VelnoBex.StaffEssentials.Commands;

import java.util.UUID;

import me.VelnoBex.StaffEssentials.Logs;
import me.VelnoBex.StaffEssentials.StaffLogs;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandLogsCommand extends CommandManager {

    Logs l;

    public CommandLogsCommand() {
        getSE().cm.register(this);
        // Takes the shared Logs object from the plugin instance, so that field must be set before
        // this command is built.
        l = getSE().l;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("stafflog") || label.equalsIgnoreCase("sl")) {
            if (!hasPermission(sender, "staffessentials.stafflog"))
                return false;
            if (args.length == 1) {
                // getOfflinePlayer returns an object even for an unknown name, which is why
                // hasPlayed checks hasPlayedBefore next.
                OfflinePlayer op = Bukkit.getOfflinePlayer(args[0]);
                if (!hasPlayed(sender, op))
                    return true;
                StaffLogs sl = new StaffLogs(op.getUniqueId());
                if (sl.getLogs().isEmpty())
                    sender.sendMessage(ChatColor.GOLD + "No logs");
                for (String s : sl.getLogs())
                    sender.sendMessage(ChatColor.GOLD + s);
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("clear")) {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(args[1]);
                    if (!hasPlayed(sender, op))
                        return true;
                    StaffLogs sl = new StaffLogs(op.getUniqueId());
                    sl.clearLog();
                    sender.sendMessage(prefix + "Successfully cleared log!");
                } else if (args[0].equalsIgnoreCase("search")) {
                    int amt = 0;
                    // Ids are stored as strings and parsed back into UUIDs, and each one gets a
                    // fresh StaffLogs for that player.
                    for (String id : StaffLogs.getAllPlayers()) {
                        StaffLogs sl = new StaffLogs(UUID.fromString(id));
                        for (String log : sl.getLogs())
                            if (sl.getCommand(log).equalsIgnoreCase(args[1])) {
                                sender.sendMessage(ChatColor.GOLD + log + ", Player: " + sl.getName());
                                amt++;
                            }
                    }
                    if (amt == 0)
                        sender.sendMessage(ChatColor.GOLD + "No matches found");
                    return true;
                } else {
                    sender.sendMessage(ChatColor.RED + "/stafflog clear <Player> - [Clear player's log]");
                    sender.sendMessage(ChatColor.RED + "/stafflog <Player> - [List the logs of the players]");
                    sender.sendMessage(ChatColor.RED + "/stafflog search <Command> - [List the logs of the command]");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "/stafflog clear <Player> - [Clear player's log]");
                sender.sendMessage(ChatColor.RED + "/stafflog <Player> - [List the logs of the players]");
                sender.sendMessage(ChatColor.RED + "/stafflog search <Command> - [List the logs of the command]");
            }
        }
        return false;
    }

}
