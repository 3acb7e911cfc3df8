/*
 * Builds five colour-formatted help pages in the constructor and appends a "Page n out of N"
 * footer to each. It also serves /staffessentials (or /se) with the help, reload and resetconfig
 * subcommands. The total in each footer and the valid range for help [Page] both come from the map
 * size returned by getPages. reloadConfig saves the main config, copies the new prefix and
 * re-registers commands. It then points each module's fc field at the plugin's config.
 */
package me.VelnoBex.StaffEssentials.Commands;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.VelnoBex.StaffEssentials.StaffEssentials;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class StaffEssentialsCommand extends CommandManager {
	/**
	 * Maps each page number, starting at 1, to the lines sent for that page in order. Each footer
	 * is added by loadPages.
	 */
	HashMap<Integer, List<String>> commands = new HashMap<Integer, List<String>>();

	public StaffEssentialsCommand() {
		StaffEssentials.getInstance().cm.register(this);
		List<String> main = new ArrayList<String>();
		// Each page starts with a blank line to set it apart from earlier chat. The sections
		// inside a page are separated the same way.
		main.add("");
		main.add(this.getHeader("Main"));
		main.add(this.getMainCommand("staffessentials", "se"));
		main.add(this.getCommandHelp("se reload",
				"Reloads the configuration file"));
		main.add(this.getCommandHelp("se resetconfig",
				"Resets the current configuration file"));
		main.add(this.getCommandHelp("se help", "Gets the first page of help"));
		main.add(this.getCommandHelp("se help [Page]", "Gets that page of help"));
		main.add("");
		main.add(this.getHeader("Clear Chat"));
		main.add(this.getMainCommand("clearchat", "cc"));
		main.add(this.getCommandHelp("cc",
				"Clears the chat of all the players online"));
		main.add(this.getCommandHelp("cc [Player]", "Clears the chat of that player"));
		commands.put(1, main);
		
		
		List<String> cl = new ArrayList<String>();
		cl.add("");
		cl.add(this.getHeader("Command Logs"));
		cl.add(this.getMainCommand("stafflog", "sl"));
		cl.add(this.getCommandHelp("sl [Player]", "Gets the command log of that player"));
		cl.add(this.getCommandHelp("sl clear [Player]", "Clears the command log of that player"));
		cl.add("");
		cl.add(this.getHeader("Freeze/Unfreeze"));
		cl.add(this.getMainCommand("freeze", "fr"));
		cl.add(this.getCommandHelp("fr [Player]", "Freeze that player"));
		cl.add(this.getCommandHelp("fr", "Freeze every player on the server"));
		cl.add(this.getMainCommand("unfreeze", "uf"));
		cl.add(this.getCommandHelp("uf [Player]", "Unreeze that player"));
		cl.add(this.getCommandHelp("uf", "Unreeze every player on the server"));
		commands.put(2, cl);
		
		List<String> report = new ArrayList<String>();
		report.add("");
		report.add(this.getHeader("Report"));
		report.add(this.getCommandHelp("report [Player] [Reason]", "Report a player with type and a reason"));
		report.add(this.getMainCommand("staffreport", "sr"));
		report.add(this.getCommandHelp("sr list", "Get a list of reports"));
		report.add(this.getCommandHelp("sr list [Page]", "Get a list of reports on that page"));
		report.add(this.getCommandHelp("sr delete [Player] [ID]", "Delete the report of the player with id"));
		report.add("");
		report.add(this.getHeader("Silent Join"));
		report.add(this.getMainCommand("silentjoin", "sj"));
		report.add(this.getCommandHelp("sj", "Enables/Disables Silent Join"));
		commands.put(3, report);
		
		List<String> sa = new ArrayList<String>();
		sa.add("");
		sa.add(this.getHeader("Staff Alert"));
		sa.add(this.getMainCommand("staffalert", "sa"));
		sa.add(this.getCommandHelp("sa [Message]", "Alerts all staff on the server with the message"));
		sa.add("");
		sa.add(this.getHeader("Staff Chat"));
		sa.add(this.getMainCommand("staffchat", "sc"));
		sa.add(this.getCommandHelp("sc", "Enables/Disables Staff Chat"));
		commands.put(4, sa);
		
		List<String> sl = new ArrayList<String>();
		sl.add("");
		sl.add(this.getHeader("Staff List"));
		sl.add(this.getMainCommand("stafflist", "slist"));
		sl.add(this.getCommandHelp("slist", "Displays all staff online"));
		sl.add("");
		sl.add(this.getHeader("Maintenance"));
		sl.add(this.getMainCommand("maintenance", "m"));
		sl.add(this.getCommandHelp("m", "Disables/Enables maintenance mode"));
		commands.put(5, sl);
		
		
		// Must run after every page has been put, because getPage reads the map size at call time.
		// With all five pages present, page 2 ends with "Page 2 out of 5", while an earlier call
		// would have given a smaller total.
		this.loadPages();
	}

	public void loadPages() {
		// HashMap iteration order doesn't matter here, since each footer goes into its own page's
		// list.
		for (int i : commands.keySet()) {
			commands.get(i).add(this.getPage(i));
		}
	}

	public String getCommandHelp(String command, String description) {
		// Uses Minecraft § colour codes. For example, ("sc", "Enables/Disables Staff Chat") gives
		// "§8/§csc §8- §7Enables/Disables Staff Chat".
		return "§8/§c" + command + " §8- §7" + description;
	}

	public String getHeader(String message) {
		return "§7------------ §8[ §c" + message + " §8] §7------------";
	}

	public String getPage(int page) {
		return "§7Page §c" + page + " §7out of §c" + this.getPages();
	}

	public String getMainCommand(String command, String alias) {
		return "§7Main Command: §8/§c" + command + " §7or §8/§c" + alias;
	}

	/**
	 * The page must be an existing key. commands.get returns null for any other number and the
	 * loop would throw, so callers either range-check the page or pass 1.
	 */
	public void getHelp(CommandSender sender, int page) {
		// For the fallback paths that show page 1, this is the only permission check.
		if (this.hasPermission(sender, "staffessentials.help")) {
			for (String s : commands.get(page)) {
				sender.sendMessage(s);
			}
		}
	}

	public int getPages() {
		return commands.size();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (label.equalsIgnoreCase("staffessentials")
				|| label.equalsIgnoreCase("se")) {
			// StaffEssentials
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					// Reload Command
					if (this.hasPermission(sender, "staffessentials.reload")) {
						this.reloadConfig();
						sender.sendMessage(this.prefix
								+ "Successfully reloaded config!");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("resetconfig")) {
					if (this.hasPermission(sender, "staffessentials.reload")) {
						File f = new File(this.getSE().getDataFolder(), "config.yml");
						// The boolean result of delete is ignored, so a config file that is
						// already missing goes straight on to loadConfig.
						f.delete();
						this.getSE().loadConfig();
					}
				} else {
					this.getHelp(sender, 1);
					return true;
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("help")) {
					if (this.hasPermission(sender, "staffessentials.help")) {
						int i = this.getNumber(args[1]);
						// For example, "se help 7" with five pages fails this check, and so does
						// "se help 0".
						if(i < 1 || i > this.getPages()){
							sender.sendMessage(this.prefix + "That page does not exist!");
							return true;
						}
						this.getHelp(sender, i);
						return true;
					}
				} else {
					this.getHelp(sender, 1);
					return true;
				}
			} else {
				this.getHelp(sender, 1);
				return true;
			}
		}
		// Reached on a permission denial, after resetconfig, or for labels other than
		// staffessentials and se.
		return false;
	}

	/**
	 * Saves first so the plugin's config and prefix are current before this handler copies the
	 * prefix.
	 */
	public void reloadConfig() {
		StaffEssentials se = StaffEssentials.getInstance();
		se.saveMainConfig();
		this.prefix = se.prefix;
		// The command collection is emptied before registerCommands runs, so registrations made
		// during the reload start from nothing.
		se.cm.commands.clear();
		se.registerCommands();

		// Each module's fc field is set to the plugin's current config object, so the modules read
		// the settings that were just saved.
		se.sf.fc = se.config;
		se.l.fc = se.config;
		se.sc.fc = se.config;
		se.sj.fc = se.config;
		se.m.fc = se.config;
	}
}
