package com.cyretro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1593;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

/** The tracker is shared: each test starts with every mark expired. Worlds have insomnia off unless spawning is watched. */
class AggressionTest {
    static CyreTro mod;

    @BeforeAll
    static void load() throws Exception {
        mod = Host.load(Host.SPAWNING);
    }

    @BeforeEach
    void expireMarks() {
        // Long.MAX_VALUE as the current time makes every mark older than the timeout, so marks
        // left by earlier tests are dropped.
        PhantomAggressionTracker.checkAggressionTimeout(Long.MAX_VALUE, mod.getConfig());
    }

    static class_1269 hit(class_1657 player, class_1593 phantom) {
        // Calls the registered listeners through the invoker the way a main-hand attack is
        // reported, passing the player's own world (method_37908) as the world argument.
        return AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.MAIN_HAND, phantom, new class_3966(phantom));
    }

    static void shoot(class_1297 owner, class_1593 phantom, double speed) {
        // Calls onEntityHit directly, so no flight is simulated; the velocity points straight up
        // with length speed, and the tests use 3 for an arrow that marks and 0.3 for one that does
        // not.
        new class_1665(phantom.method_37908(), owner, new class_243(0, speed, 0)).onEntityHit(new class_3966(phantom));
    }

    static void assertProvoked(class_1657 player, class_1593... phantoms) {
        for (class_1593 phantom : phantoms) {
            assertTrue(PhantomAggressionTracker.isPhantomAggressive(phantom.method_5667()));
            // assertSame checks identity, so the target must be this very player object.
            assertSame(player, phantom.method_5968());
        }
    }

    static void assertCalm(class_1593... phantoms) {
        for (class_1593 phantom : phantoms) {
            assertFalse(PhantomAggressionTracker.isPhantomAggressive(phantom.method_5667()));
            assertNull(phantom.method_5968());
        }
    }

    /** The hit phantom and one 25 blocks away are marked for the player; one 40 blocks away is not. */
    static void assertProvokes(BiConsumer<class_3222, class_1593> provocation) {
        class_3218 end = Host.end(false);
        class_3222 player = Host.player(end, 0, 0, "survival");
        // All phantoms share one height and the hit one is above the player, so along x near is 25
        // blocks and far is 40 blocks from both, on either side of the 30-block radius.
        class_1593 hit = Host.phantom(end, 0, 80, 0), near = Host.phantom(end, 25, 80, 0), far = Host.phantom(end, 40, 80, 0);
        provocation.accept(player, hit);
        assertProvoked(player, hit, near);
        assertCalm(far);
    }

    @Test
    void aHitMarksThePhantomAndThoseWithin30BlocksForThePlayer() {
        // field_5811 is the pass answer, so the handler marks phantoms without ending the attack,
        // and the invoker still goes on to later listeners.
        assertProvokes((player, phantom) -> assertEquals(class_1269.field_5811, hit(player, phantom)));
    }

    @Test
    void anArrowFromAPlayerMarksThePhantomAndThoseWithin30Blocks() {
        assertProvokes((player, phantom) -> shoot(player, phantom, 3));
    }

    @Test
    void noMarkOutsideTheEndNorFromAnArrowWithoutOwnerOrAtRest() {
        class_3218 end = Host.end(false);
        class_3218 overworld = end.server.method_30002();
        class_3222 player = Host.player(overworld, 0, 0, "survival");
        class_1593 phantom = Host.phantom(overworld, 0, 80, 0);
        assertEquals(class_1269.field_5811, hit(player, phantom));
        shoot(player, phantom, 3);
        class_1593 inTheEnd = Host.phantom(end, 0, 80, 0);
        // An arrow with no owner leaves the phantom unmarked.
        shoot(null, inTheEnd, 3);
        // A fresh End player shooting at 0.3 shows that a slow arrow is ignored even when it has
        // an owner.
        shoot(Host.player(end, 0, 0, "survival"), inTheEnd, 0.3);
        assertCalm(phantom, inTheEnd);
    }

    @Test
    void inTheEndAMarkedPhantomMayTargetElsewhereThePhantomDecides() {
        class_3218 end = Host.end(false);
        class_1593 phantom = Host.phantom(end, 0, 80, 0);
        hit(Host.player(end, 0, 0, "survival"), phantom);
        // canTarget is asked about field_6078, the type Host.phantom creates; a marked End phantom
        // may target it, while StartTest shows an unmarked one in the End may not.
        assertTrue(phantom.canTarget(class_1299.field_6078));
        // Outside the End canTarget is true without any mark.
        assertTrue(Host.phantom(end.server.method_30002(), 0, 80, 0).canTarget(class_1299.field_6078));
    }

    /** Nothing spawns while a mark is left; then one attempt every three seconds. */
    @Test
    void aMarkOutlivesTheTimeoutByOneCheckThenSpawningRunsAgain() {
        class_3218 end = Host.end(true);
        Host.players(end, 12, "survival");
        // At x 5000 it is far from all twelve players, who stand between x 0 and 1100.
        class_1593 phantom = Host.phantom(end, 5000, 80, 0);
        Host.tick(end.server, 40);
        hit(end.method_18456().get(0), phantom);
        // Killing the phantom leaves only its mark, so the zero below comes from the mark and not
        // from a living phantom.
        phantom.health = 0;
        assertEquals(0, attemptsIn6Seconds(end));
        // Brings the clock (method_8510) to 240, whatever the earlier steps used. The mark made at
        // tick 40 is then 200 ticks old, equal to the timeout, and is kept; at 260 it is 220 ticks
        // old and gone.
        Host.tick(end.server, 240 - (int) end.method_8510());
        assertTrue(PhantomAggressionTracker.isPhantomAggressive(phantom.method_5667()));
        Host.tick(end.server, 20);
        assertFalse(PhantomAggressionTracker.isPhantomAggressive(phantom.method_5667()));
        // With one attempt every third second, six seconds give two attempts.
        assertEquals(2, attemptsIn6Seconds(end));
    }

    static int attemptsIn6Seconds(class_3218 end) {
        Host.living(end).forEach(phantom -> phantom.health = 0);
        int attempts = 0;
        // Counts seconds that spawned something, not phantoms, so a group of any size counts as
        // one attempt.
        for (int s = 0; s < 6; s++) attempts += Host.second(end).isEmpty() ? 0 : 1;
        return attempts;
    }

    @Test
    void markedPhantomsNearASurvivalPlayerTurnToHimUnlessTheirTargetIsSeenWithin10Blocks() {
        class_3218 end = Host.end(false);
        class_3222 player = Host.player(end, 0, 0, "survival");
        Host.player(end, 0, 5, "spectator");
        // The creative player at x 20 is 15 blocks from far and 5 from near and from hidden.
        class_3222 creative = Host.player(end, 20, 0, "creative");
        class_1593 noTarget = Host.phantom(end, 0, 64, 0), far = Host.phantom(end, 5, 64, 0), near = Host.phantom(end, 20, 64, 5),
                hidden = Host.phantom(end, 20, 64, -5), beyond64 = Host.phantom(end, 100, 64, 0);
        class_1593 unmarked = Host.phantom(end, -5, 64, 0);
        // The stone at z -3 stands between hidden (z -5) and the creative player (z 0), so hidden
        // cannot see its target.
        end.setBlockState(new class_2338(20, 64, -3), class_2680.STONE);
        for (class_1593 phantom : new class_1593[] {far, near, hidden}) phantom.method_5980(creative);
        for (class_1593 phantom : new class_1593[] {noTarget, far, near, hidden, beyond64}) {
            // Marked at time 0, so after 100 ticks they are still under the 200-tick timeout.
            PhantomAggressionTracker.markPhantomAggressive(phantom.method_5667(), 0);
        }
        Host.tick(end.server, 100);
        // noTarget had no target, far's target was 15 blocks away and hidden's was out of sight,
        // so all three turn to the survival player and not to the nearby spectator.
        assertProvoked(player, noTarget, far, hidden);
        // near sees its target 5 blocks away and keeps it.
        assertSame(creative, near.method_5968());
        assertNull(beyond64.method_5968());
        assertCalm(unmarked);
    }

    @Test
    void anUpdateRefreshesOnlyAMarkedPhantom() {
        UUID marked = UUID.randomUUID(), other = UUID.randomUUID();
        PhantomAggressionTracker.markPhantomAggressive(marked, 0);
        PhantomAggressionTracker.updatePhantomAttackTime(marked, 1000);
        // An update for a UUID that was never marked does not create a mark.
        PhantomAggressionTracker.updatePhantomAttackTime(other, 1000);
        // 1200 - 1000 = 200 equals the timeout, so the mark is kept; counted from the first mark
        // at 0 it would be 1200 ticks old and dropped.
        PhantomAggressionTracker.checkAggressionTimeout(1200, mod.getConfig());
        assertTrue(PhantomAggressionTracker.isPhantomAggressive(marked));
        assertFalse(PhantomAggressionTracker.isPhantomAggressive(other));
        // This count relies on expireMarks having emptied the tracker.
        assertEquals(1, PhantomAggressionTracker.getAggressivePhantomCount());
    }
}
