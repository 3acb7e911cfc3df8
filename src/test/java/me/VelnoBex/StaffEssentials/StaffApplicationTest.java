/*
 * Checks staff applications: between /app write and /app end a player's chat lines become the
 * application, echoed only to them. Staff then list, read, accept or deny it, and the applicant
 * hears the result at once if online, or else once on their next join.
 */
package me.VelnoBex.StaffEssentials;

import org.junit.jupiter.api.Test;

/** /app write and end, and /staffapplication list, read, accept and deny. */
class StaffApplicationTest extends ServerTest {

    @Test
    void applicationIsCapturedReadAndAcceptedAtOnce() {
        String out = run("join carl", "join bob", "carl: /app write", "carl: I know the rules", "carl: and I am kind",
                "carl: /app end");
        // carl's two lines come back to him with a leading space and are not broadcast to bob.
        assertHas(out, "[to carl]  I know the rules", "[to carl]  and I am kind", "Successfully submitted a staff application!");
        assertHasNot(out, "[to bob] <carl>");
        assertHas(run("/sapp list"), "1) carl [Open]");
        assertHas(run("/staffapplication read carl"), "Application by carl:", "[to CONSOLE]  I know the rules",
                "[to CONSOLE]  and I am kind");
        assertHas(run("/sapp accept carl"), "[to carl] [Staff] You have been accepted as a staff member!",
                "Successfully accepted carl's Staff Application!");
        assertHas(run("/sapp list"), "1) carl [Accepted]");
        // Being online when accepted, carl is not told again on rejoin.
        assertHasNot(run("quit carl", "join carl"), "staff member");
        // After acceptance, carl's chat is ordinary again.
        assertHas(run("carl: chat again"), "[to bob] <carl> chat again");
    }

    @Test
    void anOfflineApplicantHearsTheResultOnTheirNextJoinOnce() {
        run("join carl", "carl: /app write", "carl: please", "carl: /app end", "quit carl");
        assertHasNot(run("join carl", "quit carl"), "staff member");
        assertHas(run("/sapp deny carl"), "Successfully denied carl's Staff Application!");
        // The denial waits for carl's next join and is given only that once.
        assertHas(run("join carl"), "[to carl] [Staff] You have been denied to become a staff member");
        assertHasNot(run("quit carl", "join carl"), "denied");
        assertHas(run("/sapp list"), "1) carl [Denied]");
    }

    @Test
    void applicationCommandsRefuseWhatDoesNotFit() {
        assertHas(run("/sapp list"), "No applications");
        run("join carl", "join bob");
        assertHas(run("carl: /app end"), "You haven't started writing an application!");
        // A second /app write while writing is refused, and after /app end a player can't apply
        // again.
        assertHas(run("carl: /app write", "carl: /app write"), "You have already started writing an application!");
        assertHas(run("carl: /app end", "carl: /app write"), "You have already applied to become a staff member!");
        assertHas(run("/sapp read dave"), "That player has not played on this server before!");
        assertHas(run("/sapp accept bob"), "That player has not applied to become staff!");
        // Once denied, the application can't be accepted.
        assertHas(run("/sapp deny carl", "/sapp accept carl"), "Someone has replied to that application already!");
        assertHas(run("bob: /sapp list"), "You don't have permissions");
        assertHas(run("/app write"), "You have to be a player to use this command!");
    }
}
