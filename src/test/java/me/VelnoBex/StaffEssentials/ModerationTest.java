/*
 * Checks the moderation commands by feeding console lines to a fresh server and matching what it
 * prints: clearing chat for everyone or one player, staff alerts, freezing with the pull-back on
 * moving, the log of commands run by holders of staffessentials.logged, and maintenance kicks.
 * Config edits from configure take hold through /se reload or a new server from start.
 */
package me.VelnoBex.StaffEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Clear chat, staff alerts, freeze, command logs and maintenance. */
class ModerationTest extends ServerTest {

    /**
     * Counts output lines equal to the whole of line, so a blank clear line is not matched inside
     * longer lines.
     */
    static long count(String out, String line) {
        return out.lines().filter(line::equals).count();
    }

    @Test
    void clearChatSendsBlankLinesThenWhoClearedIt() {
        String out = run("join bob", "join carl", "op admin", "join admin", "admin: /cc");
        // Each blank line reaches bob as "[to bob]" and two spaces; the default config is expected
        // to send exactly 100 of them.
        assertEquals(100, count(out, "[to bob]  "));
        // No line may show the command text after a bracketed tag, so the command was not passed
        // on as chat.
        assertHasNot(out, "] /clearchat");
        assertHas(out, "[to bob] The chat was cleared by admin", "[to carl] The chat was cleared by admin");
        out = run("admin: /clearchat bob");
        assertHas(out, "[to bob] The chat was cleared by admin", "[to admin] [Staff] Cleared bob's Chat!");
        assertHasNot(out, "[to carl]");
        assertHas(run("/cc dave"), "That player isn't online!");
        out = run("bob: /cc");
        assertHas(out, "[to bob] [Staff] You don't have permissions to use that command!");
        // A refused player gets neither a clearing nor the usage line.
        assertHasNot(out, "cleared by", "Usage");
    }

    @Test
    void staffAlertReachesHoldersInChatAndOnTheActionBar() throws Exception {
        run("perm seer staffessentials.alert.see", "join seer", "join bob");
        // The triple space must come through unchanged, in chat and on the action bar alike.
        String out = run("/sa check   the logs");
        assertHas(out, "[to seer] [Alert] CONSOLE: check   the logs", "[action bar seer] check   the logs");
        assertHasNot(out, "[to bob]", "[action bar bob]");
        assertHas(run("/staffalert"), "Usage: /staffalert <Message>");
        configure("AlertActionBar", false);
        out = run("/se reload", "/sa again");
        assertHas(out, "[to seer] [Alert] CONSOLE: again");
        assertHasNot(out, "[action bar");
    }

    @Test
    void frozenPlayersArePulledBackUntilUnfrozen() {
        // Freezing bob twice keeps him frozen, so /fr is not a toggle; his move to 5.5 64 2 is
        // then undone by the ticks.
        String out = run("perm bob staffessentials.frozen", "join bob", "/fr bob", "/fr bob", "move bob 5.5 64 2", "tick 10",
                "where bob");
        assertHas(out, "[to bob] You have been frozen!", "Frozen bob!", "bob is at 0.0 64.0 0.0");
        // A move that stays in the same block, 0.5 64.5 0 against 0 64 0, is left alone.
        assertHas(run("move bob 0.5 64.5 0", "tick 10", "where bob"), "bob is at 0.5 64.5 0.0");
        assertHas(run("/uf bob", "move bob 5 64 0", "tick 10", "where bob"), "You have been unfrozen!", "bob is at 5.0 64.0 0.0");
        assertHas(run("/uf bob"), "That player is not frozen!");
        // bob is held where he stood when frozen again, 5 64 0, even after a move into another
        // world.
        assertHas(run("/fr bob", "move bob 9 64 0 nether", "tick 10", "where bob"), "bob is at 5.0 64.0 0.0");
    }

    @Test
    void freezeRefusesBypassHoldersAndPlayersWithoutThePermissionUnlessFreezeAll() throws Exception {
        run("perm boss staffessentials.frozen", "perm boss staffessentials.frozen.bypass", "join boss", "join carl");
        assertHas(run("/freeze boss"), "Error: You cannot freeze that player!");
        assertHas(run("/fr carl"), "Error: You cannot freeze that player!");
        configure("FreezeAll", true);
        // With FreezeAll, /fr with no name freezes carl, who lacks staffessentials.frozen, while
        // boss keeps moving because of the bypass permission.
        String out = run("/se reload", "/fr", "move carl 3 64 0", "move boss 3 64 0", "tick 10", "where carl", "where boss");
        assertHas(out, "Frozen all players!", "carl is at 0.0 64.0 0.0", "boss is at 3.0 64.0 0.0");
        assertHas(run("/unfreeze", "move carl 3 64 0", "tick 10", "where carl"), "carl is at 3.0 64.0 0.0");
        assertHas(run("/fr dave"), "That player isn't online!");
    }

    @Test
    void loggedCommandsAreListedSearchedAndCleared() {
        // Only mod holds staffessentials.logged, so bob's /ban is not logged, and mod's /help is
        // not logged either.
        run("perm mod staffessentials.logged", "join mod", "join bob", "mod: /ban bob", "mod: /kick bob spam", "mod: /help",
                "bob: /ban mod");
        String out = run("/sl mod");
        // Only date and hour are compared with the log's Time field.
        String today = new SimpleDateFormat("dd/MM/yyyy - HH:").format(new Date());
        assertHas(out, "Time: " + today, ", Command: ban bob", ", Command: kick bob spam");
        assertHasNot(out, "help");
        assertHas(run("/sl bob"), "No logs");
        // BAN finds the lower-case "ban bob", so the search ignores case.
        out = run("/stafflog search BAN");
        assertHas(out, ", Command: ban bob, Player: mod");
        assertHasNot(out, "kick");
        assertHas(run("/sl search mute"), "No matches found");
        assertHas(run("/sl clear mod", "/sl mod"), "Successfully cleared log!", "No logs");
        assertHas(run("/sl dave"), "That player hasn't played on the server before!");
    }

    @Test
    void maintenanceKicksAndKeepsOutPlayersWithoutThePermission() throws Exception {
        run("perm staff staffessentials.maintenance.bypass", "join staff", "join bob");
        String out = run("/m");
        assertHas(out, "Maintenance mode enabled!", "[kick bob] The server is in maintenance mode!");
        assertHasNot(out, "[kick staff]");
        out = run("join carl", "join staff");
        assertHas(out, "[kick carl] The server is in maintenance mode!", "staff joined the game");
        assertHasNot(out, "carl joined");
        assertHas(run("/maintenance", "join carl"), "Maintenance mode disabled!", "carl joined the game");
        configure("KickPlayers", false);
        start();
        // With KickPlayers off, turning maintenance on kicks no one online, yet new joins without
        // the bypass are still kicked.
        assertHasNot(run("join bob", "/m"), "[kick");
        assertHas(run("join dave"), "[kick dave]");
    }
}
