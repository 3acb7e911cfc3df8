// Stand-in for the server internals' IChatBaseComponent (v1_8_R3): a piece of chat text.
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {
    String getText();
}
