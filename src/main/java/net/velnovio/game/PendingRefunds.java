package net.velnovio.game;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Items owed to players who were offline when they were paid, per player item id to count. Kept
 * in the same shape as a table's stakes.
 */
public class PendingRefunds {

    private final PotEscrow owed = new PotEscrow();

    /** Adds to what {@code player} is owed. */
    public void add(UUID player, String item, int count) {
        owed.deposit(player, item, count);
    }

    /** Removes and returns what {@code player} is owed; empty if nothing. */
    public Map<String, Integer> take(UUID player) {
        return owed.refundPlayer(player);
    }

    public void writeTo(DataOutput out) throws IOException {
        owed.writeTo(out);
    }

    public static PendingRefunds readFrom(DataInput in) throws IOException {
        PendingRefunds refunds = new PendingRefunds();
        refunds.owed.readFrom(in);
        return refunds;
    }
}
