package net.velnovio.game.liarsdice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

/** A liar's dice round: five dice each, turns in seat order, the last player with dice wins. */
public class LiarsDiceGame {

    private static final int START_DICE = 5;

    private final List<UUID> players;
    private final IntUnaryOperator rng;
    private final Map<UUID, Integer> diceCounts = new HashMap<>();
    private final Map<UUID, List<Integer>> rolls = new HashMap<>();
    private int turn;
    private Bid currentBid;

    /** {@code players} in seat order, which is turn order; {@code rng.applyAsInt(n)} gives 0..n-1. */
    public LiarsDiceGame(List<UUID> players, IntUnaryOperator rng) {
        this.players = List.copyOf(players);
        this.rng = rng;
        for (UUID p : players) diceCounts.put(p, START_DICE);
    }

    /** Everyone still in rolls all their dice. */
    public void rollAll() {
        rolls.clear();
        for (UUID p : players) {
            List<Integer> roll = new ArrayList<>();
            for (int i = 0; i < getDiceCount(p); i++) roll.add(rng.applyAsInt(6) + 1);
            rolls.put(p, List.copyOf(roll));
        }
    }

    public int getDiceCount(UUID player) {
        return diceCounts.getOrDefault(player, 0);
    }

    public List<Integer> getPlayerRoll(UUID player) {
        return rolls.getOrDefault(player, List.of());
    }

    public UUID getCurrentPlayer() {
        return players.get(turn);
    }

    public Bid getCurrentBid() {
        return currentBid;
    }

    /** Accepts a bid from the current player that raises the standing one; the turn passes on. */
    public boolean submitBid(UUID player, Bid bid) {
        if (!player.equals(getCurrentPlayer())) return false;
        if (currentBid != null && bid.getQuantity() <= currentBid.getQuantity()
                && (bid.getQuantity() < currentBid.getQuantity() || bid.getFaceValue() <= currentBid.getFaceValue()))
            return false;
        currentBid = bid;
        passTurn();
        return true;
    }

    /**
     * Counts the bid face in every cup. The bidder loses a die when fewer show than bid, else the
     * challenger does; then the bid clears, everyone still in rolls again and the loser leads.
     */
    public UUID challengeLiar(UUID challenger) {
        if (currentBid == null) throw new IllegalStateException("No bid to challenge");
        int shown = 0;
        for (List<Integer> roll : rolls.values())
            for (int face : roll)
                if (face == currentBid.getFaceValue()) shown++;
        UUID loser = shown < currentBid.getQuantity() ? currentBid.getBidder() : challenger;
        diceCounts.merge(loser, -1, Integer::sum);
        currentBid = null;
        rollAll();
        turn = players.indexOf(loser);
        if (getDiceCount(loser) == 0) passTurn();
        return loser;
    }

    /** The player is out; the turn passes on if it was theirs. */
    public void forfeit(UUID player) {
        boolean theirTurn = player.equals(getCurrentPlayer());
        diceCounts.put(player, 0);
        rolls.remove(player);
        if (theirTurn) passTurn();
    }

    /** The only player with dice left, or null while several have. */
    public UUID getWinner() {
        List<UUID> left = players.stream().filter(p -> getDiceCount(p) > 0).toList();
        return left.size() == 1 ? left.get(0) : null;
    }

    private void passTurn() {
        for (int i = 1; i <= players.size(); i++) {
            int next = (turn + i) % players.size();
            if (getDiceCount(players.get(next)) > 0) {
                turn = next;
                return;
            }
        }
    }
}
