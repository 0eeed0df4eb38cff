package net.velnovio.game.blackjack;

/** A playing card: rank 1 (ace) to 13 (king) of a suit. */
public final class Card {

    /** Suits in the order their ordinals are synced; diamonds and hearts are red. */
    public enum Suit { SPADES, DIAMONDS, HEARTS, CLUBS }

    private final int rank;
    private final Suit suit;

    public Card(int rank, Suit suit) {
        this.rank = rank;
        this.suit = suit;
    }

    public int getRank() { return rank; }
    public Suit getSuit() { return suit; }
}
