package me.VelnoBex.StaffEssentials;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * One log file per player UUID in the plugin's Logs folder.
 */
public class StaffLogs {
	FileConfiguration fc;
	File f;
	Player p;
	
	SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/YYYY - hh:mm:ss");
	
	/**
	 * Records the current username and saves on every construction, so the file exists even before
	 * any entry is logged.
	 */
	public StaffLogs(Player p) {
		f = new File(StaffEssentials.getInstance().getDataFolder(), "Logs/" + p.getUniqueId().toString() + ".yml");
		fc = YamlConfiguration.loadConfiguration(f);
		fc.set("Username", p.getName());
		fc.options().copyDefaults(true);
		saveConfig();
		this.p = p;
	}
	
	public void log(String command) {
		List<String> logs = fc.getStringList("Logs");
		// An entry reads "Time: <time>, Command: ban Steve".
		logs.add("Time: " + getTime() + ", Command: " + command);
		fc.set("Logs", logs);
		saveConfig();
	}
	
	public void clearLog() {
		// Stores an empty list under Logs, so later reads return no entries.
		fc.set("Logs", new String[] {});
		saveConfig();
	}
	
	public String getTime() {
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	public void reloadConfig() {
		fc = YamlConfiguration.loadConfiguration(f);
	}
	
	public void saveConfig() {
		try {
			fc.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
