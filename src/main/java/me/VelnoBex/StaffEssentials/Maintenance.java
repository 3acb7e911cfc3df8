/*
 * Keeps a maintenance flag. While it is set, any player who joins without the configured
 * permission is kicked. enable sets the flag and, if KickPlayers is true, also kicks online
 * players who lack that permission. The message and permission are read from fc on each call, not
 * cached.
 */
package me.VelnoBex.StaffEssentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Maintenance implements Listener {

	/**
	 * The flag is held only in memory and starts false, so each new instance begins with
	 * maintenance off.
	 */
	public boolean maintenance = false;
	public FileConfiguration fc = StaffEssentials.getInstance().config;

	public Maintenance() {

	}

	public void enable() {
		this.maintenance = true;
		if (fc.getBoolean("KickPlayers")) {
			String msg = ChatColor.translateAlternateColorCodes('&',
					fc.getString("MaintenanceMessage"));
			String perm = ChatColor.translateAlternateColorCodes('&',
					fc.getString("MaintenancePermission"));
			for (Player p : Bukkit.getOnlinePlayers()) {
				if (!p.hasPermission(perm)) {
					p.kickPlayer(msg);
				}
			}
		}
	}

	public void disable() {
		this.maintenance = false;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		String msg = ChatColor.translateAlternateColorCodes('&',
				fc.getString("MaintenanceMessage"));
		String perm = ChatColor.translateAlternateColorCodes('&',
				fc.getString("MaintenancePermission"));
		if (maintenance && !e.getPlayer().hasPermission(perm)) {
			// Clearing the join message hides the arrival of a player who is kicked at once.
			e.setJoinMessage("");
			e.getPlayer().kickPlayer(msg);
		}
	}
}
