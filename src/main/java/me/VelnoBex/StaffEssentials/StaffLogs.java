/*
 * Keeps one YAML file per player UUID under Logs in the plugin's data folder, recording commands
 * as timestamped text entries. The constructor loads the file, writes the player's current
 * username and saves it, so creating an instance also creates the file. log appends an entry and
 * saves at once, and getCommand reads the command name back out of an entry. getAllPlayers builds
 * the list of logged UUIDs from the file names.
 */
package me.VelnoBex.StaffEssentials;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class StaffLogs {
	FileConfiguration fc;
	File f;
	UUID id;
	
	/**
	 * Day first, then a 24-hour time down to seconds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
	
	public StaffLogs(UUID id) {
		f = new File(StaffEssentials.getInstance().getDataFolder(), "Logs/" + id.toString() + ".yml");
		fc = YamlConfiguration.loadConfiguration(f);
		fc.set("Username", Bukkit.getOfflinePlayer(id).getName());
		fc.options().copyDefaults(true);
		saveConfig();
		this.id = id;
	}
	
	public List<String> getLogs() {
		return fc.getStringList("Logs");
	}
	
	public String getName() {
		return fc.getString("Username");
	}
	
	/**
	 * The name of the command that an entry logged: the first word after "Command: ".
	 */
	public String getCommand(String entry) {
		// "Time: <time>, Command: kick X spam" gives "kick". An entry without ", Command: " has no
		// index 1, so it throws ArrayIndexOutOfBoundsException.
		return entry.split(", Command: ")[1].split(" ")[0];
	}
	
	/**
	 * The UUIDs that have a log file in the Logs folder.
	 */
	public static List<String> getAllPlayers() {
		List<String> ids = new ArrayList<String>();
		File[] files = new File(StaffEssentials.getInstance().getDataFolder(), "Logs").listFiles();
		// listFiles returns null when the Logs folder does not exist, and in that case the result
		// is an empty list.
		for(int i = 0; files != null && i < files.length; i++) {
			if(files[i].getName().endsWith(".yml")) ids.add(files[i].getName().replace(".yml", ""));
		}
		return ids;
	}
	
	public void log(String command) {
		List<String> logs = fc.getStringList("Logs");
		// Uses the same ", Command: " separator that getCommand splits on.
		logs.add("Time: " + getTime() + ", Command: " + command);
		fc.set("Logs", logs);
		saveConfig();
	}
	
	public void clearLog() {
		// Stores an empty list, so getLogs returns no entries afterwards.
		fc.set("Logs", new String[] {});
		saveConfig();
	}
	
	public String getTime() {
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * Only needed if the file was changed outside this object, because every change here is saved
	 * immediately.
	 */
	public void reloadConfig() {
		fc = YamlConfiguration.loadConfiguration(f);
	}
	
	public void saveConfig() {
		try {
			fc.save(f);
		} catch (IOException e) {
			// A failed save is only printed; the new entries stay in memory and are written by the
			// next successful save.
			e.printStackTrace();
		}
	}
}
