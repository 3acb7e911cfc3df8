// Stand-in for the Bukkit API's Server: the members the plug-in reaches through Bukkit and JavaPlugin.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** The online player with that name, ignoring case, or null. */
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    /** Every player who has joined this server. */
    OfflinePlayer[] getOfflinePlayers();
}
