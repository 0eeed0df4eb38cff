package net.velnovio.game;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The items staked at a table: per player, item id to count, in deposit order. */
public class PotEscrow {

    private final Map<UUID, Map<String, Integer>> stakes = new LinkedHashMap<>();

    /** Adds {@code count} of {@code item} to the player's stake. */
    public void deposit(UUID player, String item, int count) {
        stakes.computeIfAbsent(player, p -> new LinkedHashMap<>()).merge(item, count, Integer::sum);
    }

    /** Removes and returns the player's stake; empty if they hold none. */
    public Map<String, Integer> refundPlayer(UUID player) {
        Map<String, Integer> stake = stakes.remove(player);
        return stake == null ? new LinkedHashMap<>() : stake;
    }

    /** Every player's stake, as a copy; the escrow keeps them. */
    public Map<UUID, Map<String, Integer>> computeRefund() {
        Map<UUID, Map<String, Integer>> copy = new LinkedHashMap<>();
        stakes.forEach((p, items) -> copy.put(p, new LinkedHashMap<>(items)));
        return copy;
    }

    /** Every player's stake, emptying the escrow. */
    public Map<UUID, Map<String, Integer>> claimRefund() {
        Map<UUID, Map<String, Integer>> all = computeRefund();
        reset();
        return all;
    }

    /** The whole pool for {@code winner}, emptying the escrow. */
    public Map<String, Integer> claimPayout(UUID winner) {
        Map<String, Integer> pool = getTotalPool();
        reset();
        return pool;
    }

    /** Item id to the count staked by everyone together. */
    public Map<String, Integer> getTotalPool() {
        Map<String, Integer> pool = new LinkedHashMap<>();
        stakes.values().forEach(items -> items.forEach((item, n) -> pool.merge(item, n, Integer::sum)));
        return pool;
    }

    public int getTotalItemCount() {
        int total = 0;
        for (int n : getTotalPool().values()) total += n;
        return total;
    }

    public void reset() {
        stakes.clear();
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeInt(stakes.size());
        for (Map.Entry<UUID, Map<String, Integer>> e : stakes.entrySet()) {
            out.writeLong(e.getKey().getMostSignificantBits());
            out.writeLong(e.getKey().getLeastSignificantBits());
            out.writeInt(e.getValue().size());
            for (Map.Entry<String, Integer> item : e.getValue().entrySet()) {
                out.writeUTF(item.getKey());
                out.writeInt(item.getValue());
            }
        }
    }

    /** Replaces the stakes with those written by {@link #writeTo}. */
    public void readFrom(DataInput in) throws IOException {
        reset();
        int players = in.readInt();
        for (int i = 0; i < players; i++) {
            UUID player = new UUID(in.readLong(), in.readLong());
            int items = in.readInt();
            for (int j = 0; j < items; j++) {
                deposit(player, in.readUTF(), in.readInt());
            }
        }
    }
}
