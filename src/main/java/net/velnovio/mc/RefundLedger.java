package net.velnovio.mc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;

import net.velnovio.game.PendingRefunds;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent record of items owed to players who were offline when a refund was
 * paid; the mod-side carrier for {@link PendingRefunds}.
 *
 * Two delivery paths: {@link #pay} hands items over immediately when the player is
 * online; offline players get a saved-data entry delivered on their next login,
 * after which the entry is removed.
 */
final class RefundLedger extends SavedData {

    private static final String NAME = "velnovio_refunds";

    private PendingRefunds refunds = new PendingRefunds();

    /** Immediate delivery when online; persisted for next login otherwise. */
    static void pay(MinecraftServer server, UUID playerId, String itemId, int count) {
        ServerPlayer online = server.m_6846_().m_11259_(playerId);
        // Online players are paid at once and the ledger is never touched.
        if (online != null) {
            give(online, itemId, count);
            return;
        }
        RefundLedger ledger = get(server);
        // Counts owed to the same player are kept in PendingRefunds until their next login.
        ledger.refunds.add(playerId, itemId, count);
        ledger.m_77762_();
    }

    /** On login: deliver everything owed to this player and clear the entry. */
    static void deliver(ServerPlayer player) {
        RefundLedger ledger = get(player.f_8924_);
        Map<String, Integer> owed = ledger.refunds.take(player.m_20148_());
        // When nothing is owed, the saved data is left unflagged.
        if (owed.isEmpty()) return;
        // The entry is taken and flagged before any items are given.
        ledger.m_77762_();
        owed.forEach((itemId, count) -> give(player, itemId, count));
    }

    /** Gives {@code count} of the item to the player, at most one full stack at a time. */
    private static void give(ServerPlayer player, String itemId, int count) {
        // itemId must be a full resource location string, the same form the currency check
        // compares against.
        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(itemId));
        while (count > 0) {
            // Splits into stacks of at most the item's limit: 150 with a limit of 64 gives 64, 64
            // and 22.
            int n = Math.min(count, item.m_41459_());
            player.m_150109_().m_150079_(new ItemStack(item, n));
            count -= n;
        }
    }

    private static RefundLedger get(MinecraftServer server) {
        // Loads the entry saved under NAME, or creates an empty one if none exists.
        return server.m_129783_().m_8895_()
                .m_164861_(RefundLedger::load, RefundLedger::new, NAME);
    }

    private static RefundLedger load(CompoundTag tag) {
        RefundLedger ledger = new RefundLedger();
        try (DataInputStream in = new DataInputStream(
                new ByteArrayInputStream(tag.m_128463_("refunds")))) {
            ledger.refunds = PendingRefunds.readFrom(in);
        } catch (IOException e) {
            VelnoVio.LOGGER.error("[VelnoVio] Corrupt refund ledger", e);
        }
        return ledger;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            refunds.writeTo(out);
        } catch (IOException e) {
            // The override cannot throw IOException, so a write failure is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        // Stored under "refunds", the same key load reads.
        tag.m_128382_("refunds", bytes.toByteArray());
        return tag;
    }
}
