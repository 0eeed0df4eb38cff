package net.velnovio.game;

import java.util.UUID;

/** One seat at a table: who sits there and whether they are ready for the next hand. */
public class TableSeat {

    private final int seatIndex;
    private UUID occupant;
    private String playerName;
    private boolean ready;

    public TableSeat(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public int getSeatIndex() { return seatIndex; }
    public boolean isOccupied() { return occupant != null; }
    public UUID getOccupant() { return occupant; }
    public String getPlayerName() { return playerName; }
    public boolean isReady() { return ready; }
    public void setReady(boolean ready) { this.ready = ready; }

    /** Seats {@code player}; false when the seat is already taken. */
    public boolean sit(UUID player, String name) {
        if (occupant != null) return false;
        occupant = player;
        playerName = name;
        return true;
    }

    /** Frees the seat; the next occupant starts not ready. */
    public void leave() {
        occupant = null;
        playerName = null;
        ready = false;
    }
}
