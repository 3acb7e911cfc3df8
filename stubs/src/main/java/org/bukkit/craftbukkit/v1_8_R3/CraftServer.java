// Stand-in for the game server (CraftBukkit 1.8, v1_8_R3): a console server that loads the plug-in jars in
// plugins/, plays the players from console lines, and prints what each player or the console receives.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs plug-ins from a console: loadPlugin registers each plugin.yml command and alias in one
 * lower-case map and enables the plug-in, and handle turns each input line into a join, quit,
 * grant, move, position print, scheduler ticks, console command or player chat, printing what
 * everyone receives.
 */
public class CraftServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World() {
    };
    /** Worlds other than the one players join in, made when a move first names them. */
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, CraftPlayer> online = new LinkedHashMap<>();
    /** Everyone who has joined, by lower-case name, kept in players.yml across restarts. */
    private final Map<String, String> known = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Command, JavaPlugin> owners = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("[to CONSOLE] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public CraftServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        for (String name : YamlConfiguration.loadConfiguration(playersFile()).getStringList("Players")) {
            known.put(name.toLowerCase(), name);
        }
        Bukkit.setServer(this);
    }

    /** Starts in the working folder, loads plugins/*.jar, then reads console lines until stop or end of input. */
    public static void main(String[] args) throws IOException {
        CraftServer server = new CraftServer(new File("."),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                try {
                    server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()},
                            CraftServer.class.getClassLoader()));
                } catch (Exception e) {
                    System.err.println("Could not load " + jar + ":");
                    e.printStackTrace();
                }
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.handle(line);
        }
        server.stop();
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, registers its commands and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("no plugin.yml");
            }
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        for (Map.Entry<String, List<String>> declared : description.getCommands().entrySet()) {
            Command command = new Command(declared.getKey());
            owners.put(command, plugin);
            commands.put(declared.getKey().toLowerCase(), command);
            for (String alias : declared.getValue()) {
                // Only plain labels and aliases are registered here; Bukkit also registers each
                // command under the plug-in's name as a prefix, as in plugin:label.
                commands.putIfAbsent(alias.toLowerCase(), command);
            }
        }
        print("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        plugins.add(plugin);
        return plugin;
    }

    /** Runs one console line; a line that can't be run is answered, not thrown. */
    public void handle(String line) {
        line = line.trim();
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> join(words[1]);
                // Quitting only drops the player from the online map; no quit event is called,
                // unlike Bukkit, which calls PlayerQuitEvent.
                case "quit" -> online.remove(player(words[1]).getName().toLowerCase());
                case "op" -> ops.add(words[1].toLowerCase());
                case "perm" -> permissions.computeIfAbsent(words[1].toLowerCase(), k -> new HashSet<>()).add(words[2]);
                case "move" -> player(words[1]).teleport(new Location(words.length > 5
                        ? worlds.computeIfAbsent(words[5], name -> new World() {
                        }) : world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "where" -> {
                    CraftPlayer player = player(words[1]);
                    Location l = player.getLocation();
                    print(player.getName() + " is at " + l.getX() + " " + l.getY() + " " + l.getZ());
                }
                case "tick" -> {
                    for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
                        scheduler.tick();
                    }
                }
                default -> {
                    if (line.startsWith("/")) {
                        dispatch(console, line.substring(1));
                    } else if (words[0].endsWith(":")) {
                        chat(player(words[0].substring(0, words[0].length() - 1)), line.substring(words[0].length()).trim());
                    } else if (!line.isEmpty()) {
                        print("Unknown console line: " + line);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            print("Cannot run '" + line + "': " + e.getMessage());
        } catch (RuntimeException e) {
            print("An internal error occurred while running '" + line + "': " + e);
            e.printStackTrace();
        }
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = online.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void join(String name) {
        CraftPlayer player = new CraftPlayer(this, out, name, offlineId(name), new Location(world, 0, 64, 0));
        online.put(name.toLowerCase(), player);
        // The name is stored before PlayerJoinEvent is called, so hasPlayedBefore is already true
        // for a first-time joiner inside that event, unlike Bukkit, where a first join reports
        // false.
        if (known.putIfAbsent(name.toLowerCase(), name) == null) {
            FileConfiguration players = new YamlConfiguration();
            players.set("Players", new ArrayList<>(known.values()));
            try {
                players.save(playersFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
    }

    private void chat(CraftPlayer player, String text) {
        if (text.startsWith("/")) {
            // The command runs whatever listeners do, while in Bukkit a cancelled
            // PlayerCommandPreprocessEvent stops it and a changed message is what runs.
            pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text));
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            broadcast("<" + player.getName() + "> " + text);
        }
    }

    private void broadcast(String message) {
        if (message != null && !message.isEmpty()) {
            for (CraftPlayer player : getOnlinePlayers()) {
                player.sendMessage(message);
            }
        }
    }

    /** Hands "label args..." to the plug-in that declares the label as a command or alias. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            boolean handled = owners.get(command).onCommand(sender, command, words[0].toLowerCase(),
                    Arrays.copyOfRange(words, 1, words.length));
            if (!handled) {
                // A command that answers false gets its usage, which is "/<name>" unless plugin.yml sets one.
                sender.sendMessage("/" + command.getName());
            }
            return handled;
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
            return false;
        }
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        print("Server stopped");
    }

    void print(String line) {
        out.println(line);
    }

    public void kick(CraftPlayer player, String reason) {
        print("[kick " + player.getName() + "] " + reason);
        online.remove(player.getName().toLowerCase(), player);
    }

    public boolean hasPermission(String name, String permission) {
        // An op passes every check here, unlike Bukkit, where a permission declared with default
        // false is not granted to ops.
        return ops.contains(name.toLowerCase())
                || permissions.getOrDefault(name.toLowerCase(), Set.of()).contains(permission);
    }

    public boolean hasPlayedBefore(String name) {
        return name != null && known.containsKey(name.toLowerCase());
    }

    private File playersFile() {
        return new File(folder, "players.yml");
    }

    /** The UUID an offline-mode server gives the name. */
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private OfflinePlayer offline(String name, UUID id) {
        for (CraftPlayer player : online.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer() {
            public String getName() {
                return name;
            }

            public UUID getUniqueId() {
                return id;
            }

            public boolean hasPlayedBefore() {
                return CraftServer.this.hasPlayedBefore(name);
            }
        };
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name, ignoring case, is found here; Bukkit's getPlayer also returns an
        // online player whose name starts with the given text.
        return online.get(name.toLowerCase());
    }

    @Override
    public Collection<CraftPlayer> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        String knownName = known.getOrDefault(name.toLowerCase(), name);
        return offline(knownName, offlineId(knownName));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (String name : known.values()) {
            if (offlineId(name).equals(id)) {
                return offline(name, id);
            }
        }
        return offline(null, id);
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        List<OfflinePlayer> players = new ArrayList<>();
        for (String name : known.values()) {
            players.add(offline(name, offlineId(name)));
        }
        return players.toArray(new OfflinePlayer[0]);
    }
}
