package me.VelnoBex.StaffEssentials;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Class to manage an issuers data such as their reports, application, etc
 *
 */
public class PlayerData {

	FileConfiguration fc;
	File f;
	UUID id;
	SESql sql;

	/**
	 * Create a new instance of <code>PlayerData</code>
	 * 
	 * @param id
	 *            The UUID of the player in question
	 */
	public PlayerData(UUID id) {
		// The path is relative to the working directory: one YAML file per UUID, e.g.
		// "<uuid>.yml".
		this.f = new File("data-storage/StaffEssentials/PlayerData/" + id
				.toString() + ".yml");
		// The file must be loaded before updateName writes into fc. A missing file loads as an
		// empty config, so flags read false and lists read empty.
		this.reloadConfig();
		this.id = id;
		this.sql = StaffEssentials.getInstance().sql;
		// Saves on every construction, so even a lookup writes this UUID's file to disk.
		this.updateName();
	}

	/**
	 * Update the name associated with this UUID
	 */
	public void updateName() {
		OfflinePlayer op = Bukkit.getOfflinePlayer(id);
		fc.set("Name", op.getName());
		this.saveConfig();
	}

	/**
	 * Get the list of reports filed against this player
	 * 
	 * @return The list of reports
	 */
	public List<String> getReports() {

		// While SQL is enabled the database is the source; the YAML "Reports" list is used only
		// after SQL is off.
		if (sql.enabled) {
			return sql.getReports(id);
		}

		return fc.getStringList("Reports");
	}

	/**
	 * Add a newly submitted report against this player
	 * 
	 * @param message
	 *            The reason the player was reported for
	 * @param reporter
	 *            The name of the reporter
	 */
	public void addReport(String message, String reporter) {

		// addData returns false when SQL is disabled or the update failed, so the report then goes
		// to the YAML file.
		if (sql.addData(this, message, reporter)) {
			// SQL added just fine
		} else {
			List<String> reports = this.getReports();
			// Entries are stored as "message:reporter", e.g. "Flying:Alex"; getByType splits on
			// the first colon.
			reports.add(message + ":" + reporter);
			fc.set("Reports", reports);
			this.saveConfig();
		}
	}

	/**
	 * Remove a report with the given ID that this player is linked to
	 * 
	 * @param number
	 *            The number in the list
	 */
	public void removeReport(int number) {
		// number is a position in this player's list; an out-of-range value throws
		// IndexOutOfBoundsException in the file branch.
		if (sql.removeData(this, number)) {
			// SQL removed just fine
		} else {
			List<String> reports = this.getReports();
			// An int argument picks List.remove(int), so this removes by position, not by value.
			reports.remove(number);
			fc.set("Reports", reports);
			this.saveConfig();
		}
	}

	/**
	 * Reload the PlayerData configuration file
	 */
	public void reloadConfig() {
		this.fc = YamlConfiguration.loadConfiguration(f);
	}

	/**
	 * Save the PlayerData configuration file
	 */
	public void saveConfig() {
		// A failed save is only printed, and the in-memory values then differ from the file.
		try {
			this.fc.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the name of issuer
	 * 
	 * @return The name of the issuer
	 */
	public String getName() {
		return fc.getString("Name");
	}

	/**
	 * Create a new application for the issuer
	 * 
	 * @param reason
	 *            The application messages the player wrote
	 */
	public void createApp(List<String> reason) {
		this.fc.set("Application", reason);
		this.saveConfig();
		// Application and Applied flag are saved in two separate writes.
		this.setApplied(true);

	}

	/**
	 * Get the issuers application
	 * 
	 * @return The application messages
	 */
	public List<String> getApp() {
		return fc.getStringList("Application");
	}

	/**
	 * Check if this player has applied for staff
	 * 
	 * @return True if the player has applied for staff
	 */
	public boolean hasApplied() {
		return fc.getBoolean("Applied");
	}

	/**
	 * Check if the issuers application has recently been accepted
	 * 
	 * @return True if the players application has been accepted
	 */
	public boolean hasBeenAccepted() {
		return fc.getBoolean("Accepted");
	}

	/**
	 * Check if the issuers application has been accepted or denied
	 * 
	 * @return True if staff have replied to the application
	 */
	public boolean hasBeenReviewed() {
		return fc.contains("Accepted");
	}

	/**
	 * Set whether the issuer has been accepted or not
	 * 
	 * @param b
	 *            Whether the issuer was accepted or not
	 */
	public void setAccepted(boolean b) {
		fc.set("Accepted", b);
		this.saveConfig();
	}

	/**
	 * Set whether the issuer has applied or not
	 * 
	 * @param b
	 *            True if the issuer has applied
	 */
	public void setApplied(boolean b) {
		fc.set("Applied", b);
		this.saveConfig();
	}

	/**
	 * Check if the issuer has already been sent their result
	 * 
	 * @return True if they player has already received their result message
	 */
	public boolean hasMessagedResult() {
		return fc.getBoolean("ResultMessaged");
	}

	/**
	 * Sets whether the issuer has recently been sent a result of their
	 * application
	 * 
	 * @param b
	 *            Whether the issuer has been sent a message
	 */
	public void setMessaged(boolean b) {
		fc.set("ResultMessaged", b);
		this.saveConfig();
	}

	/**
	 * Get the issuer by the name of the player
	 * 
	 * @param name
	 *            The name of the player to find the PlayerData object for.
	 * @return The PlayerData object that belongs with the given player name.
	 */
	public static PlayerData getByName(String name) {
		// Linear scan that loads, and rewrites, every player file; the first case-insensitive name
		// match wins, and null means none.
		for (String s : getAllPlayers()) {
			PlayerData pd = new PlayerData(UUID.fromString(s));
			if (name.equalsIgnoreCase(pd.getName())) {
				return pd;
			}
		}
		return null;
	}

	/**
	 * Get the list of UUID's that have been recorded by the plugin and have
	 * PlayerData files to represent them.
	 * 
	 * @return The list of UUID's that have a PlayerData file
	 */
	public static List<String> getAllPlayers() {
		List<String> names = new ArrayList<String>();
		// With no data directory there are no players and an empty list is returned.
		if (!new File("data-storage/StaffEssentials/PlayerData").exists()) {
			return names;
		}
		for (File f : new File("data-storage/StaffEssentials/PlayerData")
				.listFiles()) {
			if (f.getName().endsWith(".yml")) {
				// Keeps the part before ".yml", i.e. the UUID text of "<uuid>.yml".
				names.add(f.getName().split(".yml")[0]);
			}
		}
		return names;
	}
}
