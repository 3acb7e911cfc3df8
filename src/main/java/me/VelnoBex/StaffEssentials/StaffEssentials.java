/*
 * Runs the plugin's startup and command entry point: onEnable reads config.yml, rewrites
 * version.yml, builds the staff components, works out the server's internal package tag, registers
 * listeners and finally creates the CommandManager. onCommand sends every label except staffrank
 * to that manager, and handles staffrank itself through StaffRanks. The components reach back to
 * the plugin through the static instance, and they read the shared prefix and config fields. The
 * hasPermission, isPlayer and isOnline checks each message the sender when they fail, so callers
 * only need to test the boolean. sendActionBar builds and sends a chat packet by reflection, using
 * classes named from nmsver.
 */
package me.VelnoBex.StaffEssentials;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import me.VelnoBex.StaffEssentials.Commands.CommandManager;

public class StaffEssentials extends JavaPlugin {
	
	/**
	 * Set at the start of onEnable and returned by getInstance; it stays null until the server
	 * enables the plugin.
	 */
	private static StaffEssentials se;
	public StaffJoin sj;
	public String prefix;
	public FileConfiguration config;
	public StaffChat sc;
	private ReportManager rm;
	private ClearChat cc;
	public Logs l;
	public StaffRanks sr;
	/**
	 * The last segment of the server's package name, for example v1_8_R3; sendActionBar uses it to
	 * build class names.
	 */
	public static String nmsver;
	public StaffFreeze sf;
	private FileConfiguration version;
	public Maintenance m;
	public SESql sql;
	public CommandManager cm;
	
	
	public void onEnable() {
		loadConfig();
		se = this;
		sql = new SESql();
		sc = new StaffChat();
		sj = new StaffJoin();
		debug("Fetching prefix...");
		// The configured prefix has its & colour codes translated and a trailing space added, so a
		// message like prefix + "Cleared" reads "[prefix] Cleared".
		prefix = ChatColor.translateAlternateColorCodes('&', config.getString("Prefix") + " ");
		debug("Prefix set to: " + prefix);
		rm = new ReportManager();
		cc = new ClearChat();
		l = new Logs();
		sr = new StaffRanks();
		sf = new StaffFreeze();
		m = new Maintenance();
		enableMetrics();
		nmsver = Bukkit.getServer().getClass().getPackage().getName();
		// Keeps only the text after the final dot, so org.bukkit.craftbukkit.v1_8_R3 becomes
		// v1_8_R3.
		nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
		// Listeners and then the command handlers are registered last, so every component field is
		// set before an event or a handler can reach them.
		registerListeners();
		cm = new CommandManager();
		registerCommands();
	}
	
	/**
	 * Builds every command handler; each registers itself on cm.
	 */
	public void registerCommands() {
		cm.registerCommands();
	}
	
