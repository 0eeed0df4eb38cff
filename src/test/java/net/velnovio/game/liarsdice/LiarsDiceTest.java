/*
 * Tests liar's dice two ways: through the table controller and on LiarsDiceGame directly. The
 * controller tests stake, start with a scripted random source and drive bids, liar calls, turn
 * timeouts and leaving until one player takes the pot and the table goes back to waiting. The
 * direct tests check how a bid must raise the standing one, whose turn it is, how a challenge
 * counts a face across every cup, how dice are lost, and how forfeits pass the turn.
 */
package net.velnovio.game.liarsdice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableFixture;

class LiarsDiceTest extends TableFixture {

    @Test
    void aRoundRunsUntilOnePlayerTakesThePot() {
        open(GameType.LIARS_DICE, A, B);
        stakeAndReady(GOLD, 3, A, B);
        assertTrue(controller.start(seq(0))); // every die shows 1
        assertEquals(List.of(1, 1, 1, 1, 1), controller.getPrivateHand(A));
        // The other player's dice are hidden in the public view as zeros until a liar call reveals
        // them.
        assertEquals(List.of(0, 0, 0, 0, 0), controller.getPublicView().dice().get(B));

        // With every die on 1, A's bid of one 2 is always false, so each liar call costs A one
        // die; after five losses A has no dice and B takes the 6-gold pot.
        for (int lost = 1; lost <= 5; lost++) {
            assertEquals(A, controller.getCurrentPlayer(), "the loser leads");
            assertTrue(controller.handleAction(A, "bid", new int[] {1, 2}));
            assertEquals(2, controller.getCurrentBid().getFaceValue());
            assertTrue(controller.handleAction(B, "liar", null));
            assertEquals(List.of(1, 1, 1, 1, 1), controller.getPublicView().dice().get(B), "the reveal");
        }
        assertEquals("result.velnovio.pot_win|Bob", controller.getLastResult());
        assertEquals(6, paidTo(B, GOLD));
        assertEquals("Ann: bet 3 minecraft:gold_ingot, net -3; Bob: bet 3 minecraft:gold_ingot, net +3",
                controller.takeRoundLog());
        assertEquals(GameSession.State.WAITING_FOR_PLAYERS, controller.getPhase());
    }

    @Test
    void aPlayerWhoseTurnRunsOutOrWhoLeavesForfeits() {
        open(GameType.LIARS_DICE, A, B, C);
        stakeAndReady(GOLD, 2, A, B, C);
        assertTrue(controller.start(seq(0)));
        // Ticking once for each configured turn second runs out A's turn, which forfeits A and
        // passes the turn to B.
        for (int s = 0; s < TableConfig.get().turnSeconds(); s++) controller.tickSecond();
        assertEquals("result.velnovio.timeout|Ann", controller.getLastResult());
        assertEquals(B, controller.getCurrentPlayer());
        assertFalse(controller.handleAction(A, "bid", new int[] {1, 2}), "Ann is out");

        // With A already out, B leaving leaves C alone, and C takes all three stakes of 2.
        assertTrue(controller.leave(B));
        assertEquals("result.velnovio.pot_win|Cyd", controller.getLastResult());
        assertEquals(6, paidTo(C, GOLD));
    }

    @Test
    void aBidMustRaiseTheStandingOneOnTheBiddersTurn() {
        LiarsDiceGame game = new LiarsDiceGame(List.of(A, B), seq(0));
        game.rollAll();
        assertThrows(IllegalStateException.class, () -> game.challengeLiar(A), "no bid to challenge");
        assertFalse(game.submitBid(B, new Bid(B, 1, 1)), "not Bob's turn");
        assertTrue(game.submitBid(A, new Bid(A, 2, 3)));
        // The same 2 × 3 and a lower quantity with a higher face are both rejected, while 2 × 4
        // (same quantity, higher face) and then 3 × 1 (higher quantity, any face) are accepted.
        assertFalse(game.submitBid(B, new Bid(B, 2, 3)));
        assertFalse(game.submitBid(B, new Bid(B, 1, 6)));
        assertTrue(game.submitBid(B, new Bid(B, 2, 4)));
        assertTrue(game.submitBid(A, new Bid(A, 3, 1)));
    }

    @Test
    void theChallengeCountsTheFaceInEveryCup() {
        // Ann rolls 1 2 3 4 5, Bob 6 1 2 3 4
        LiarsDiceGame game = new LiarsDiceGame(List.of(A, B), seq(0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4));
        game.rollAll();
        assertEquals(List.of(6, 1, 2, 3, 4), game.getPlayerRoll(B));
        game.submitBid(A, new Bid(A, 2, 4));
        // A 4 shows once in each cup, two in all, so the bid of two 4s holds and the challenger B
        // loses a die, going from 5 to 4; the bid clears and B, the loser, leads.
        assertEquals(B, game.challengeLiar(B), "two fours are showing");
        assertEquals(4, game.getDiceCount(B));
        assertNull(game.getCurrentBid());
        assertEquals(B, game.getCurrentPlayer());

        game.submitBid(B, new Bid(B, 9, 6));
        // Nine 6s can't be met by nine dice, so B, the bidder, loses again, and B's roll shrinks
        // with the dice count.
        assertEquals(B, game.challengeLiar(A), "the bid was a lie");
        assertEquals(3, game.getDiceCount(B));
        assertEquals(3, game.getPlayerRoll(B).size());
    }

    @Test
    void aForfeitOnTheCurrentTurnPassesItOn() {
        LiarsDiceGame game = new LiarsDiceGame(List.of(A, B, C), seq(0));
        game.rollAll();
        // Forfeiting B off turn leaves the turn with A; forfeiting A on turn passes it to C,
        // empties A's roll, and with one player left C is the winner.
        game.forfeit(B);
        assertEquals(A, game.getCurrentPlayer());
        game.forfeit(A);
        assertEquals(C, game.getCurrentPlayer());
        assertEquals(List.of(), game.getPlayerRoll(A));
        assertEquals(C, game.getWinner());
    }
}
