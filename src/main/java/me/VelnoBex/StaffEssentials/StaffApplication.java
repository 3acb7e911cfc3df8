/*
 * Collects staff applications written in chat and tells applicants their result on a later join.
 * startWrite marks a player as writing and gives them an empty list of lines. While marked, each
 * of their non-command chat lines is cancelled, echoed back to them and appended to that list.
 * createApp stores a list in the player's PlayerData, which also sets Applied. Both collections
 * are keyed by the Player object.
 */
package me.VelnoBex.StaffEssentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class StaffApplication implements Listener {

	public List<Player> writing = new ArrayList<Player>();
	public HashMap<Player, List<String>> reason = new HashMap<Player, List<String>>();
	String prefix = StaffEssentials.getInstance().prefix;

	public void createApp(Player p, List<String> reason) {
		PlayerData pd = new PlayerData(p.getUniqueId());
		pd.createApp(reason);

	}

	public boolean hasApplied(Player p) {
		return new PlayerData(p.getUniqueId()).hasApplied();
	}

	public void startWrite(Player p) {
		this.writing.add(p);
		this.reason.put(p, new ArrayList<String>());
	}

	public boolean isWriting(Player p) {
		return this.writing.contains(p);
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		if (!e.getMessage().startsWith("/")
				&& this.writing.contains(e.getPlayer())) {
			// Cancelling keeps the line out of public chat, so only the applicant sees it, through
			// the echo below.
			e.setCancelled(true);
			Player p = e.getPlayer();

			// The list is present because startWrite adds it together with the writing entry.
			this.reason.get(p).add(e.getMessage());
			p.sendMessage(" \u00a76" + e.getMessage());
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		PlayerData pd = new PlayerData(e.getPlayer().getUniqueId());
		// ResultMessaged is set afterwards, so the result shows on one join only. An application
		// that staff have not replied to yet has no result to show.
		if (pd.hasApplied() && pd.hasBeenReviewed() && !pd.hasMessagedResult()) {
			if (pd.hasBeenAccepted()) {
				e.getPlayer().sendMessage(
						this.prefix + "You have been accepted as a staff member!");
			} else {
				e.getPlayer().sendMessage(
						this.prefix + "You have been denied to become a staff member");
			}
			pd.setMessaged(true);
		}
	}

	/**
	 * Returns null for a player who never went through startWrite.
	 */
	public List<String> getReason(Player p) {
		return this.reason.get(p);
	}
}
