// Stand-in for the Bukkit API's World: the type a Location names; players join in one world of the stand-in server.
package org.bukkit;

public interface World {
}
