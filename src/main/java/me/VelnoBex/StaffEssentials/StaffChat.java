package me.VelnoBex.StaffEssentials;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * The class to manage everything for the StaffChat part of the plugin
 * 
 */
public class StaffChat implements Listener {

	public FileConfiguration fc;

	public List<Player> pchat = new ArrayList<Player>();

	public StaffChat() {
		fc = StaffEssentials.getInstance().getConfig();
		this.saveConfig();
	}

	public String getChatPrefix(Player p) {
		// ChatPrefix is translated first, then %player% and %rank% are filled; the caller fills
		// %message%.
		return this.trans("ChatPrefix").replaceAll("%player%", p.getName())
				.replace("%rank%", StaffRanks.getRanks().getPrefix(p));
	}

	/**
	 * When a player talks in chat
	 * 
	 * @param e
	 *            The chat event
	 */
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// Players in pchat have all their chat cancelled and redirected. Only holders of
		// ViewPermission receive it, including the sender only if they hold it too.
		if (pchat.contains(p)) {
			e.setCancelled(true);
			for (Player ps : Bukkit.getOnlinePlayers()) {
				if (ps.hasPermission(this.trans("ViewPermission"))) {
					ps.sendMessage(this.getChatPrefix(p).replace("%message%",
							e.getMessage()));
				}
			}
		}
	}

	public String trans(String s) {
		// '&' colour codes in the config value become section-sign codes.
		return ChatColor.translateAlternateColorCodes('&', fc.getString(s));
	}

	/**
	 * Save all data being held in the config file
	 */
	public void saveConfig() {
		StaffEssentials.getInstance().saveMainConfig();
	}
}
