/*
 * Tests the coin flip through the shared table fixture: two players open a table, stake and ready,
 * and the round starts with a scripted random sequence before the first player calls. The checks
 * cover the whole pot going to one player, the side shown in the public view, the result key and
 * the round log, and a forfeit when the opponent leaves mid-round.
 */
package net.velnovio.game.coinflip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.velnovio.game.GameType;
import net.velnovio.game.TableFixture;

class CoinFlipTest extends TableFixture {

    @Test
    void theFlipPaysTheWholePotToTheWinnerAndShowsTheSide() {
        open(GameType.COIN_FLIP, A, B);
        stakeAndReady(GOLD, 5, A, B);
        assertTrue(controller.start(seq(0))); // the coin comes up sun
        assertEquals(A, controller.getCurrentPlayer());
        assertTrue(controller.handleAction(A, "call", new int[] {1}));
        // Two stakes of 5 make the 10 paid out; with the same call of 1 in both rounds, only the
        // side decides the payee, so sun pays B here and moon pays A below.
        assertEquals(10, paidTo(B, GOLD));
        assertEquals(1, controller.getPublicView().coin());
        assertEquals("result.velnovio.coin_sun|Bob", controller.getLastResult());
        assertEquals("Ann: bet 5 minecraft:gold_ingot, net -5; Bob: bet 5 minecraft:gold_ingot, net +5",
                controller.takeRoundLog());

        // The second round reuses the open table; seq(1) lands moon, which the public view shows
        // as coin 2.
        stakeAndReady(GOLD, 5, A, B);
        assertTrue(controller.start(seq(1))); // moon
        assertTrue(controller.handleAction(A, "call", new int[] {1}));
        assertEquals(10, paidTo(A, GOLD));
        assertEquals(2, controller.getPublicView().coin());
    }

    @Test
    void theCallerTakesThePotWhenTheOpponentLeaves() {
        open(GameType.COIN_FLIP, A, B);
        stakeAndReady(IRON, 2, A, B);
        assertTrue(controller.start(seq(0)));
        assertTrue(controller.leave(B));
        // B leaving forfeits, and A gets both stakes of 2 iron, 4 in all.
        assertEquals(4, paidTo(A, IRON));
        assertEquals("result.velnovio.forfeit_win|Ann", controller.getLastResult());
    }
}
