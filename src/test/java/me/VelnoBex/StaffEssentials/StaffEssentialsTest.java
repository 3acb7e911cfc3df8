/*
 * Checks the plug-in's start-up files, the five help pages of /staffessentials, /se reload putting
 * a config edited on disk in force, and /se resetconfig writing back the bundled config.yml byte
 * for byte.
 */
package me.VelnoBex.StaffEssentials;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Start, help pages, reload and resetconfig. */
class StaffEssentialsTest extends ServerTest {

    @Test
    void enablesWritesItsFilesAndAnswersHelp() {
        assertTrue(dataFile("config.yml").exists());
        // version.yml is written on enable with Version 1.0.
        assertEquals("1.0", YamlConfiguration.loadConfiguration(dataFile("version.yml")).getString("Version"));
        String out = run("join staff1", "op staff1", "staff1: /se");
        assertHas(out, "[to staff1] Main Command: /staffessentials or /se", "[to staff1] Page 1 out of 5");
    }

    @Test
    void helpPagesAreRefusedOutsideTheirRangeAndToPlayersWithoutThePermission() {
        assertHas(run("/se help 3"), "[ Report ]", "Page 3 out of 5");
        assertHas(run("/staffessentials help 6"), "[to CONSOLE] [Staff] That page does not exist!");
        // A page that is not a number is refused like one out of range.
        assertHas(run("/se help two"), "That page does not exist!");
        String out = run("join bob", "bob: /se");
        assertHas(out, "[to bob] [Staff] You don't have permissions to use that command!");
        assertHasNot(out, "Page 1");
    }

    @Test
    void reloadPutsTheEditedConfigInForce() throws Exception {
        // The edit goes to disk while the server runs; nothing changes until /se reload.
        configure("Prefix", "&a[New]", "ClearedMessage", "Wiped by %player%", "LinesToClear", 0,
                "MaintenanceMessage", "Closed");
        String out = run("join bob", "/se reload", "/cc", "/m");
        // %player% in ClearedMessage becomes whoever cleared, here CONSOLE, and the new prefix
        // heads the plug-in's own messages.
        assertHas(out, "[to CONSOLE] [New] Successfully reloaded config!", "[to bob] Wiped by CONSOLE",
                "[kick bob] Closed");
        assertHas(run("/se help 9"), "[New] That page does not exist!");
    }

    @Test
    void resetconfigPutsBackTheDefaultConfig() throws Exception {
        configure("Prefix", "&a[New]");
        // A refused resetconfig must leave the edited file as it was.
        assertHas(run("join bob", "bob: /se resetconfig"), "[to bob] [Staff] You don't have permissions");
        assertEquals("&a[New]", YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("Prefix"));
        run("/se resetconfig");
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(dataFile("config.yml").toPath()));
        }
    }
}
