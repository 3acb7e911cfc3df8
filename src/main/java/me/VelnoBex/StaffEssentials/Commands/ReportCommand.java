/*
 * Lets players file reports with /report and lets staff page through or close them with
 * /staffreport or /sr. Reports live in a ReportManager created here, which is also registered as
 * an event listener. Each stored report is one string whose ':'-separated fields are the reason,
 * reporter and reported player. updateList rebuilds the page map from the current reports,
 * formatting each with the configured ReportFormat, and listing or closing reads that map or the
 * report list after a rebuild.
 */
package me.VelnoBex.StaffEssentials.Commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.VelnoBex.StaffEssentials.ReportManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ReportCommand extends CommandManager {

    ReportManager rm;
    FileConfiguration config;
    /**
     * Reports per page, read once from ReportsPerPage when this command is built.
     */
    int amt;
    /**
     * Maps each page number, from 1 to the page count, to that page's formatted reports.
     */
    HashMap<Integer, List<String>> list = new HashMap<>();

    public ReportCommand() {
        rm = new ReportManager();
        getSE().getServer().getPluginManager().registerEvents(rm, getSE());
        this.config = getSE().config;
        getSE().cm.register(this);
        // A ReportsPerPage of 0 makes the (i - 1) % amt in updateList throw ArithmeticException
        // once there are two reports.
        amt = config.getInt("ReportsPerPage");
    }

    public void getPage(CommandSender sender, int page) {
        // Each formatted report packs its format lines joined by '|', so splitting sends them as
        // separate messages. The page must be a key in list, which is why callers check it against
        // 1 and list.size() first.
        for (String s : list.get(page)) {
            String[] parts = s.split("\\|");
            for (String part : parts)
                sender.sendMessage(part);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("report")) {
            if (!isPlayer(sender))
                return true;
            // The name comes first and at least one reason word must follow, which also keeps msg
            // non-empty for the trailing-space trim.
            if (args.length >= 2) {
                Player target = Bukkit.getPlayer(args[0]);
                Player p = (Player) sender;
                if (!isOnline(sender, target))
                    return true;
                String msg = "";
                int index = 0;
                for (String s : args) {
                    if (index >= 1) {
                        // ':' separates the fields of a stored report
                        if (s.contains(":")) {
                            sender.sendMessage(prefix + "You cannot have the character ':' in your report!");
                            return true;
                        }
                        msg += s + " ";
                    }
                    index++;
                }
                // Drops the space after the last word: '/report target spam fly' gives 'spam fly'.
                msg = msg.substring(0, msg.length() - 1);
                rm.createReport(target, p, msg);
                p.sendMessage(prefix + "Successfully created a report!");
                return true;
            }
            sender.sendMessage(ChatColor.RED + "Usage: /report [Player] [Reason]");

        } else if (label.equalsIgnoreCase("staffreport") || label.equalsIgnoreCase("sr")) {
            if (!hasPerm(sender))
                return true;
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("list")) {
                    updateList();
                    if (list.isEmpty())
                        sender.sendMessage(ChatColor.GOLD + "No reports");
                    else getPage(sender, 1);
                } else rm.getUsage(sender);
            } else if (args.length == 2) {
                // Rebuilt before either subcommand so that page numbers and ids match the current
                // reports.
                updateList();
                if (args[0].equalsIgnoreCase("list")) {
                    // A non-numeric page becomes 0 and fails the range check.
                    int page = getNumber(args[1]);
                    if (page < 1 || page > list.size()) {
                        sender.sendMessage(prefix + "That page does not exist!");
                        return true;
                    }
                    getPage(sender, page);
                } else if (args[0].equalsIgnoreCase("close")) {
                    int id = getNumber(args[1]);
                    // Ids are the 1-based positions used for %id% in updateList, and removeReport
                    // counts from 0; ids outside 1 to the report count are rejected here.
                    if (rm.getReports().size() < id || id < 1) {
                        sender.sendMessage(prefix + "That report id does not exist!");
                        return true;
                    }
                    rm.removeReport(id - 1);
                    sender.sendMessage(prefix + "Successfully closed report!");
                } else rm.getUsage(sender);
            } else rm.getUsage(sender);
        }
        return false;
    }

    public boolean hasPerm(CommandSender sender) {
        return hasPermission(sender, "staffessentials.report");
    }

    /**
     * A page is flushed once it holds amt reports, before report i is added. With amt 3 and 7
     * reports: page 1 holds reports 1-3, page 2 holds 4-6, page 3 holds 7. With no reports there
     * is no page.
     */
    public void updateList() {
        list.clear();
        int i = 1;
        int pageNumber = 0;
        List<String> page = new ArrayList<>();
        for (String s : rm.getReports()) {
            if (i > 1 && ((i - 1) % amt) == 0) {
                pageNumber++;
                list.put(pageNumber, page);
                page = new ArrayList<>();
            }
            page.add(formatReport(s, i));
            i++;
        }
        if (!page.isEmpty())
            list.put(++pageNumber, page);
    }

    /**
     * Valid only after updateList has run.
     */
    public int getPageCount() {
        return list.size();
    }

    /**
     * Expects at least three ':'-separated fields. Colour codes are translated in the format line
     * before the placeholders are filled, so '&' typed in a report stays as it is. With report
     * 'spam:R:T', i 2 and the format line '#%id% %reported%: %report%', the result is '#2 T:
     * spam|'.
     */
    public String formatReport(String report, int i) {
        String[] fields = report.split(":");
        String msg = "";
        if (fields == null)
            return "";
        for (String s : config.getStringList("ReportFormat"))
            msg += ChatColor.translateAlternateColorCodes('&', s)
                    .replace("%id%", i + "").replace("%reporter%", fields[1]).replace("%report%", fields[0])
                    .replace("%reported%", fields[2]) + "|";
        return msg;
    }
}
