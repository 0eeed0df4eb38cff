/*
 * Plays blackjack through a table's controller with its house bank, escrow and payouts, then plays
 * single hands directly. The deck helper puts the listed cards, suit times 100 plus rank with
 * spades 0, on top of a fresh deck, so each hand and every dealer draw below is fixed in advance.
 */
package net.velnovio.game.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.TableFixture;

class BlackjackTest extends TableFixture {

    @Test
    void aHandPlaysFromStakeToPayoutAgainstTheHouseBank() {
        open(GameType.BLACKJACK, A);
        table.getHouseBank().fund(20);
        stakeAndReady(GOLD, 4, A);
        assertEquals(12, table.getHouseBank().getBalance());
        // Ann 10 + 6, dealer 9 + 8, then Ann draws a 5
        assertTrue(controller.start(deck(10, 9, 6, 8, 5)));
        assertEquals(List.of(10, 6), controller.getPrivateHand(A));
        // While Ann plays, the dealer's second card shows as 0.
        assertEquals(List.of(9, 0), controller.getPublicView().dealer().get(A));
        assertEquals(9, controller.getDealerUpCard(A));

        // The 5 makes Ann 21 and this hit alone settles the round: 21 beats 17, so she gets her 4
        // back plus 4, and the bank goes from 12 to 16.
        assertTrue(controller.handleAction(A, "hit", null));
        assertEquals(8, paidTo(A, GOLD));
        assertEquals(16, table.getHouseBank().getBalance());
        assertEquals("result.velnovio.bj_win|Ann", controller.getLastResult());
        assertEquals("Ann: bet 4 minecraft:gold_ingot, net +4", controller.takeRoundLog());
        assertEquals(List.of(9, 8), controller.getPublicView().dealer().get(A));
        assertEquals(GameSession.State.WAITING_FOR_PLAYERS, controller.getPhase());

        // a natural stands at once, and with no hand left to play the round settles at the start
        stakeAndReady(GOLD, 4, A);
        // Ace and king make a two-card 21 against the dealer's 17, so she gets 10 more: her 4 back
        // and 6 on top.
        assertTrue(controller.start(deck(1, 9, 13, 8)));
        assertEquals(8 + 10, paidTo(A, GOLD));
        assertEquals("result.velnovio.bj_blackjack|Ann", controller.getLastResult());
    }

    @Test
    void doublingDownEscrowsOneMoreBetAndEveryHandSettles() {
        open(GameType.BLACKJACK, A, B);
        table.getHouseBank().fund(40);
        stakeAndReady(GOLD, 4, A, B);
        // Ann 5 + 6 against 10 + 7 and draws a 10; Bob gets the unshuffled deck: K + J against Q + 10
        assertTrue(controller.start(deck(5, 10, 6, 7, 110)));
        assertTrue(controller.handleAction(A, "double", null));
        assertEquals(8, table.getEscrow().computeRefund().get(A).get(GOLD));
        assertEquals(B, controller.getCurrentPlayer());
        assertFalse(controller.handleAction(A, "hit", null), "Ann's turn is over");

        assertTrue(controller.handleAction(B, "stand", null));
        // Ann's 21 beats 17, paying her 8 back and 8 more; Bob's 20 ties and he gets his 4 back,
        // so the bank pays only Ann's 8: 40 - 8 = 32.
        assertEquals(16, paidTo(A, GOLD));
        assertEquals(4, paidTo(B, GOLD));
        assertEquals(32, table.getHouseBank().getBalance());
        assertEquals("result.velnovio.bj_win|Ann;result.velnovio.bj_push|Bob", controller.getLastResult());
        assertEquals("Ann: bet 8 minecraft:gold_ingot, net +8; Bob: bet 4 minecraft:gold_ingot, net +0",
                controller.takeRoundLog());
    }

