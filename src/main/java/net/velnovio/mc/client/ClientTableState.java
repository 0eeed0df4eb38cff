package net.velnovio.mc.client;

import java.util.List;

/**
 * Client-only scratch state for the active table: the private hand (synced
 * via PrivateHandSyncPacket) and the pending bid inputs the player tunes
 * with arrow keys.
 */
final class ClientTableState {

    /** Private dice of the local player. */
    static List<Integer> hand = List.of();

    /** Pending Liar's Dice bid inputs. */
    static int pendingQty = 1;
    static int pendingFace = 1;

    /** Last-seen server bid, used to default the next bid to "+1 over". */
    private static int seenQty = -1;
    private static int seenFace = -1;

    private ClientTableState() {}

    /** Reset the suggested bid whenever the live bid changes. */
    static void observeBid(int qty, int face) {
        // Return early when the bid is unchanged, so arrow-key tuning survives the ticks that
        // observe the same live bid again.
        if (qty == seenQty && face == seenFace) return;
        seenQty = qty;
        seenFace = face;
        pendingQty = qty + 1;
        // With no live bid (0, 0) this gives quantity 1 and face 1; a bid of 3×5 suggests 4×5.
        pendingFace = face < 1 ? 1 : face;
    }

    static void changeQty(int delta) {
        // Quantity is clamped to 1..99.
        pendingQty = Math.max(1, Math.min(99, pendingQty + delta));
    }

    static void changeFace(int delta) {
        // Face wraps within 1..6: 6 + 1 gives 1, and 1 - 1 gives 6.
        pendingFace = Math.floorMod(pendingFace - 1 + delta, 6) + 1;
    }
}
