/*
 * Replaces the join message for staff. A player whose UUID is in the silent list joins with an
 * empty message. A player with JoinPermission and a rank gets the Format text, where %player%
 * becomes their prefixed name from StaffRanks. Everyone else keeps the server's default message.
 */
package me.VelnoBex.StaffEssentials;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class StaffJoin implements Listener {
	
	public FileConfiguration fc;
	
	public StaffJoin() {
		fc = StaffEssentials.getInstance().getConfig();
		saveConfig();
	}
	
	public void saveConfig() {
		StaffEssentials.getInstance().saveMainConfig();
	}
	
	public String format(Player p) {
		String s = ChatColor.translateAlternateColorCodes('&', fc.getString("Format"));
		
		// With a Format of "&6%player% joined" and a rank prefix "[Mod]", the result is "[Mod]
		// <name> joined" in gold.
		s = s.replace("%player%", StaffRanks.getRanks().getWithPrefix(p));
		
		return s;
	}
	
	/**
	 * UUIDs of players who join without any message; this listener only reads the list.
	 */
	public List<UUID> silent = new ArrayList<UUID>();
	
	/**
	 * HIGHEST runs after the LOW to HIGH listeners, so the message set here replaces theirs.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e) {
		if(silent.contains(e.getPlayer().getUniqueId())) {
			e.setJoinMessage("");
		} else {
			if(e.getPlayer().hasPermission(fc.getString("JoinPermission"))) {
				// A player with the permission but no rank keeps the default message.
				if(StaffRanks.getRanks().getRank(e.getPlayer()).equalsIgnoreCase("Default"))
					return;
				e.setJoinMessage(format(e.getPlayer()));
			}		
		}
	}
	
}
