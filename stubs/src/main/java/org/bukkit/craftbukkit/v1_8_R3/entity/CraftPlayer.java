// Stand-in for CraftBukkit's CraftPlayer: an online player of the stand-in server, with the handle that the
// plug-in's action bar reaches by reflection.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;

import net.minecraft.server.v1_8_R3.EntityPlayer;

/**
 * Prints messages to the shared stream and asks the server for permissions and history.
 */
public class CraftPlayer implements Player {
    private final CraftServer server;
    private final PrintStream out;
    private final String name;
    private final UUID id;
    private final EntityPlayer handle;
    private Location location;

    public CraftPlayer(CraftServer server, PrintStream out, String name, UUID id, Location location) {
        this.server = server;
        this.out = out;
        this.name = name;
        this.id = id;
        this.location = location;
        this.handle = new EntityPlayer(out, name);
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.hasPlayedBefore(name);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(name, permission);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean teleport(Location location) {
        // Always succeeds with no PlayerTeleportEvent here, unlike CraftBukkit, where a cancelled
        // teleport returns false.
        this.location = location.clone();
        return true;
    }

    @Override
    public void kickPlayer(String reason) {
        server.kick(this, reason);
    }
}
