/*
 * Handles two command families that share one StaffApplication object. With /app, a player starts
 * an application, its reason is taken from that object, and /app end submits it. With /sapp or
 * /staffapplication, permitted senders can list, read, accept or deny stored applications through
 * PlayerData. The constructor registers this handler with the plugin's command manager and
 * registers the same StaffApplication instance as an event listener. Accept and deny record the
 * result and reset the messaged flag, and sendReply notifies the player and sets that flag only
 * when they are online at that moment.
 */
package me.VelnoBex.StaffEssentials.Commands;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.VelnoBex.StaffEssentials.PlayerData;
import me.VelnoBex.StaffEssentials.StaffApplication;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffApplicationCommand extends CommandManager {
	/**
	 * Holds the writers and supplies reasons. The constructor registers this exact instance as a
	 * listener, so both command and listener work on the same state.
	 */
	StaffApplication sa = new StaffApplication();

	public StaffApplicationCommand() {
		getSE().cm.register(this);
		getSE().getServer().getPluginManager().registerEvents(sa, getSE());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// The label is the alias the sender typed, so each alias must be compared here. Labels
		// other than app, sapp or staffapplication do nothing and reach the final return false.
		if (label.equalsIgnoreCase("app")) {
			// The sender is cast to Player below, so any sender that is not a player has to stop
			// here.
			if (!this.isPlayer(sender))
				return true;
			Player p = (Player) sender;
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("write")) {
					// A writer is rejected before the applied check, so a player who is
					// mid-application always gets the "already started" message.
					if (sa.isWriting(p)) {
						p.sendMessage(this.prefix
								+ "You have already started writing an application!");
						return true;
					}
					if (sa.hasApplied(p)) {
						p.sendMessage(this.prefix
								+ "You have already applied to become a staff member!");
						return true;
					}
					sa.startWrite(p);
					p.sendMessage(this.prefix
							+ "Started writing an application! Please put your reasons into the chat!");
					p.sendMessage(this.prefix
							+ "To end the application, please write: /app end");
					p.sendMessage(this.prefix + "Written so far:");
					return true;
				} else if (args[0].equalsIgnoreCase("end")) {
					if (!sa.isWriting(p)) {
						p.sendMessage(this.prefix
								+ "You haven't started writing an application!");
						return true;
					}
					// The persisted applied flag is set first, and from then on /app write is
					// refused by hasApplied.
					new PlayerData(p.getUniqueId()).setApplied(true);
					// Removal comes before the reason is read, so a repeated /app end is refused
					// by the isWriting check.
					sa.writing.remove(p);
					sa.createApp(p, sa.getReason(p));
					p.sendMessage(this.prefix
							+ "Successfully submitted a staff application!");
				} else {
					sender.sendMessage("§c/app write - Start writing an application");
					sender.sendMessage("§c/app end - Stop writing the application");
				}
			} else {
				sender.sendMessage("§c/app write - Start writing an application");
				sender.sendMessage("§c/app end - Stop writing the application");
			}
		} else if (label.equalsIgnoreCase("sapp") || label.equalsIgnoreCase("staffapplication")) {
			// Staff Application Command
			if (this.hasPermission(sender, "staffessentials.staffapplication")) {
				// With exactly one argument, list is the only valid subcommand. Any other single
				// word shows the usage lines.
				if (args.length == 1) {
					if(args[0].equalsIgnoreCase("list")){
						this.getAppList(sender);
					}else{
						sender.sendMessage("§c/sapp accept <Player> - Accept that player's application");
						sender.sendMessage("§c/sapp deny <Player> - Deny that player's application");
						sender.sendMessage("§c/sapp read <Player> - Read that player's application");
						sender.sendMessage("§c/sapp list - List all the players who have made an application");
					}
				} else if (args.length == 2) {
					if (args[0].equalsIgnoreCase("accept")) {
						// Returns null for a name with no stored data, and the null check below
						// depends on that.
						PlayerData pd = PlayerData.getByName(args[1]);
						if (pd == null) {
							sender.sendMessage(this.prefix
									+ "That player has not played on this server before!");
							return true;
						}
						if (!pd.hasApplied()) {
							sender.sendMessage(this.prefix
									+ "That player has not applied to become staff!");
							return true;
						}
						// Once an application has been reviewed, it can't be accepted or denied a
						// second time.
						if (pd.hasBeenReviewed()) {
							sender.sendMessage(this.prefix
									+ "Someone has replied to that application already!");
							return true;
						}
						// Setting messaged to false marks the result as not yet delivered.
						// sendReply sets it back to true if the player is online now.
						pd.setAccepted(true);
						pd.setMessaged(false);
						// Bukkit.getPlayer returns null for a player who is offline, and that case
						// leaves the messaged flag false.
						if(Bukkit.getPlayer(args[1]) != null){
							this.sendReply(Bukkit.getPlayer(args[1]), pd);
						}
						sender.sendMessage(this.prefix + "Successfully accepted "
								+ args[1] + "'s Staff Application!");
					} else if (args[0].equalsIgnoreCase("deny")) {
						PlayerData pd = PlayerData.getByName(args[1]);
						if (pd == null) {
							sender.sendMessage(this.prefix
									+ "That player has not played on this server before!");
							return true;
						}
						if (!pd.hasApplied()) {
							sender.sendMessage(this.prefix
									+ "That player has not applied to become staff!");
							return true;
						}
						if (pd.hasBeenReviewed()) {
							sender.sendMessage(this.prefix
									+ "Someone has replied to that application already!");
							return true;
						}
						pd.setAccepted(false);
						pd.setMessaged(false);
						if(Bukkit.getPlayer(args[1]) != null){
							this.sendReply(Bukkit.getPlayer(args[1]), pd);
						}
						sender.sendMessage(this.prefix + "Successfully denied "
								+ args[1] + "'s Staff Application!");
					} else if (args[0].equalsIgnoreCase("read")) {
						PlayerData pd = PlayerData.getByName(args[1]);
						if (pd == null) {
							sender.sendMessage(this.prefix
									+ "That player has not played on this server before!");
							return true;
						}
						if (!pd.hasApplied()) {
							sender.sendMessage(this.prefix
									+ "That player has not applied to become staff!");
							return true;
						}
						// Reading is blocked only after the result has been messaged. A decided
						// application whose player was offline at the time can still be read.
						if (pd.hasMessagedResult()) {
							sender.sendMessage(this.prefix
									+ "Someone has replied to that application already!");
							return true;
						}
						sender.sendMessage(this.prefix + "Application by " + args[1] + ":");
						for(String s : pd.getApp()){
							sender.sendMessage("§6 " + s);
						}
					} else {
						sender.sendMessage("§c/sapp accept <Player> - Accept that player's application");
						sender.sendMessage("§c/sapp deny <Player> - Deny that player's application");
						sender.sendMessage("§c/sapp read <Player> - Read that player's application");
						sender.sendMessage("§c/sapp list - List all the players who have made an application");
					}
				} else {
					sender.sendMessage("§c/sapp accept <Player> - Accept that player's application");
					sender.sendMessage("§c/sapp deny <Player> - Deny that player's application");
					sender.sendMessage("§c/sapp read <Player> - Read that player's application");
					sender.sendMessage("§c/sapp list - List all the players who have made an application");
				}
			}
		}
		// Every path that doesn't return earlier ends here, including a successful /app end and
		// the permission-denied case.
		return false;
	}
	
	/**
	 * Picks the message from the stored accepted flag and then marks the result as delivered. The
	 * caller has already set that flag.
	 */
	public void sendReply(Player p, PlayerData pd){
		if(pd.hasBeenAccepted())
			p.sendMessage(this.prefix + "You have been accepted as a staff member!");
		else
			p.sendMessage(this.prefix + "You have been denied to become a staff member");
		pd.setMessaged(true);
	}
	
	/**
	 * Loads a fresh PlayerData for each stored id and tags applicants Accepted or Denied once
	 * reviewed, or Open otherwise. Players who never applied are skipped.
	 */
	public void getAppList(CommandSender sender){
		sender.sendMessage(this.prefix + "Applied Players: ");
		List<String> players = new ArrayList<String>();
		for(String id : PlayerData.getAllPlayers()){
			// UUID.fromString throws IllegalArgumentException if a stored id is not a valid UUID
			// string.
			PlayerData pd = new PlayerData(UUID.fromString(id));
			if(pd.hasApplied()){
				if(pd.hasBeenReviewed()){
					if(pd.hasBeenAccepted())
						players.add(pd.getName() + " §0[§aAccepted§0]");
					else
						players.add(pd.getName() + " §0[§4Denied§0]");
				}else{
					players.add(pd.getName() + " §0[§aOpen§0]");
				}
			}
		}
		// Numbering starts at 1. For example, two entries print as "1)" and "2)" and leave i at 3,
		// so i still being 1 means nothing was listed.
		int i = 1;
		for(String s : players){
			sender.sendMessage("§6" + i + ") §c" + s);
			i++;
		}
		if(i == 1)
			sender.sendMessage("§6No applications");
	}
	
	/**
	 * Appends "+=+" after every entry, the last one included. For example, ["a","b"] gives
	 * "a+=+b+=+", and an empty list gives "".
	 */
	public String convert(List<String> s){
		String app = "";
		for(String s2 : s)
			app = app + s2 + "+=+";
		return app;
	}

}
