/*
 * Checks reports kept in a MariaDB table, where each player's row, keyed by UUID, holds the
 * reports as comma-separated "reason:reporter" entries with commas in a reason escaped by a
 * backslash. A refused login must leave SQL off and the reports in the data files.
 */
package me.VelnoBex.StaffEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reports in MariaDB: .ci/run starts it and creates the database and user named here.
 */
class SqlTest extends ServerTest {
    static final String URL = "jdbc:mysql://localhost:3306/staffessentials_test";

    /**
     * Config pairs for start; only the password varies, so the other test can pass a wrong one.
     */
    static Object[] sqlSettings(String password) {
        return new Object[] {"SQLEnabled", true, "SQLIP", "localhost", "SQLPort", 3306,
                "SQLDatabase", "staffessentials_test", "SQLUsername", "se_test", "SQLPassword", password,
                "SQLTable", "reports"};
    }

    @BeforeEach
    void emptyTable() throws Exception {
        try (Connection con = DriverManager.getConnection(URL, "se_test", "se_test")) {
            con.createStatement().executeUpdate("DROP TABLE IF EXISTS reports");
        }
    }

    /**
     * Gives the reports column of the player's row, or null when there is no row.
     */
    static String row(String name) throws Exception {
        try (Connection con = DriverManager.getConnection(URL, "se_test", "se_test");
                PreparedStatement s = con.prepareStatement("SELECT reports FROM reports WHERE uuid=?")) {
            s.setString(1, Bukkit.getOfflinePlayer(name).getUniqueId().toString());
            ResultSet rs = s.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void reportsAreFiledListedAndClosedThroughTheTable() throws Exception {
        run("join bob", "join carl", "bob: /report carl from the file");
        // The report filed while SQL was off is taken into the table: it is counted on join and
        // leads carl's row, while the file keeps its copy, as the final check shows.
        start(sqlSettings("se_test"));
        assertHas(run("op admin", "join admin"), "There are 1 open reports");
        run("join bob", "join carl");
        assertHas(run("bob: /report carl flying, fast"), "Successfully created a report!");
        // In the Java text "\\," is one backslash before the comma that was in the reason.
        assertEquals("from the file:bob,flying\\, fast:bob", row("carl"));
        assertEquals("", row("bob"));
        String out = run("/sr list");
        assertHas(out, "1) Report: from the file", "2) Report: flying, fast", "Reported: carl");
        run("/sr close 1");
        // Closing id 1 removes the first entry; the remaining one is kept with a comma after it.
        assertEquals("flying\\, fast:bob,", row("carl"));
        run("/sr close 1");
        assertEquals("", row("carl"));
        assertHas(run("/sr list"), "No reports");
        assertEquals(List.of("from the file:bob"), ReportTest.fileReports("carl"));
    }

    @Test
    void aDatabaseThatRefusesTurnsSqlOffAndReportsGoToTheFiles() throws Exception {
        start(sqlSettings("wrong"));
        run("join bob", "join carl", "bob: /report carl flying");
        assertEquals(List.of("flying:bob"), ReportTest.fileReports("carl"));
        assertHas(run("/sr list"), "1) Report: flying");
    }
}
