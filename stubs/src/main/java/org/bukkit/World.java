// Stand-in for the Bukkit API's World: the type a Location names; the stand-in server has one world.
package org.bukkit;

public interface World {
}
