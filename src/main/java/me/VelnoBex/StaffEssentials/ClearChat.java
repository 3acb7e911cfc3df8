package me.VelnoBex.StaffEssentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * The class that manages everything for the clearing of a players chat
 *
 */
public class ClearChat {

	FileConfiguration fc = StaffEssentials.getInstance().getConfig();

	/**
	 * Clear all of a player's chat
	 * 
	 * @param p
	 *            The player who's chat should be cleared
	 * @param name
	 *            The name of the player who cleared the chat
	 */
	public void clearChat(Player p, String name) {
		String msg = ChatColor.translateAlternateColorCodes('&',
				fc.getString("ClearedMessage"));
		// The player name is substituted after colour translation, so '&' codes inside the name
		// stay as typed.
		msg = msg.replaceAll("%player%", name);
		int lines = fc.getInt("LinesToClear");
		// LinesToClear blank lines push older messages out of view; zero or a negative value sends
		// only the cleared message.
		for (int i = 0; i < lines; i++) {
			p.sendMessage(" ");
		}
		p.sendMessage(msg);
	}

	/**
	 * Clear the chat of every player
	 * 
	 * @param name
	 *            The name of the player who cleared the chat
	 */
	public void clearAllChat(String name) {
		// Every online player gets the same blank lines and a message naming the same clearer.
		for (Player p : Bukkit.getOnlinePlayers()) {
			this.clearChat(p, name);
		}
	}

	/**
	 * Get the usage of clearing chat
	 * 
	 * @param sender
	 *            The sender to send the usage to
	 */
	public void getUsage(CommandSender sender) {
		if (StaffEssentials.getInstance().hasPermission(sender,
				"staffessentials.clearchat")) {
			sender.sendMessage(ChatColor.RED
					+ "Usage: /clearchat [Clear chat of every player on the server]");
			sender.sendMessage(ChatColor.RED
					+ "Usage: /clearchat <Player> [Clears the chat of that player]");
		}
	}
}
