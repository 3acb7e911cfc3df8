// Stand-in for the usage-statistics client that the plug-in starts: its service can't be reached from here,
// so it sends nothing.
package me.VelnoBex.StaffEssentials;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    public Metrics(JavaPlugin plugin) throws IOException {
    }

    public void start() {
    }
}