    @Test
    void scoresCountAcesAsElevenOrOne() {
        // 1 + 13 counts 11, plus 10 for the ace makes 21; with two aces only one gains the 10, so
        // 1 + 1 + 9 is 21.
        assertEquals(21, BlackjackGame.calculateHandScore(cards(1, 13)));
        assertEquals(21, BlackjackGame.calculateHandScore(cards(1, 1, 9)));
        // 1 + 6 + 10 = 17 and another 10 would make 27, so the ace stays 1; with no ace, 25 comes
        // back as is.
        assertEquals(17, BlackjackGame.calculateHandScore(cards(1, 6, 10)));
        assertEquals(25, BlackjackGame.calculateHandScore(cards(12, 13, 5)));
    }

    @Test
    void theDealerDrawsToSeventeenAndEachOutcomeFollows() {
        // Ann has 19; the dealer's 2 + 3 draws a 10 to 15 and a 2 to 17, then stops, so the last
        // card is never dealt.
        BlackjackGame hand = dealt(10, 2, 9, 3, 110, 102, 104);
        hand.standPlayer();
        hand.playDealerTurn();
        assertEquals(4, hand.getDealerHand().size());
        assertEquals(17, BlackjackGame.calculateHandScore(hand.getDealerHand()));
        assertEquals(BlackjackGame.Outcome.PLAYER_WIN, hand.determineOutcome());

        assertEquals(BlackjackGame.Outcome.PLAYER_BLACKJACK, finish(dealt(1, 10, 13, 7)));
        assertEquals(BlackjackGame.Outcome.PUSH, finish(dealt(10, 110, 8, 108)));
        assertEquals(BlackjackGame.Outcome.DEALER_WIN, finish(dealt(10, 110, 7, 8)));
        assertEquals(BlackjackGame.Outcome.PLAYER_WIN, finish(dealt(10, 110, 7, 6, 210)), "the dealer busts");

        // Ann's 5 + 6 hits a 10 for a three-card 21 against the dealer's ace and king.
        BlackjackGame natural = dealt(5, 1, 6, 13, 110);
        natural.hitPlayer();
        assertEquals(BlackjackGame.Outcome.DEALER_WIN, finish(natural), "a dealer natural beats a three-card 21");

        BlackjackGame bust = dealt(10, 110, 6, 106, 210, 310);
        bust.hitPlayer();
        assertTrue(bust.isPlayerBust());
        assertEquals(BlackjackGame.Outcome.DEALER_WIN, finish(bust), "a bust loses even when the dealer busts");
    }

    @Test
    void anActionAfterTheTurnEndedIsRefused() {
        BlackjackGame hand = dealt(10, 110, 6, 7, 5, 3);
        hand.hitPlayer();
        // Ann's hit left her with three cards, 10 + 6 + 5, so doubling is refused.
        assertThrows(IllegalStateException.class, hand::doubleDownPlayer, "three cards");
        hand.standPlayer();
        assertThrows(IllegalStateException.class, hand::hitPlayer);
        assertThrows(IllegalStateException.class, hand::standPlayer);

        BlackjackGame doubled = dealt(5, 10, 6, 7, 105);
        doubled.doubleDownPlayer();
        assertEquals(3, doubled.getPlayerHand().size());
        assertTrue(doubled.isPlayerStood());
        assertThrows(IllegalStateException.class, doubled::hitPlayer);
    }

    private static BlackjackGame dealt(int... codes) {
        BlackjackGame hand = new BlackjackGame(A, deck(codes));
        hand.startInitialDeal();
        return hand;
    }

    private static BlackjackGame.Outcome finish(BlackjackGame hand) {
        // Only stands a hand still in play, since a second stand throws.
        if (!hand.isPlayerStood()) hand.standPlayer();
        hand.playDealerTurn();
        return hand.determineOutcome();
    }

    private static List<Card> cards(int... ranks) {
        return Arrays.stream(ranks).mapToObj(r -> new Card(r, Card.Suit.HEARTS)).toList();
    }
}