	public void loadConfig() {
		debug("Loading default config...");
		File config = new File(this.getDataFolder(), "config.yml");
		if(!config.exists()) {
			debug("Config file does not exist! Generating new config file...");
		}
		this.saveDefaultConfig();
		
		this.config = getConfig();
		
		// version.yml is recreated on every load with the plugin's current version
		File vf = new File(getDataFolder(), "version.yml");
		
		if(vf.exists()) {
			// The old file is removed, so loading it gives an empty configuration and the default
			// added next supplies the current plugin version.
			vf.delete();
		}
		
		version = YamlConfiguration.loadConfiguration(vf);
		version.addDefault("Version", getDescription().getVersion());
		// With copyDefaults on, save writes the defaulted Version key into the file rather than
		// leaving it empty.
		version.options().copyDefaults(true);
		
		try {
			version.save(vf);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		if(!version.getString("Version").equalsIgnoreCase(getDescription().getVersion())) {
			debug("This version of the config is different to your version. Loading config.new.yml...");
			this.saveResource("config.new.yml", false);
			debug("Finished loading config.new.yml!");
			debug("Updating configuration:");
			debug("1) Copy your current settings to the config.new.yml");
			debug("2) Remove .new from the config.new.yml");
			debug("3) Do /se reload");
			version.set("Version", getDescription().getVersion());
			try {
				version.save(vf);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		debug("Loading complete!");
	}
	
	public void registerListeners() {
		debug("Registering events...");
		PluginManager pm = getServer().getPluginManager();
		// Each component passed here must already be built in onEnable, because registerEvents
		// needs a live listener object.
		pm.registerEvents(sc, this);
		pm.registerEvents(sj, this);
		pm.registerEvents(l, this);
		pm.registerEvents(m, this);
		debug("Finished registering events!");
	}
	
	public void debug(String message) {
		// Goes to standard output with a fixed tag, not through the plugin logger.
		System.out.println("[StaffEssentials] " + message);
	}
	
	public void enableMetrics() {
		try {
		    // An IOException from creating or starting metrics is printed and startup goes on
		    // without it.
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * This only rereads config.yml from disk, and puts it and its prefix in force; nothing is
	 * written.
	 */
	public void saveMainConfig() {
		this.reloadConfig();
		this.config = getConfig();
		prefix = ChatColor.translateAlternateColorCodes('&', config.getString("Prefix") + " ");
	}
	
	public static StaffEssentials getInstance() {
		return se;
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// The handlers of the Commands package answer every command but /staffrank; the branches
		// below for their commands are the older copy. Every command is answered here, so true
		// keeps the server from adding the usage.
		if(!label.equalsIgnoreCase("staffrank")) {
			// The result of cm.onCommand is ignored, and true is always returned.
			cm.onCommand(sender, command, label, args);
			return true;
		}
		if(label.equalsIgnoreCase("silentjoin") || label.equalsIgnoreCase("sj")) {
			// The permission check comes first in the &&, so a sender without the permission gets
			// only the denial message and isPlayer never runs.
			if(hasPermission(sender, "staffessentials.silentjoin") && isPlayer(sender)) {
				// Toggles membership: the set holds player UUIDs, so adding an existing one is
				// avoided by the contains test.
				if(!sj.silent.contains(((Player)sender).getUniqueId())) {
					sj.silent.add(((Player)sender).getUniqueId());
					sender.sendMessage(prefix + "Hidden join messages!");
				} else {
					sj.silent.remove(((Player)sender).getUniqueId());
					sender.sendMessage(prefix + "Showing join messages!");
				}
			}
		}
		if(label.equalsIgnoreCase("staffchat") || label.equalsIgnoreCase("sc")) {
			if(hasPermission(sender, "staffessentials.staffchat") && isPlayer(sender)) {
				// Same toggle as silent join, but this collection holds Player objects rather than
				// UUIDs.
				if(!sc.pchat.contains((Player)sender)) {
					sc.pchat.add((Player)sender);
					sender.sendMessage(prefix + "Joined staff chat!");
				} else {
					sc.pchat.remove((Player)sender);
					sender.sendMessage(prefix + "Left staff chat!");
				}
			}
		}
		if(label.equalsIgnoreCase("staffessentials") || label.equalsIgnoreCase("se")) {
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("reload")) {
					if(hasPermission(sender, "staffessentials.reload")) {
						this.saveMainConfig();
						sender.sendMessage(prefix + "Successfully reloaded config!");
					}
				} else {
					getHelp(sender);
				}
			} else {
				getHelp(sender);
			}
		} else if(label.equalsIgnoreCase("clearchat") || label.equalsIgnoreCase("cc")) {
			if(args.length == 0) {
				// Each failed hasPermission call sends its own denial. A sender who lacks both
				// clearchat.all and clearchat gets the denial twice before nothing else happens.
				if(hasPermission(sender, "staffessentials.clearchat.all")) {
					cc.clearAllChat(sender.getName());
				} else if(hasPermission(sender, "staffessentials.clearchat")) {
					sender.sendMessage(ChatColor.RED + "Usage: /clearchat or /clearchat <Player>");
				}
			} else if(args.length == 1) {
				if(hasPermission(sender, "staffessentials.clearchat.player")) {
					Player target = Bukkit.getPlayer(args[0]);
					if(!isOnline(sender, target)) return true;
					cc.clearChat(target, sender.getName());
					sender.sendMessage(prefix + "Cleared " + args[0] + "'s Chat!");
				} else if(hasPermission(sender, "staffessentials.clearchat")) {
					sender.sendMessage(ChatColor.RED + "Usage: /clearchat or /clearchat <Player>");
				}
			} else if(hasPermission(sender, "staffessentials.clearchat")) {
				sender.sendMessage(ChatColor.RED + "Usage: /clearchat or /clearchat <Player>");
			}
		} else if(label.equalsIgnoreCase("stafflog") || label.equalsIgnoreCase("sl")) {
			if(args.length == 1) {
				if(hasPermission(sender, "staffessentials.log.see")) {
					Player target = Bukkit.getPlayer(args[0]);
					if(!isOnline(sender, target)) return true;
					StaffLogs sl = new StaffLogs(target.getUniqueId());
					// StaffLogs loads the target's log file keyed by UUID. An empty Logs list
					// stops here with a single message.
					if(sl.fc.getStringList("Logs").isEmpty()) {
						sender.sendMessage(ChatColor.GOLD + "No logs");
						return true;
					}
					int i = 1;
					for(String report : sl.fc.getStringList("Logs")) {
						String[] parts = report.split(",");
						// Each entry must contain a comma and a ": " in both halves. For "Time:
						// 5pm, Command: /fly", parts[1] is " Command: /fly", which gives /fly, and
						// parts[0] gives 5pm.
						sender.sendMessage(ChatColor.GOLD.toString() + i + ")" + " Command: " + ChatColor.RED + parts[1].split(": ")[1]);
						sender.sendMessage(ChatColor.GOLD + "    Time: " + ChatColor.RED + parts[0].split(": ")[1]);
						i++;
					}
					return true;
				} else if(hasPermission(sender, "staffessentials.log")) {
					sender.sendMessage(ChatColor.RED + "Usage: /stafflog <Player>");
				}
			} else {
				if(hasPermission(sender, "staffessentials.log")) {
					sender.sendMessage(ChatColor.RED + "Usage: /stafflog <Player>");
				}
			}
		} else if(label.equalsIgnoreCase("stafflist") || label.equalsIgnoreCase("slist")) {
			for(String s : config.getStringList("StaffList")) {
				// The StaffList lines act as a template, and both placeholders are filled again on
				// every call from the current online players.
				s = s.replaceAll("%staffcount%", getOnlineStaff() + "").replace("%staff%", getStaff());
				s = ChatColor.translateAlternateColorCodes('&', s);
				sender.sendMessage(s);
			}
		} else if(label.equalsIgnoreCase("staffrank") || label.equalsIgnoreCase("sr")) {
			if(args.length == 2) {
				// hasPermission is evaluated only when args[0] matches. A denied create sends the
				// denial, fails the delete test and then falls through to getUsages.
				if(args[0].equalsIgnoreCase("create") && hasPermission(sender, "staffessentials.staffrank")) {
					String rank = args[1];
					if(sr.exists(rank)) {
						sender.sendMessage(prefix + ChatColor.RED + "That rank already exists!");
						return true;
					}
					// The rank is stored lowercased, so /staffrank create Mod creates mod with an
					// empty prefix.
					sr.createRank(rank.toLowerCase(), "");
					sender.sendMessage(prefix + "Successfully created group " + rank);
				} else if(args[0].equalsIgnoreCase("delete") && hasPermission(sender, "staffessentials.staffrank")) {
					String rank = args[1];
					if(!sr.exists(rank)) {
						sender.sendMessage(prefix + ChatColor.RED + "That rank does not exist!");
						return true;
					}
					sr.removeRank(rank.toLowerCase());
					sender.sendMessage(prefix + "Successfully deleted the group " + rank);
				} else {
					sr.getUsages(sender);
				}
			} else if(args.length == 3) {
				if(args[0].equalsIgnoreCase("prefix") && hasPermission(sender, "staffessentials.staffrank")) {
					String rank = args[1];
					if(!sr.exists(rank)) {
						sender.sendMessage(prefix + ChatColor.RED + "That rank does not exist!");
						return true;
					}
					// The prefix is passed exactly as typed; with three arguments it must be a
					// single word.
					sr.setPrefix(rank.toLowerCase(), args[2]);
					sender.sendMessage(prefix + "Successfully set prefix of group " + rank + " to " + args[2]);
				} else if(args[0].equalsIgnoreCase("create") && hasPermission(sender, "staffessentials.staffrank")) {
					String rank = args[1];
					if(sr.exists(rank)) {
						sender.sendMessage(prefix + ChatColor.RED + "That rank already exists!");
						return true;
					}
					sr.createRank(rank.toLowerCase(), args[2]);
					sender.sendMessage(prefix + "Successfully created group " + rank + " with prefix " + args[2]);
				} else if(args[0].equalsIgnoreCase("add") && hasPermission(sender, "staffessentials.staffrank")) {
					String rank = args[1];
					Player p = Bukkit.getPlayer(args[2]);
					// The player must be online, and that is checked before the rank lookup, so an
					// unknown player is reported even when the rank is also missing.
					if(!isOnline(sender, p)) return true;
					if(!sr.exists(rank)) {
						sender.sendMessage(prefix + ChatColor.RED + "That rank does not exist!");
						return true;
					}
					sr.setRank(p, rank.toLowerCase());
					sender.sendMessage(prefix + "Set group of " + args[2] + " to " + args[1]);
				} else {
					sr.getUsages(sender);
				}
			} else {
				sr.getUsages(sender);
			}
		} else if(label.equalsIgnoreCase("staffalert") || label.equalsIgnoreCase("sa")) {
			if(hasPermission(sender, "staffessentials.alert")) {
				if(args.length >= 1) {
					String msg = "";
					for(String s : args) {
						msg += s + " ";
					}
					// Removes the trailing space from the join. Arguments hi and all build "hi all
					// " and end as "hi all"; args.length >= 1 guarantees there is a space to
					// remove.
					msg = msg.substring(0, msg.length() - 1);
					boolean actionbar = config.getBoolean("AlertActionBar");
					for(Player p : Bukkit.getOnlinePlayers()) {
						// Only players holding the configured StaffAlertPermission receive the
						// alert, and each of them also gets the action bar when AlertActionBar is
						// true.
						if(p.hasPermission(config.getString("StaffAlertPermission"))) {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&',
									config.getString("StaffAlertFormat").replace("%message%", msg).replaceAll("%player%",
											sender.getName())));
							if(actionbar) {
								sendActionBar(p, ChatColor.translateAlternateColorCodes('&',
									config.getString("ActionBarFormat").replace("%message%", msg).replaceAll("%player%",
											sender.getName())));
							}
						}
					}
					return true;
				} else {
					sender.sendMessage(ChatColor.RED + "Usage: /staffalert <Message>");
				}
			}
		} else if(label.equalsIgnoreCase("freeze") || label.equalsIgnoreCase("f")) {
			if(args.length == 0) {
				if(hasPermission(sender, "staffessentials.freeze")) {
					// With no argument every player is frozen; with one, only the named online
					// player is.
					sf.freezeAll();
					sender.sendMessage(prefix + "Frozen all players!");
				}
			} else if(args.length == 1) {
				if(hasPermission(sender, "staffessentials.freeze")) {
					Player p = Bukkit.getPlayer(args[0]);
					if(!isOnline(sender, p)) return true;
					sf.freeze(p);
					sender.sendMessage(prefix + "Frozen " + args[0] + "!");
				}
			}
		} else if(label.equalsIgnoreCase("unfreeze") || label.equalsIgnoreCase("uf")) {
			if(args.length == 0) {
				if(hasPermission(sender, "staffessentials.unfreeze")) {
					sf.unfreezeAll();
					sender.sendMessage(prefix + "Unfrozen all players!");
				}
			} else if(args.length == 1) {
				if(hasPermission(sender, "staffessentials.unfreeze")) {
					Player p = Bukkit.getPlayer(args[0]);
					if(!isOnline(sender, p)) return true;
					sf.unfreeze(p);
					sender.sendMessage(prefix + "Unfrozen " + args[0] + "!");
				}
			}
		}
		return true;
	}
	
	public int getOnlineStaff() {
		int i = 0;
		for(Player p : Bukkit.getOnlinePlayers()) {
			// The permission node is read from config on every iteration, so a reload takes effect
			// on the next count.
			if(p.hasPermission(config.getString("StaffPermission"))) {
				i++;
			}
		}
		return i;
	}
	
	public String getStaff() {
		String staff = "";
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.hasPermission(config.getString("StaffPermission"))) {
				staff = staff + sr.getWithPrefix(p) + ", ";
			}
		}
		// With no online staff the placeholder shows None rather than an empty string.
		if(staff.equals("")) return "None";
		return staff.substring(0, staff.length() - 2);
	}
	
	public boolean isOnline(CommandSender sender, Player p) {
		// Bukkit.getPlayer returns null when no online player matches the name, and that is the
		// only case treated as offline here.
		if(p == null) {
			sender.sendMessage(prefix + "That player isn't online!");
			return false;
		}
		return true;
	}
	
	public boolean isPlayer(CommandSender sender) {
		if(sender instanceof Player) {
			return true;
		}
		sender.sendMessage(prefix + "You have to be a player to use this command!");
		return false;
	}
	
	public boolean hasPermission(CommandSender sender, String perm) {
		// The admin node passes every check. A failing check messages the sender itself, so
		// callers just return or fall through.
		if(sender.hasPermission(perm) || sender.hasPermission("staffessentials.admin")) {
			return true;
		}
		sender.sendMessage(prefix + ChatColor.RED + "You don't have permissions to use this command!");
		return false;
	}
	
	public void getHelp(CommandSender p) {
		// The help lines are shown only to senders with the help or admin permission; others
		// receive the denial message.
		if(hasPermission(p, "staffessentials.help")) {
			p.sendMessage("§8---------[ §cEssentialsStaff §8]---------");
			p.sendMessage("§8/§cse §7or §8/§cstaffessentials help §8- §7EssentialsStaff Help");
			p.sendMessage("§8/§cse §7or §8/§cstaffessentials reload §8- §7Reload the config's");
			p.sendMessage("§8/§ccc §7or §8/§cclearchat §8- §7Clears the chat of all players online");
			p.sendMessage("§8/§ccc §8[§cPlayer§8] §7or §8/§cclearchat §8[§cPlayer§8] §8- §7Clears the chat of a player");
			p.sendMessage("§8/§cstafflog §8[§cPlayer§8] §7or §8/§csl §8[§cPlayer§8] §8- §7Gets the logs of a player");
			p.sendMessage("§8/§creport §8[§cType§8] [§cPlayer§8] [§cMessage§8] §8- §7To report a player.");
			p.sendMessage("§8/§creport list §8[§cPlayer§8] §8- §7Displays a list of reports of a specific player");
			p.sendMessage("§8/§creport list §8[§cType§8] [§cPlayer§8] §8- §7Lists the reports submitted with the type");
			p.sendMessage("§8/§creport delete §8[§cPlayer§8] [§cID§8] §8- §7Deletes the report of the player");
			p.sendMessage("§8/§cstaffrank or §8/§csr §8- §7Staff Rank Manager");
			p.sendMessage("§8----------------------------------");
		}
	}
	
	/**
	 * Depends on nmsver being set by onEnable. Any reflection failure, such as an unknown server
	 * package, is caught and printed, so the alert still arrives as chat.
	 */
	public static void sendActionBar(Player player, String message){
	    try {
	    	Class<?> craftPlayerClass = Class.forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
	    	Object craftPlayer = craftPlayerClass.cast(player);
	    	Object packet;
	    	Class<?> packetChatClass = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutChat");
	    	Class<?> packetClass = Class.forName("net.minecraft.server." + nmsver + ".Packet");
	    	// 1.8 builds after R1 create the text component directly; other versions parse JSON
	    	if(nmsver.equalsIgnoreCase("v1_8_R1") || !nmsver.startsWith("v1_8_")) {
	    		Class<?> componentClass = Class.forName("net.minecraft.server." + nmsver + ".ChatSerializer");
		    	Class<?> iChatClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
		    	Method serializeMethod = componentClass.getDeclaredMethod("a", String.class);
		    	// Backslashes are escaped before quotes, so the backslashes added for quotes are
		    	// not doubled. For example, a"b becomes a\"b inside the JSON text.
		    	String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
		    	// For a static method the receiver passed to invoke is ignored, so passing the
		    	// Class object has no effect.
		    	Object component = iChatClass.cast(serializeMethod.invoke(componentClass, "{\"text\": \"" + escaped + "\"}"));
		    	// Chat position byte 2 places the text in the action bar instead of the chat
		    	// window.
		    	packet = packetChatClass.getConstructor(iChatClass, byte.class).newInstance(component, (byte)2);
	    	} else {
	    		Class<?> componentClass = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
		    	Class<?> iChatClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
		    	Object textComponent = componentClass.getConstructor(String.class).newInstance(message);
		    	packet = packetChatClass.getConstructor(iChatClass, byte.class).newInstance(textComponent, (byte)2);
	    	}
	    	// getHandle turns the CraftPlayer wrapper into the server's player object, whose
	    	// playerConnection field holds the packet sender.
	    	Method getHandleMethod = craftPlayerClass.getDeclaredMethod("getHandle");
	    	Object handle = getHandleMethod.invoke(craftPlayer);
	    	Field connectionField = handle.getClass().getDeclaredField("playerConnection");
	    	Object connection = connectionField.get(handle);
	    	// sendPacket is looked up with the base Packet type as its parameter, so the
	    	// PacketPlayOutChat instance is accepted as a Packet.
	    	Method sendPacketMethod = connection.getClass().getDeclaredMethod("sendPacket", packetClass);
	    	sendPacketMethod.invoke(connection, packet);
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	 }
}
