package net.velnovio.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** One table's seats, phase, stakes and turn timer for the game it currently runs. */
public class GameSession {

    public enum State { WAITING_FOR_PLAYERS, BETTING, IN_PROGRESS, FINISHED }

    /** What a leaving player gets back: their stake, item id to count. */
    public record DisconnectResult(Map<String, Integer> refund) {}

    private final GameType gameType;
    private final List<TableSeat> seats = new ArrayList<>();
    private final PotEscrow escrow = new PotEscrow();
    private State state = State.WAITING_FOR_PLAYERS;
    private int turnTimerSeconds;

    public GameSession(GameType type, int seatCount) {
        this.gameType = type;
        for (int i = 0; i < seatCount; i++) seats.add(new TableSeat(i));
    }

    public GameType getGameType() { return gameType; }
    public List<TableSeat> getSeats() { return seats; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public PotEscrow getEscrow() { return escrow; }
    public int getTurnTimerSeconds() { return turnTimerSeconds; }

    public void resetTurnTimer(int seconds) {
        turnTimerSeconds = seconds;
    }

    /** Counts one second down; true only on the second the turn runs out. */
    public boolean tickTimer() {
        if (turnTimerSeconds <= 0) return false;
        return --turnTimerSeconds == 0;
    }

    /** Frees the player's seat and takes their stake out of the escrow. */
    public DisconnectResult handlePlayerDisconnect(UUID player) {
        for (TableSeat seat : seats) {
            if (player.equals(seat.getOccupant())) seat.leave();
        }
        return new DisconnectResult(escrow.refundPlayer(player));
    }
}
