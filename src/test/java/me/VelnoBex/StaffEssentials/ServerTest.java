/*
 * Base for the plug-in's tests: before each test it deletes the working directory's data-storage
 * folder and starts a server in a fresh temporary folder. Tests drive that server with console
 * lines through run and check the printed text with assertHas and assertHasNot; configure edits
 * config.yml on disk, which takes hold on /se reload or the next start.
 */
package me.VelnoBex.StaffEssentials;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in on the stand-in server in a fresh server folder, driven by console lines.
 */
abstract class ServerTest {
    /**
     * JUnit gives each test a new empty folder, so config files from one test never reach another.
     */
    @TempDir
    File folder;
    /**
     * Collects everything each server of the test prints; run reads only what was added since it
     * began.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    CraftServer server;

    @BeforeEach
    void startServer() throws Exception {
        File data = new File("data-storage");
        if (data.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(data.toPath())) {
                // Reverse order puts deeper paths first, so files go before the folders holding
                // them, as File.delete leaves a non-empty folder in place.
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        start();
    }

    File dataFile(String name) {
        return new File(folder, "plugins/StaffEssentials/" + name);
    }

    /** Sets config.yml values (path, value, path, value...) in the file. */
    void configure(Object... settings) throws Exception {
        // With no settings nothing is written, leaving the first start to create config.yml
        // itself.
        if (settings.length == 0) {
            return;
        }
        // The bundled default is copied in first, so the saved file keeps every key the edit
        // doesn't set.
        if (!dataFile("config.yml").exists()) {
            dataFile("config.yml").getParentFile().mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, dataFile("config.yml").toPath());
            }
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        // Settings come in path, value pairs; an odd count fails on settings[i + 1].
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        config.save(dataFile("config.yml"));
    }

    /** A new server in the same folder that loads the plug-in, as from its jar, and enables it. */
    void start(Object... settings) throws Exception {
        configure(settings);
        server = new CraftServer(folder, new PrintStream(output, true, "UTF-8"));
        server.loadPlugin(getClass().getClassLoader());
    }

    /** Runs console lines and gives what they printed, colour codes left out. */
    String run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            server.handle(line);
        }
        // Drops each section sign with the character after it, so "§cNo" becomes "No".
        return new String(output.toByteArray(), from, output.size() - from, StandardCharsets.UTF_8)
                .replaceAll("\u00a7.", "");
    }

    static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), () -> "expected '" + part + "' in:\n" + output);
        }
    }

    static void assertHasNot(String output, String... parts) {
        for (String part : parts) {
            assertFalse(output.contains(part), () -> "did not expect '" + part + "' in:\n" + output);
        }
    }
}
