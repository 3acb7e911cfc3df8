/*
 * Toggles a sender in the shared StaffChat pchat collection through /staffchat or /sc for holders
 * of the staffchat permission. The first use adds the sender and the next use removes them.
 */
package me.VelnoBex.StaffEssentials.Commands;

import me.VelnoBex.StaffEssentials.StaffChat;
import me.VelnoBex.StaffEssentials.StaffEssentials;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffChatCommand extends CommandManager {
	
	/**
	 * Taken from the plugin instance when this command object is built, so the plugin must already
	 * hold its StaffChat by then.
	 */
	StaffChat sc = StaffEssentials.getInstance().sc;

	public StaffChatCommand() {
		StaffEssentials.getInstance().cm.register(this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (label.equalsIgnoreCase("staffchat") || label.equalsIgnoreCase("sc")) {
			// Staff-Chat Command
			if (this.hasPermission(sender, "staffessentials.staffchat")) {
				// The cast to Player below needs a player sender. Every outcome returns false.
				if (!this.isPlayer(sender))
					return false;
				if (!sc.pchat.contains((Player) sender)) {
					sc.pchat.add((Player) sender);
					sender.sendMessage(this.prefix + "Joined staff chat!");
				} else {
					sc.pchat.remove((Player) sender);
					sender.sendMessage(this.prefix + "Left staff chat!");
				}
			}
		}
		return false;
	}

}
