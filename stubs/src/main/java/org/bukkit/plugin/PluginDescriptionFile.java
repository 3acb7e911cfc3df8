// Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's plugin.yml (name, main, version, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml's name, main, version and each command's aliases.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final Map<String, List<String>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream in) {
        Map<?, ?> yaml = new Yaml().load(in);
        // A missing key gives the text "null" here, while Bukkit rejects such a plugin.yml.
        name = String.valueOf(yaml.get("name"));
        main = String.valueOf(yaml.get("main"));
        version = String.valueOf(yaml.get("version"));
        Object declared = yaml.get("commands");
        if (declared instanceof Map) {
            for (Map.Entry<?, ?> command : ((Map<?, ?>) declared).entrySet()) {
                List<String> aliases = new ArrayList<>();
                Object given = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("aliases") : null;
                if (given instanceof List) {
                    for (Object alias : (List<?>) given) {
                        aliases.add(String.valueOf(alias));
                    }
                } else if (given != null) {
                    aliases.add(String.valueOf(given));
                }
                commands.put(String.valueOf(command.getKey()), aliases);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    /** Each command's name with its aliases. */
    public Map<String, List<String>> getCommands() {
        return commands;
    }
}
