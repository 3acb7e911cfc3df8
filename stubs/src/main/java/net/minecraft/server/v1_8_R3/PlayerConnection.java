// Stand-in for the server internals' PlayerConnection (v1_8_R3): prints the chat packets sent to one player.
package net.minecraft.server.v1_8_R3;

import java.io.PrintStream;

public class PlayerConnection {
    private final PrintStream out;
    private final String name;

    public PlayerConnection(PrintStream out, String name) {
        this.out = out;
        this.name = name;
    }

    /** A chat packet at position 2 shows on the action bar; others in the chat window. */
    public void sendPacket(Packet packet) {
        PacketPlayOutChat chat = (PacketPlayOutChat) packet;
        out.println((chat.position == 2 ? "[action bar " : "[to ") + name + "] " + chat.component.getText());
    }
}
