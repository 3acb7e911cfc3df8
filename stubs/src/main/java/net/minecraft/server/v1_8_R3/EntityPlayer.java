// Stand-in for the server internals' EntityPlayer (v1_8_R3): the player entity that holds the connection.
package net.minecraft.server.v1_8_R3;

import java.io.PrintStream;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(PrintStream out, String name) {
        playerConnection = new PlayerConnection(out, name);
    }
}
