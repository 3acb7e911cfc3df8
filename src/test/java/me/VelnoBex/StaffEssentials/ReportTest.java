/*
 * Checks reporting: each report is kept in the reported player's data file under data-storage as
 * "reason:reporter", and /staffreport lists all reports in pages and closes one by its position in
 * that list. Holders of staffessentials.report are told the count of open reports on join.
 */
package me.VelnoBex.StaffEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** /report, /staffreport list and close, and the report count on join. */
class ReportTest extends ServerTest {

    /**
     * Reads the Reports list straight from the player's yml under the working directory's
     * data-storage; a file that doesn't exist gives an empty list.
     */
    static List<String> fileReports(String name) {
        File file = new File("data-storage/StaffEssentials/PlayerData/"
                + Bukkit.getOfflinePlayer(name).getUniqueId() + ".yml");
        return YamlConfiguration.loadConfiguration(file).getStringList("Reports");
    }

    @Test
    void reportIsKeptUnderTheReportedPlayer() {
        assertHas(run("join bob", "join carl", "bob: /report carl flies around"),
                "[to bob] [Staff] Successfully created a report!");
        assertEquals(List.of("flies around:bob"), fileReports("carl"));
    }

    @Test
    void reportRefusesColonsOfflinePlayersMissingReasonsAndTheConsole() {
        run("join bob", "join carl");
        // A colon would break the "reason:reporter" form, so such reports are refused.
        assertHas(run("bob: /report carl bad:reason"), "You cannot have the character ':' in your report!");
        assertHas(run("bob: /report dave cheats"), "[to bob] [Staff] That player isn't online!");
        assertHas(run("bob: /report carl"), "[to bob] Usage: /report [Player] [Reason]");
        assertHas(run("/report carl cheats"), "[to CONSOLE] [Staff] You have to be a player to use this command!");
        assertEquals(List.of(), fileReports("carl"));
    }

    @Test
    void staffReportListsPagesAndClosesExactlyTheReportWithThatId() throws Exception {
        configure("ReportsPerPage", 2);
        // With two reports a page, three reports fill page 1 with ids 1 and 2 and page 2 with id
        // 3, so page 3 does not exist.
        run("/se reload", "join bob", "join carl", "bob: /report carl one", "bob: /report carl two",
                "bob: /report carl three");
        String page1 = run("/sr list");
        assertHas(page1, "1) Report: one", "Reporter: bob Reported: carl", "2) Report: two");
        assertHasNot(page1, "three");
        assertHas(run("/sr list 2"), "3) Report: three");
        assertHas(run("/sr list 3"), "That page does not exist!");
        assertHas(run("/sr close 2"), "Successfully closed report!");
        assertEquals(List.of("one:bob", "three:bob"), fileReports("carl"));
        // Ids are positions in the remaining list: after "two" is closed, "three" has id 2, so
        // closing 2 again removes it.
        run("/sr close 2");
        assertEquals(List.of("one:bob"), fileReports("carl"));
        assertHas(run("/sr close 5"), "That report id does not exist!");
        run("/staffreport close 1");
        assertHas(run("/sr list"), "[to CONSOLE] No reports");
        assertHas(run("bob: /sr list"), "[to bob] [Staff] You don't have permissions to use that command!");
        assertHas(run("/sr"), "Usage: /sr close [ID]");
    }

    @Test
    void reportViewersAreToldTheNumberOfOpenReportsOnJoin() throws Exception {
        run("perm viewer staffessentials.report", "join bob", "join carl", "bob: /report carl one",
                "carl: /report bob two");
        // Reports on carl and on bob are counted together, 1 + 1 = 2.
        assertHas(run("join viewer"), "[to viewer] There are 2 open reports");
        // bob lacks staffessentials.report, so he is not told.
        assertHasNot(run("quit bob", "join bob"), "open reports");
        configure("ShowOnJoin", false);
        // start gives a new server that reads the edited ShowOnJoin.
        start();
        assertHasNot(run("join viewer"), "open reports");
    }
}
