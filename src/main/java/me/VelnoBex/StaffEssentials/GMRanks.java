/*
 * Looks up the GroupManager plugin once, at construction, and reads a player's chat prefix from
 * the permissions of the world that player is in, with & colour codes translated. getPrefix uses
 * gm directly, so it needs isEnabled to be true.
 */
package me.VelnoBex.StaffEssentials;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class GMRanks {

	GroupManager gm;

	public GMRanks() {
		StaffEssentials se = StaffEssentials.getInstance();
		Plugin pl = se.getServer().getPluginManager()
				.getPlugin("GroupManager");
		if (pl != null) {
			this.gm = (GroupManager) pl;
		}
	}

	public boolean isEnabled() {
		if (gm != null) {
			return true;
		}
		return false;
	}

	public String getPrefix(Player base) {
		AnjoPermissionsHandler handler = this.gm.getWorldsHolder()
				.getWorldPermissions(base);

		// A player with no world permissions handler gets an empty prefix instead of an error.
		if (handler == null) {
			return "";
		}
		return ChatColor.translateAlternateColorCodes('&',
				handler.getUserPrefix(base.getName()));
	}

}
