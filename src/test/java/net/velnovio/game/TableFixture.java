package net.velnovio.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import net.velnovio.block.GamingTableBlockEntity;

/** A table of one game with seated players and a payout sink that records what each is paid. */
public abstract class TableFixture {

    public static final UUID A = new UUID(0, 0xA), B = new UUID(0, 0xB), C = new UUID(0, 0xC);
    public static final String GOLD = "minecraft:gold_ingot", IRON = "minecraft:iron_ingot";

    protected final Map<UUID, Map<String, Integer>> paid = new HashMap<>();
    protected GamingTableBlockEntity table;
    protected TableController controller;

    protected void open(GameType type, UUID... players) {
        table = new GamingTableBlockEntity(type);
        controller = table.getController();
        controller.setPayoutSink(this::pay);
        for (UUID p : players) assertEquals(TableController.Sit.SEATED, controller.sit(p, name(p), List.of()));
    }

    protected void pay(UUID player, String item, int count) {
        paid.computeIfAbsent(player, p -> new HashMap<>()).merge(item, count, Integer::sum);
    }

    protected void stakeAndReady(String item, int count, UUID... players) {
        for (UUID p : players) {
            assertEquals(true, controller.placeStake(p, item, count));
            assertEquals(true, controller.handleAction(p, "ready", null));
        }
    }

    protected int paidTo(UUID player, String item) {
        return paid.getOrDefault(player, Map.of()).getOrDefault(item, 0);
    }

    public static String name(UUID p) {
        return p.equals(A) ? "Ann" : p.equals(B) ? "Bob" : "Cyd";
    }

    /** Returns the values in turn, each taken modulo the bound asked for. */
    public static IntUnaryOperator seq(int... values) {
        int[] next = {0};
        return bound -> values[next[0]++ % values.length] % bound;
    }

    /**
     * A shuffle that leaves the given cards (suit * 100 + rank) on top of the deck, dealt in this
     * order: player, dealer, player, dealer, then the draws.
     */
    public static IntUnaryOperator deck(int... codes) {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 52; i++) order.add(i);
        int[] step = {0};
        return bound -> {
            int slot = bound - 1, k = step[0]++;
            if (k >= codes.length) return slot;
            int pos = order.indexOf(codes[k] / 100 * 13 + codes[k] % 100 - 1);
            order.set(pos, order.get(slot));
            order.set(slot, codes[k] / 100 * 13 + codes[k] % 100 - 1);
            return pos;
        };
    }
}
