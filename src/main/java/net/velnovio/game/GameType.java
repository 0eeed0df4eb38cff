package net.velnovio.game;

/**
 * The games a table can run, in the order the owner cycles through them. No game seats more than
 * four players, one per table side.
 */
public enum GameType {
    LIARS_DICE("Liar's Dice", 2, 4),
    // Played against the house, so one player is enough.
    BLACKJACK("Blackjack", 1, 4),
    // The caller and one opponent.
    COIN_FLIP("Coin Flip", 2, 2);

    private final String displayName;
    private final int minPlayers;
    private final int maxPlayers;

    GameType(String displayName, int minPlayers, int maxPlayers) {
        this.displayName = displayName;
        this.minPlayers = minPlayers;
        this.maxPlayers = maxPlayers;
    }

    public String getDisplayName() { return displayName; }
    public int getMinPlayers() { return minPlayers; }
    public int getMaxPlayers() { return maxPlayers; }
}
