package net.velnovio.game.blackjack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

/** One player's blackjack hand against its own dealer hand, dealt from a shuffled 52-card deck. */
public class BlackjackGame {

    public enum Outcome { PLAYER_BLACKJACK, PLAYER_WIN, PUSH, DEALER_WIN }

    private final List<Card> deck = new ArrayList<>();
    private final List<Card> playerHand = new ArrayList<>();
    private final List<Card> dealerHand = new ArrayList<>();
    private boolean stood;

    /** {@code player}'s hand; {@code rng.applyAsInt(n)} gives 0..n-1 and shuffles the deck. */
    public BlackjackGame(UUID player, IntUnaryOperator rng) {
        for (Card.Suit suit : Card.Suit.values())
            for (int rank = 1; rank <= 13; rank++)
                deck.add(new Card(rank, suit));
        for (int i = deck.size() - 1; i > 0; i--)
            Collections.swap(deck, i, rng.applyAsInt(i + 1));
    }

    public void startInitialDeal() {
        if (!playerHand.isEmpty())
            throw new IllegalStateException("Already dealt");
        for (int i = 0; i < 2; i++) {
            playerHand.add(draw());
            dealerHand.add(draw());
        }
    }

    /** Aces count 11 unless that takes the hand over 21; J, Q and K count 10. */
    public static int calculateHandScore(List<Card> hand) {
        int score = 0;
        int aces = 0;
        for (Card c : hand) {
            score += Math.min(10, c.getRank());
            if (c.getRank() == 1) aces++;
        }
        return aces > 0 && score + 10 <= 21 ? score + 10 : score;
    }

    public List<Card> getPlayerHand() { return Collections.unmodifiableList(playerHand); }
    public List<Card> getDealerHand() { return Collections.unmodifiableList(dealerHand); }
    public boolean isPlayerStood() { return stood; }
    public boolean isPlayerBust() { return calculateHandScore(playerHand) > 21; }

    public void hitPlayer() {
        requireTurn();
        playerHand.add(draw());
    }

    /** Ends the player's turn; a bust hand may still stand. */
    public void standPlayer() {
        if (stood || playerHand.isEmpty())
            throw new IllegalStateException("The turn is over");
        stood = true;
    }

    /** One more card on the first two, then the player stands. */
    public void doubleDownPlayer() {
        requireTurn();
        if (playerHand.size() != 2)
            throw new IllegalStateException("Double down needs exactly two cards");
        playerHand.add(draw());
        stood = true;
    }

    /** The dealer draws until the hand is worth 17 or more. */
    public void playDealerTurn() {
        while (calculateHandScore(dealerHand) < 17)
            dealerHand.add(draw());
    }

    public Outcome determineOutcome() {
        int own = calculateHandScore(playerHand);
        int dealer = calculateHandScore(dealerHand);
        boolean natural = own == 21 && playerHand.size() == 2;
        boolean dealerNatural = dealer == 21 && dealerHand.size() == 2;
        if (own > 21) return Outcome.DEALER_WIN;
        if (natural && !dealerNatural) return Outcome.PLAYER_BLACKJACK;
        if (dealerNatural && !natural) return Outcome.DEALER_WIN;
        if (dealer > 21 || own > dealer) return Outcome.PLAYER_WIN;
        return own == dealer ? Outcome.PUSH : Outcome.DEALER_WIN;
    }

    private void requireTurn() {
        if (stood || playerHand.isEmpty() || isPlayerBust())
            throw new IllegalStateException("The turn is over");
    }

    private Card draw() {
        return deck.remove(deck.size() - 1);
    }
}
