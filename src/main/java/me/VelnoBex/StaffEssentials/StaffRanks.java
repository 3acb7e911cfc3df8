/*
 * Stores staff ranks in rankdata.yml. The file holds a Ranks list of names, and each rank has a
 * section with a Players list of UUID strings and a Prefix that uses & color codes. The
 * constructor loads the file and stores itself in a static field, so getRanks returns the most
 * recently created instance, or null if none has been created yet. getRank searches the ranks in
 * list order and returns "Default" for a player found in none of them. Every change is saved to
 * the file immediately.
 */
package me.VelnoBex.StaffEssentials;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class StaffRanks {
	FileConfiguration fc;
	/**
	 * Set by the field initializer before the constructor body runs, so the path is ready for the
	 * load; the plugin instance must already exist.
	 */
	File f = new File(StaffEssentials.getInstance().getDataFolder(), "rankdata.yml");
	
	private static StaffRanks sr;
	
	public StaffRanks() {
		fc = YamlConfiguration.loadConfiguration(f);
		sr = this;
	}
	
	public static StaffRanks getRanks() { return sr; }
	
	public void saveConfig() {
		try {
			fc.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getPrefix(String rankname) {
		return ChatColor.translateAlternateColorCodes('&', fc.getString(rankname + ".Prefix"));
	}
	
	/**
	 * The prefix of the player's rank; empty for a player without a rank.
	 */
	public String getPrefix(Player p) {
		if(getRank(p).equalsIgnoreCase("Default")) return "";
		return getPrefix(getRank(p));
	}
	
	public String getRank(Player p) {
		// The first rank in list order whose Players list holds the UUID wins, so a player listed
		// under two ranks gets the earlier one.
		for(String rank: fc.getStringList("Ranks")) {
			for(String player: fc.getStringList(rank + ".Players")) {
				if(player.equals(p.getUniqueId().toString())) {
					return rank;
				}
			}
		}
		return "Default";
	}
	
	public void removeRank(String rankname) {
		// Setting the path to null deletes the whole section, including its players and prefix.
		fc.set(rankname, null);
		List<String> ranks = fc.getStringList("Ranks");
		ranks.remove(rankname);
		fc.set("Ranks", ranks);
		saveConfig();
	}

	public void setRank(Player p, String rankname) {
		// Takes the player out of the rank getRank finds first. Setting the same rank again
		// removes the UUID and then adds it back, so it appears once.
		if(!getRank(p).equalsIgnoreCase("Default")) {
			removeFromRank(p, getRank(p));
		}
		List<String> players = fc.getStringList(rankname + ".Players");
		players.add(p.getUniqueId().toString());
		fc.set(rankname + ".Players", players);
		saveConfig();
	}
	
	public void removeFromRank(Player p, String rankname) {
		List<String> players = fc.getStringList(rankname + ".Players");
		players.remove(p.getUniqueId().toString());
		fc.set(rankname + ".Players", players);
		saveConfig();
	}
	
	public void setPrefix(String rankname, String prefix) {
		fc.set(rankname + ".Prefix", prefix);
		saveConfig();
	}
	
	public String getWithPrefix(Player p) {
		if(getRank(p).equalsIgnoreCase("Default")) return p.getName();
		// A ranked player is shown as prefix, a space and the name, for example "[Admin] <name>".
		return getPrefix(getRank(p)) + " " + p.getName();
	}
	
	/*
	 * Creates a Rank for players to be added to (i.e Owner)
	 */
	public void createRank(String rankname, String prefix) {
		// The section path and the Ranks list both take the name lowercased.
		rankname = rankname.toLowerCase();
		fc.set(rankname + ".Players", new String[] {});
		fc.set(rankname + ".Prefix", prefix);
		List<String> ranks = fc.getStringList("Ranks");
		ranks.add(rankname);
		fc.set("Ranks", ranks);
		saveConfig();
	}
	
	/**
	 * Checks the lowercased path, which matches the names createRank stores.
	 */
	public boolean exists(String rank) {
		return fc.contains(rank.toLowerCase());
	}
	
	public void getUsages(CommandSender sender) {
		// The usage lines are sent only to senders that pass the plugin's permission check for
		// staffessentials.staffrank.
		if(StaffEssentials.getInstance().hasPermission(sender, "staffessentials.staffrank")) {
			sender.sendMessage(ChatColor.RED + "Usage: /staffrank create <Rank> [Create rank]");
			sender.sendMessage(ChatColor.RED + "Usage: /staffrank create <Rank> <Prefix> [Crate rank with prefix]");
			sender.sendMessage(ChatColor.RED + "Usage: /staffrank delete <Rank> [Delete rank]");
			sender.sendMessage(ChatColor.RED + "Usage: /staffrank prefix <Rank> <Prefix> [Set prefix of rank]");
			sender.sendMessage(ChatColor.RED + "Usage: /staffrank add <Rank> <Player> [Add player to rank]");
		}
	}
	
}
