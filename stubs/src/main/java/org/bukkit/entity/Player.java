// Stand-in for the Bukkit API's Player: the members the plug-in calls on an online player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
    /** A copy of where the player stands. */
    Location getLocation();

    boolean teleport(Location location);

    void kickPlayer(String reason);
}
