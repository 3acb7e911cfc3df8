/*
 * Checks staff chat, ranked join messages, /stafflist and /staffrank, starting from admin as op,
 * alice with the staff permissions and rank mod, carl allowed only to view staff chat, and bob
 * with nothing. Ranks live in rankdata.yml, and a rank's prefix goes before its members in staff
 * chat, join messages and the staff list.
 */
package me.VelnoBex.StaffEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Staff chat, join messages, the staff list and staff ranks. */
class StaffChatAndRanksTest extends ServerTest {

    @BeforeEach
    void staff() {
        run("op admin", "perm alice staffessentials.staffchat", "perm alice staffessentials.staffchat.view",
                "perm alice staffessentials.join", "perm alice staffessentials.staff", "perm alice staffessentials.silentjoin",
                "perm carl staffessentials.staffchat.view", "join admin",
                "/staffrank create mod &9[Mod]", "join alice", "/staffrank add mod alice", "join bob", "join carl");
    }

    @Test
    void staffChatReachesOnlyViewersInTheChatPrefixFormat() {
        assertHas(run("alice: /sc"), "[to alice] [Staff] Joined staff chat!");
        // $1 checks the message is passed as plain text, as String.replaceAll would read it in a
        // replacement as a group reference.
        String out = run("alice: hello staff $1");
        // admin gets it as op and carl through the view permission alone; bob gets nothing, and
        // the line is not also sent as ordinary chat.
        for (String viewer : List.of("admin", "alice", "carl")) {
            assertHas(out, "[to " + viewer + "] [StaffChat] [Mod] alice: hello staff $1");
        }
        assertHasNot(out, "[to bob]", "<alice>");
        assertHas(run("alice: /staffchat", "alice: back"), "Left staff chat!", "[to bob] <alice> back");
        assertHas(run("bob: /sc"), "[to bob] [Staff] You don't have permissions to use that command!");
    }

    @Test
    void rankedStaffJoinWithTheFormatUnlessSilent() {
        assertHas(run("quit alice", "join alice"), "[to bob] [Mod] alice joined the game");
        assertHas(run("alice: /sj"), "Hidden join messages!");
        assertHasNot(run("quit alice", "join alice"), "alice joined");
        assertHas(run("alice: /silentjoin", "quit alice", "join alice"), "Showing join messages!",
                "[to bob] [Mod] alice joined the game");
        // admin has no rank, so his join line has no prefix.
        assertHas(run("quit admin", "join admin"), "[to bob] admin joined the game");
        assertHas(run("quit bob", "join bob"), "[to alice] bob joined the game");
        assertHas(run("/sj"), "You have to be a player to use this command!");
    }

    @Test
    void staffListShowsOnlineStaffWithRankPrefixes() {
        // Two staff are counted, admin and alice; carl's view permission doesn't count him.
        assertHas(run("bob: /slist"), "[to bob] Staff online: 2", "[to bob] Staff: admin, [Mod] alice");
        assertHas(run("quit admin", "quit alice", "/stafflist"), "Staff online: 0", "Staff: None");
    }

    @Test
    void ranksAreKeptInRankdataAndStayAfterReload() throws Exception {
        FileConfiguration ranks = YamlConfiguration.loadConfiguration(dataFile("rankdata.yml"));
        assertEquals(List.of("mod"), ranks.getStringList("Ranks"));
        assertEquals("&9[Mod]", ranks.getString("mod.Prefix"));
        run("/se reload");
        // Rank names match without regard to case, so Mod changes mod's prefix, and alice shows
        // the new prefix without being added again.
        String out = run("/staffrank prefix Mod &4[M]", "/slist");
        assertHas(out, "Staff: admin, [M] alice");
        assertHasNot(out, "] /staffrank");
        assertEquals("&4[M]", YamlConfiguration.loadConfiguration(dataFile("rankdata.yml")).getString("mod.Prefix"));
        // Ranks must be kept out of config.yml.
        assertFalse(YamlConfiguration.loadConfiguration(dataFile("config.yml")).contains("mod"));
        assertHas(run("alice: /sc", "alice: hi"), "[to carl] [StaffChat] [M] alice: hi");
        assertHas(run("quit alice", "join alice"), "[to bob] [M] alice joined the game");
    }

    @Test
    void rankCommandsRefuseWhatDoesNotFit() {
        // MOD clashes with mod, so names are compared without case.
        assertHas(run("/staffrank create MOD"), "That rank already exists!");
        assertHas(run("/staffrank add admins bob"), "That rank does not exist!");
        assertHas(run("/staffrank add mod nobody"), "That player isn't online!");
        String denied = run("bob: /staffrank create x");
        assertHas(denied, "[to bob] [Staff] You don't have permissions to use this command!");
        assertHasNot(denied, "Usage", "Successfully");
        assertHas(run("/staffrank"), "Usage: /staffrank create <Rank> [Create rank]");
        // Deleting mod drops alice's prefix from the list, and a second delete finds no rank.
        assertHas(run("/staffrank delete mod", "/staffrank delete mod", "/slist"),
                "Successfully deleted the group mod", "That rank does not exist!", "Staff: admin, alice");
    }
}
