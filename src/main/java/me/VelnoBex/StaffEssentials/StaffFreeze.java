/*
 * Keeps frozen players on one spot. freeze records where a player stands and adds them to a list,
 * and a task started in the constructor checks that list every 10 ticks and teleports anyone who
 * has moved away. Config keys are read on each call: the bypass permission blocks freezing, and
 * otherwise FreezeAll or FrozenPermission decides. unfreeze removes both the list entry and the
 * stored spot, so the task stops tracking that player.
 */
package me.VelnoBex.StaffEssentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class StaffFreeze {
	public FileConfiguration fc; 
	
	public StaffFreeze() {
		fc = StaffEssentials.getInstance().getConfig();
		
		// Starts with no delay and repeats every 10 ticks, which is half a second at the normal 20
		// ticks per second.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(StaffEssentials.getInstance(), new Runnable() {
			public void run() {
				for(Player p: freeze) {
					// Movement under one block is allowed, so turning the head alone never causes
					// a teleport. A player in another world is always brought back.
					if(loc.get(p).getWorld() != p.getLocation().getWorld() || loc.get(p).distance(p.getLocation()) >= 1) {
						Location l = loc.get(p);
						// Snaps the stored spot to block coordinates but keeps the player's
						// current pitch and yaw, so a saved x of 10.7 becomes 10.0 and the view is
						// not forced back.
						Location l2 = new Location(l.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ());
						l2.setPitch(p.getLocation().getPitch());
						l2.setYaw(p.getLocation().getYaw());
						p.teleport(l2);
					}
				}
			}
		}, 0L, 10L);
	}
	
	/**
	 * Frozen players in the order they were frozen; the contains check in freeze keeps each player
	 * in the list only once.
	 */
	List<Player> freeze = new ArrayList<Player>();
	/**
	 * Anchor spot for each frozen player, used by the task; freeze and unfreeze always change this
	 * map together with the list.
	 */
	HashMap<Player, Location> loc = new HashMap<Player, Location>();
	
	/**
	 * Tells whether the player was frozen.
	 */
	public boolean freeze(Player p) {
		// With FreezeAll true, any player without the bypass permission is frozen; with it false,
		// the player also needs FrozenPermission.
		boolean fall = fc.getBoolean("FreezeAll");
		String perm = fc.getString("FrozenPermission");
		String bypass = fc.getString("FrozenBypass");
		String msg = fc.getString("FrozenMessage");
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		
		if(p.hasPermission(bypass)) return false;
		
		if(fall) {
			if(!freeze.contains(p)) freeze.add(p);
			p.sendMessage(msg);
			// Freezing a player who is already frozen moves their anchor to where they stand now.
			loc.put(p, p.getLocation());
			return true;
		} else {
			if(p.hasPermission(perm)) {
				if(!freeze.contains(p)) freeze.add(p);
				p.sendMessage(msg);
				loc.put(p, p.getLocation());
				return true;
			}
		}
		return false;
	}
	
	public void freezeAll() {
		// Each player goes through freeze, so the bypass and permission rules still apply; the
		// boolean result is ignored.
		for(Player p: Bukkit.getOnlinePlayers()) {
			freeze(p);
		}
	}

	public void unfreezeAll() {
		// Every online player gets the unfrozen message, including players who were never frozen.
		for(Player p: Bukkit.getOnlinePlayers()) {
			unfreeze(p);
		}	
	}
	
	public void unfreeze(Player p) {
		String msg = fc.getString("UnfrozenMessage");
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		
		// Removing a player who is not frozen changes nothing, but the message is still sent.
		freeze.remove(p);
		loc.remove(p);
		p.sendMessage(msg);
	}
	
	public boolean isFrozen(Player p) {
		return freeze.contains(p);
	}
}
