package me.VelnoBex.StaffEssentials;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * The Logs class that manages everything for log listening and handles all of
 * the config options.
 * 
 */
public class Logs implements Listener {

	public FileConfiguration fc = StaffEssentials.getInstance().getConfig();

	/**
	 * Creating this listener writes the main config to disk.
	 */
	public Logs() {
		this.saveConfig();
	}

	/**
	 * When a player executes a command the onCommand() method gets called
	 * 
	 * @param e
	 *            The the command event
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {

		// Only players holding the configured LogPermission have their commands logged.
		if (!e.getPlayer().hasPermission(fc.getString("LogPermission")))
			return;

		// Drops the leading slash, e.g. "/ban Steve 1d" becomes "ban Steve 1d".
		String command = e.getMessage().substring(1,
				e.getMessage().length());

		for (String s : fc.getStringList("LogCommands")) {
			// Only the first word is matched, case-insensitively; a name listed twice in
			// LogCommands logs the command twice.
			if (s.equalsIgnoreCase(command.split(" ")[0])) {
				StaffLogs sl = new StaffLogs(e.getPlayer()
						.getUniqueId());
				sl.log(command);
			}
		}
	}

	/**
	 * Get the list of commands that are logged, as set in the config file
	 * 
	 * @return The list of all the log commands as they appear in the config
	 *         file
	 */
	public List<String> getLogCommands() {
		return fc.getStringList("LogCommands");
	}

	/**
	 * Save all data being held in the config file
	 */
	public void saveConfig() {
		StaffEssentials.getInstance().saveMainConfig();
	}

}
