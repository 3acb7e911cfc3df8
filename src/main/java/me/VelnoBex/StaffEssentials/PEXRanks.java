/*
 * Checks at construction whether a PermissionsEx plugin is loaded, logs the result through debug,
 * and reads a player's prefix from PermissionsEx. isEnabled reports whether that check succeeded.
 */
package me.VelnoBex.StaffEssentials;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PEXRanks {

	Plugin pex;

	public PEXRanks() {
		StaffEssentials se = StaffEssentials.getInstance();
		se.debug("Hooking into PermissionsEx...");
		Plugin pl = se.getServer().getPluginManager().getPlugin("PermissionsEx");
		if (pl != null) {
			this.pex = pl;
			se.debug("Successfully hooked into PermissionsEx!");
		} else {
			se.debug("Failed to hook into PermissionsEx!");
		}
	}

	public boolean isEnabled() {
		if (pex != null) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public String getPrefix(Player p) {
		// This does not use the pex field and goes through the static PermissionsEx.getUser lookup
		// instead; the deprecation warning from that call is suppressed.
		PermissionUser pu = PermissionsEx.getUser(p);
		return pu.getPrefix();
	}

}
