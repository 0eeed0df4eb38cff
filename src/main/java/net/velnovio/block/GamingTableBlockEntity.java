package net.velnovio.block;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.PotEscrow;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import net.velnovio.game.TableSeat;
import net.velnovio.game.blackjack.HouseBank;

/**
 * Shared state of a placed gaming table: the reusable {@link GameSession} plus the
 * per-table {@link TableController}, the blackjack {@link HouseBank}, the Owner, and the
 * current mode. Persistence lives here ({@link #writeTo}/{@link #readFrom}).
 */
public class GamingTableBlockEntity {

    private GameSession session;
    private boolean gameCancelled = false;
    private boolean destroyed = false;
    private UUID owner;
    /**
     * Built from the config at creation time; readFrom replaces it with the saved bank, so
     * currency changes reach only newly placed tables.
     */
    private HouseBank houseBank = new HouseBank(TableConfig.get().currency(),
            TableConfig.get().maxBet());
    private final TableController controller = new TableController(this);

    /** Sink for refund movements; the platform layer plugs in item spawning. */
    @FunctionalInterface
    public interface ItemRefundConsumer {
        void accept(UUID playerId, String itemId, int count);
    }

    public GamingTableBlockEntity(GameType type) {
        this.session = new GameSession(type, type.getMaxPlayers());
    }

    public GameSession getSession() {
        return session;
    }

    /**
     * The escrow belongs to the current session, so a reference kept across a successful cycleMode
     * may no longer be the table's.
     */
    public PotEscrow getEscrow() {
        return session.getEscrow();
    }

    public boolean isGameCancelled() {
        return gameCancelled;
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    /** Claims an unowned table. Returns false if it already has an Owner. */
    public boolean claim(UUID player) {
        if (owner != null) {
            return false;
        }
        owner = player;
        return true;
    }

    public HouseBank getHouseBank() {
        return houseBank;
    }

    public TableController getController() {
        return controller;
    }

    /**
     * Advances to the next configured game mode. Only an idle table (waiting for players,
     * empty pot) may switch; the seated players are re-seated into the new session. Returns
     * the active mode (unchanged if the switch wasn't allowed).
     */
    public GameType cycleMode() {
        GameType current = session.getGameType();
        // Only an idle table with an empty pot may switch, since the old session is dropped below.
        if (session.getState() != GameSession.State.WAITING_FOR_PLAYERS
                || getEscrow().getTotalItemCount() != 0) {
            return current;
        }
        GameType next = TableConfig.get().nextGame(current);
        // nextGame returns the current mode when it is the only one enabled.
        if (next == current) {
            return current;
        }
        List<TableSeat> oldSeats = session.getSeats();
        session = new GameSession(next, next.getMaxPlayers());
        // Re-seat players who still fit the new game, keeping their names.
        for (int i = 0; i < next.getMaxPlayers() && i < oldSeats.size(); i++) {
            TableSeat old = oldSeats.get(i);
            if (old.isOccupied()) {
                session.getSeats().get(i).sit(old.getOccupant(), old.getPlayerName());
            }
        }
        controller.clearResult();
        return next;
    }

    // ---- persistence -------------------------------------------------------

    public void writeTo(DataOutput out) throws IOException {
        // Field order must match readFrom exactly. The seat list goes last so saves without it
        // still load.
        out.writeUTF(session.getGameType().name());
        out.writeBoolean(owner != null);
        if (owner != null) {
            out.writeLong(owner.getMostSignificantBits());
            out.writeLong(owner.getLeastSignificantBits());
        }
        getEscrow().writeTo(out);
        houseBank.writeTo(out);
        List<TableSeat> seats = session.getSeats();
        out.writeInt(seats.size());
        for (TableSeat seat : seats) {
            out.writeBoolean(seat.isOccupied());
            if (seat.isOccupied()) {
                out.writeLong(seat.getOccupant().getMostSignificantBits());
                out.writeLong(seat.getOccupant().getLeastSignificantBits());
                // A null name is stored as an empty string; readSeats turns it back into null.
                out.writeUTF(seat.getPlayerName() == null ? "" : seat.getPlayerName());
            }
        }
    }

    public static GamingTableBlockEntity readFrom(DataInput in) throws IOException {
        GamingTableBlockEntity table = new GamingTableBlockEntity(GameType.valueOf(in.readUTF()));
        if (in.readBoolean()) {
            table.owner = new UUID(in.readLong(), in.readLong());
        }
        table.getEscrow().readFrom(in);
        table.houseBank = HouseBank.readFrom(in);
        readSeats(in, table.session.getSeats());
        // A non-empty pot means the save was taken mid-round, so play resumes in BETTING and an
        // unfinished blackjack hand is cancelled.
        if (table.getEscrow().getTotalItemCount() > 0) {
            table.session.setState(GameSession.State.BETTING);
            if (table.session.getGameType() == GameType.BLACKJACK) {
                table.controller.cancelInterruptedHand();
            }
        }
        return table;
    }

    /** Older saves have no seat list, so tolerate missing trailing data. */
    private static void readSeats(DataInput in, List<TableSeat> seats) throws IOException {
        int count;
        try {
            // End of stream here means the save has no seat list, so all seats stay empty.
            count = in.readInt();
        } catch (EOFException oldSave) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (in.readBoolean()) {
                UUID player = new UUID(in.readLong(), in.readLong());
                String name = in.readUTF();
                // Extra saved seats are still read to keep the stream aligned, but nobody is
                // seated in them.
                if (i < seats.size()) {
                    seats.get(i).sit(player, name.isEmpty() ? null : name);
                }
            }
        }
    }

    /**
     * Called on block destroyed event. Sets game as cancelled and refunds items.
     */
    public void onBlockDestroyed(ItemRefundConsumer refundConsumer) {
        // Guard against repeated calls
        if (refundConsumer == null || destroyed) {
            return;
        }

        // Set before any refund is paid out, so a call made again from inside the consumer returns
        // at once.
        destroyed = true;
        gameCancelled = true;
        session.setState(GameSession.State.FINISHED);

        // Send items back to players
        Map<UUID, Map<String, Integer>> refundMap = session.getEscrow().computeRefund();
        for (Map.Entry<UUID, Map<String, Integer>> playerEntry : refundMap.entrySet()) {
            UUID playerId = playerEntry.getKey();

            for (Map.Entry<String, Integer> itemEntry : playerEntry.getValue().entrySet()) {
                String itemId = itemEntry.getKey();
                int count = itemEntry.getValue();
                // Called once per player and item id, with the escrowed count.
                refundConsumer.accept(playerId, itemId, count);
            }
        }

        // Clear escrow
        session.getEscrow().reset();

        // Open bets are cancelled before the bank is emptied.
        houseBank.cancelBets();

        // Return House Bank surplus to the Owner
        int bank = houseBank.withdrawAll();
        // The balance is paid as the bank's currency item, only when positive and the table has an
        // Owner.
        if (bank > 0 && owner != null) {
            refundConsumer.accept(owner, houseBank.getCurrency(), bank);
        }
    }
}
