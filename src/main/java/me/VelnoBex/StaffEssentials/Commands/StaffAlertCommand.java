/*
 * Sends a staff alert: all arguments joined with spaces become the message, and each online player
 * holding the configured StaffAlertPermission receives it as chat built from StaffAlertFormat,
 * with %message% and %player% filled in. When AlertActionBar is on, the same text in
 * ActionBarFormat is also pushed by sendActionBar, which builds and sends a chat packet by
 * reflection against the server classes named by the version string nmsver.
 */
package me.VelnoBex.StaffEssentials.Commands;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.VelnoBex.StaffEssentials.StaffEssentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class StaffAlertCommand extends CommandManager {

    String nmsver;
    FileConfiguration config;

    public StaffAlertCommand() {
        getSE().cm.register(this);
        // Copied when the command is built; the reflection lookups in sendActionBar put it into
        // each class name.
        nmsver = StaffEssentials.nmsver;
        this.config = getSE().config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("staffalert") || label.equalsIgnoreCase("sa")) {
            if (!hasPermission(sender, "staffessentials.alert"))
                return false;
            if (args.length >= 1) {
                String msg = "";
                for (String s : args)
                    msg += s + " ";
                msg = msg.substring(0, msg.length() - 1);
                // Read once per alert, while the permission and format strings are read again for
                // each player.
                final boolean actionbar = config.getBoolean("AlertActionBar");
                for (Player p : Bukkit.getOnlinePlayers())
                    if (p.hasPermission(config.getString("StaffAlertPermission"))) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                config.getString("StaffAlertFormat").replace("%message%", msg)
                                        .replace("%player%", sender.getName())));
                        // The chat line is sent before the action bar, so a failed action bar
                        // still leaves the alert in chat.
                        if (actionbar)
                            sendActionBar(p, ChatColor.translateAlternateColorCodes('&',
                                    config.getString("ActionBarFormat").replace("%message%", msg)
                                            .replace("%player%", sender.getName())));
                    }
            } else sender.sendMessage(ChatColor.RED + "Usage: /staffalert <Message>");
        }
        return false;
    }

    public void sendActionBar(Player player, String message) {
        try {
            Class<?> craftPlayerClass = Class
                    .forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
            // Class.cast throws if the player is not an instance of that class; that failure and
            // every other lookup failure land in the catch below.
            Object craftPlayer = craftPlayerClass.cast(player);
            Object packet = null;
            Class<?> packetClass = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutChat");
            Class<?> packetBaseClass = Class.forName("net.minecraft.server." + nmsver + ".Packet");
            // 1.8 builds after R1 build the text component directly; others go through ChatSerializer
            if (!nmsver.equalsIgnoreCase("v1_8_R1") && nmsver.startsWith("v1_8_")) {
                Class<?> componentClass = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
                Class<?> baseComponentClass = Class
                        .forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
                Object text = componentClass.getConstructor(String.class).newInstance(message);
                packet = packetClass.getConstructor(baseComponentClass, byte.class).newInstance(text,
                        (byte) 2);
            } else {
                Class<?> componentClass = Class.forName("net.minecraft.server." + nmsver + ".ChatSerializer");
                Class<?> baseComponentClass = Class
                        .forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
                Method serializeMethod = componentClass.getDeclaredMethod("a", String.class);
                // Backslashes are doubled before quotes are escaped, so the backslashes added for
                // quotes are not doubled again: say "hi" becomes say \"hi\".
                String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
                Object component = baseComponentClass.cast(
                        serializeMethod.invoke(componentClass, "{\"text\": \"" + escaped + "\"}"));
                packet = packetClass.getConstructor(baseComponentClass, byte.class).newInstance(component,
                        (byte) 2);
            }
            Method getHandle = craftPlayerClass.getDeclaredMethod("getHandle");
            Object handle = getHandle.invoke(craftPlayer);
            // getDeclaredField finds only fields declared on the handle's own runtime class, not
            // inherited ones, and the same holds for getDeclaredMethod on the connection.
            Field connectionField = handle.getClass().getDeclaredField("playerConnection");
            Object connection = connectionField.get(handle);
            Method sendPacket = connection.getClass().getDeclaredMethod("sendPacket", packetBaseClass);
            sendPacket.invoke(connection, packet);
        } catch (Exception ex) {
            // Failures are only printed, so a missing class or member leaves the player without
            // the action bar and the command carries on.
            ex.printStackTrace();
        }
    }

}
