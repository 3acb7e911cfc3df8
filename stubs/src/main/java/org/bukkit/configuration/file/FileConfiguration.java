// Stand-in for the Bukkit API's FileConfiguration: values under dotted paths into nested sections, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores values in nested linked hash maps reached by dot-separated paths; reads fall back to a
 * flat map of defaults, which save copies into the tree when copyDefaults is on.
 */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();

    public static class Options {
        private boolean copyDefaults;

        /** With true, save writes every default whose path holds no value. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    protected abstract String saveToString();

    private Object find(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private Object get(String path) {
        Object value = find(path);
        // Defaults are matched only by whole path here, unlike Bukkit, whose defaults form
        // sections, so a default's parent path reads as null.
        return value != null ? value : defaults.get(path);
    }

    /** Sets the value, making the sections on the way; null removes the path. An array is kept as a list. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            section.remove(last);
        } else {
            section.put(last, value instanceof Object[] ? new ArrayList<>(Arrays.asList((Object[]) value)) : value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /** A new list of the texts under the path; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof String || item instanceof Number || item instanceof Boolean) {
                    list.add(item.toString());
                }
            }
        }
        return list;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public Options options() {
        return options;
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                if (find(entry.getKey()) == null) {
                    set(entry.getKey(), entry.getValue());
                }
            }
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }
}
