package me.VelnoBex.StaffEssentials;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * The class that manages everything report related and handles all of the
 * config options.
 * 
 */
public class ReportManager implements Listener {

	FileConfiguration fc = StaffEssentials.getInstance().getConfig();

	public ReportManager() {
		// Creating this listener writes the main config to disk.
		this.saveConfig();
	}

	/**
	 * Save the main config file
	 */
	public void saveConfig() {
		StaffEssentials.getInstance().saveMainConfig();
	}

	/**
	 * Open a new report
	 * 
	 * @param hacker
	 *            The player who was reported
	 * @param reporter
	 *            The player who created the report
	 * @param message
	 *            The <code>String</code> representation of the reason
	 */
	public void createReport(Player hacker, Player reporter, String message) {

		// Stored under the reported player's UUID together with the reporter's name.
		PlayerData pd = new PlayerData(hacker.getUniqueId());
		pd.addReport(message, reporter.getName());

	}

	/**
	 * Get a list of all the reports
	 * 
	 * @return The <code>List</code> of all reports
	 */
	public List<String> getReports() {
		// The global list joins each player's reports in getAllPlayers order. Each entry ends with
		// the reported player's name, e.g. "Flying:Alex:Steve". A report's position here is the ID
		// that removeReport expects.
		List<String> reports = new ArrayList<String>();
		for (String p : PlayerData.getAllPlayers()) {
			UUID id = UUID.fromString(p);
			PlayerData pd = new PlayerData(id);
			for (String s : this.getReports(id)) {
				reports.add(s + ":" + pd.getName());
			}
		}
		return reports;
	}

	/**
	 * Display the number of current reports using the message from the config
	 * file
	 * 
	 * @param sender
	 *            The sender to send the number of reports to
	 */
	public void getCurrentReports(Player sender) {
		String msg = fc.getString("ReportMessage");
		msg = ChatColor.translateAlternateColorCodes('&', msg).replaceAll(
				"%amount%", this.getReports().size() + "");
		sender.sendMessage(msg);
	}

	/**
	 * Close a report and remove it from the reported player's data
	 * 
	 * @param number
	 *            The number of the report to be closed
	 */
	public void removeReport(int number) {
		// reportIndex counts across players in the same order as getReports(); playerReportIndex
		// counts within the current player. Example: A has 2 reports and B has 3, so number 3
		// removes B's report at index 1. An out-of-range number removes nothing.
		int reportIndex = 0;
		for (String p : PlayerData.getAllPlayers()) {
			UUID id = UUID.fromString(p);
			int playerReportIndex = 0;
			for (String s : this.getReports(id)) {
				if (number == reportIndex) {
					PlayerData pd = new PlayerData(id);
					pd.removeReport(playerReportIndex);
				}
				reportIndex++;
				playerReportIndex++;
			}
		}
	}

	/**
	 * Get all of the report messages made from a users UUID
	 * 
	 * @param id
	 *            the player UUID to get the reports for
	 * @return the list of all reports from the given player
	 */
	public List<String> getReports(UUID id) {
		// Each call builds a fresh PlayerData, which also rewrites that player's file.
		PlayerData pd = new PlayerData(id);
		return pd.getReports();
	}

	/**
	 * Get a list of all the report messages from a certain type given
	 * 
	 * @param id
	 *            the player to get the list from
	 * @param type
	 *            the type of reports that the list will contain
	 * @return the list of all reports from the given type from player id
	 */
	public List<String> getByType(UUID id, String type) {
		List<String> reports = this.getReports(id);
		List<String> report = new ArrayList<String>();
		for (String s : reports) {
			// Keeps the second field of entries whose first field equals type: for "Flying:Alex"
			// with type "Flying" it yields "Alex".
			if (s.split(":")[0].equalsIgnoreCase(type)) {
				report.add(s.split(":")[1]);
			}
		}
		return report;
	}

	/**
	 * Get the usage of reports
	 * 
	 * @param sender
	 *            The sender to send the usage to
	 */
	public void getUsage(CommandSender sender) {
		if (StaffEssentials.getInstance().hasPermission(sender,
				"staffessentials.report")) {
			sender.sendMessage(ChatColor.RED + "Usage: /sr list");
			sender.sendMessage(ChatColor.RED + "Usage: /sr list [Page]");
			sender
					.sendMessage(ChatColor.RED + "Usage: /sr close [ID]");
		}
	}

	/**
	 * When a player joins the server
	 * 
	 * @param e
	 *            The join event on the server
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		// Needs both ShowOnJoin and the ReportView permission.
		if (fc.getBoolean("ShowOnJoin")
				&& e.getPlayer().hasPermission(fc.getString("ReportView"))) {
			getCurrentReports(e.getPlayer());
		}
	}
}
