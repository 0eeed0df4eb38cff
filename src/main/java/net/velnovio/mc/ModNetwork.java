package net.velnovio.mc;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.TableController;
import net.velnovio.game.TableSeat;
import net.velnovio.network.c2s.GameActionPacket;
import net.velnovio.network.s2c.PrivateHandSyncPacket;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Wires the two mod packets to the game layer. Inbound actions are only accepted
 * from a player seated at a nearby loaded table and are handed to that table's
 * {@link TableController}, which decides whether they are valid.
 */
public final class ModNetwork {

    public static final ResourceLocation GAME_ACTION = new ResourceLocation("velnovio", "game_action");
    public static final ResourceLocation PRIVATE_HAND = new ResourceLocation("velnovio", "private_hand");

    /** Interaction reach, squared. */
    private static final double REACH_SQR = 36.0;

    private ModNetwork() {}

    static void init() {
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, GAME_ACTION, (buf, ctx) -> {
            // A malformed packet is dropped here without affecting the connection handler.
            GameActionPacket packet = decode(buf, GameActionPacket::decode);
            if (packet == null) return;
            if (ctx.getPlayer() instanceof ServerPlayer player) {
                // Queued rather than run inline, so game state is only touched from the task queue
                // and not the network thread.
                ctx.queue(() -> gameAction(player, packet));
            }
        });
        PlayerEvent.PLAYER_QUIT.register(ModNetwork::leaveAllTables);
        // Refunds owed while the player was offline are delivered on join.
        PlayerEvent.PLAYER_JOIN.register(RefundLedger::deliver);
    }

    /** Decodes one packet from a buffer; null on malformed input (dropped packet, not a crash). */
    public static <T> T decode(FriendlyByteBuf buf, Decoder<T> decoder) {
        try {
            return decoder.decode(new DataInputStream(new ByteBufInputStream(buf)));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Sends a player their current hand. */
    static void sendHand(ServerPlayer player, List<Integer> hand) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(buf))) {
            new PrivateHandSyncPacket(hand).encode(out);
        } catch (IOException e) {
            // If encoding fails, nothing is sent.
            return;
        }
        NetworkManager.sendToPlayer(player, PRIVATE_HAND, buf);
    }

    /**
     * The table the player is seated at, found by scanning loaded table BEs in the
     * player's level within reach. The nearest one wins, with a tiebreak on block
     * position so the choice doesn't depend on load order.
     */
    private static TableBlockEntity seatedTable(ServerPlayer player) {
        TableBlockEntity best = null;
        // Starting at the reach limit means a table farther than REACH_SQR is never chosen.
        double bestDist = REACH_SQR;
        // Iterates a copy, so changes to LOADED during the loop do not affect this pass.
        for (TableBlockEntity be : new ArrayList<>(TableBlockEntity.LOADED)) {
            if (be.m_58901_() || be.m_58904_() != player.m_9236_()) continue;
            double d = be.m_58899_().m_252807_().m_82557_(player.m_20182_());
            if (d > bestDist) continue;
            // Only tables where the player holds a seat qualify, however close the others are.
            if (seatOf(be.table().getSession(), player.m_20148_()) == null) continue;
            // On equal distance the lower block position wins, so the result does not depend on
            // iteration order.
            if (d == bestDist && best != null && be.m_58899_().compareTo(best.m_58899_()) > 0) continue;
            best = be;
            bestDist = d;
        }
        return best;
    }

    /** The seat {@code player} occupies at {@code session}, or null if they aren't seated there. */
    private static TableSeat seatOf(GameSession session, UUID player) {
        for (TableSeat seat : session.getSeats()) {
            if (seat.isOccupied() && seat.getOccupant().equals(player)) return seat;
        }
        return null;
    }

    /** Routes one {@link GameActionPacket} to the table the sender is seated at. */
    private static void gameAction(ServerPlayer player, GameActionPacket packet) {
        TableBlockEntity be = seatedTable(player);
        if (be == null) return;

        TableController controller = be.table().getController();
        UUID id = player.m_20148_();
        String type = packet.getActionType();
        boolean accepted;
        if (type.equals("leave")) {
            // Leaving bypasses handleAction, so it is accepted regardless of the action rules.
            accepted = controller.leave(id);
        } else if (type.equals("double") && be.table().getSession().getGameType() == GameType.BLACKJACK) {
            // A blackjack double-down costs real currency, so the server takes it
            // from the player's inventory before passing the action on. Other
            // games' "double" goes straight to the controller.
            accepted = doubleDown(be, player);
        } else {
            int[] params = packet.getParams().stream().mapToInt(Integer::intValue).toArray();
            accepted = controller.handleAction(id, type, params);
        }
        if (accepted) {
            actionSound(be, type);
            // Runs after every accepted action, including leave and double.
            controller.start(be.rng());
            be.changed();
        }
    }

    /** Plays a feedback sound at the table for an accepted action. */
    private static void actionSound(TableBlockEntity be, String type) {
        SoundEvent sound = switch (type) {
            case "bid", "liar" -> SoundEvents.f_12446_;
            case "hit", "double" -> SoundEvents.f_11713_;
            case "call" -> SoundEvents.f_144243_;
            default -> null;
        };
        if (sound != null) {
            be.m_58904_().m_5594_(null, be.m_58899_(), sound, SoundSource.BLOCKS, 0.5f, 1.3f);
        }
    }

    /**
     * Takes the extra double-down bet out of the player's inventory and submits
     * the {@code "double"} action. Currency items are matched by their registry
     * id string; items carrying a tag don't count.
     */
    private static boolean doubleDown(TableBlockEntity be, ServerPlayer player) {
        String currency = be.table().getHouseBank().getCurrency();
        // The double-down amount is whatever this player currently has escrowed in the bank's
        // currency.
        int bet = be.table().getEscrow().computeRefund()
                .getOrDefault(player.m_20148_(), Map.of()).getOrDefault(currency, 0);
        // Nothing escrowed means there is no bet to double, so nothing is taken.
        if (bet <= 0) return false;

        // Stacks for which m_41782_ is true never count as currency.
        Predicate<ItemStack> isCurrency =
                stack -> !stack.m_41782_()
                        && BuiltInRegistries.f_257033_
                        .m_7981_(stack.m_41720_()).toString().equals(currency);
        CraftingContainer craftSlots = player.f_36095_.m_39730_();
        // Refuses before the second call if the first returns less than bet.
        if (player.m_150109_().m_36022_(isCurrency, 0, craftSlots) < bet) return false;

        player.m_150109_().m_36022_(isCurrency, bet, craftSlots);
        if (be.table().getController().handleAction(player.m_20148_(), "double", new int[0])) {
            return true;
        }
        // The controller refused: hand the chips back.
        RefundLedger.pay(player.m_20194_(), player.m_20148_(), currency, bet);
        return false;
    }

    private static void leaveAllTables(ServerPlayer player) {
        // Works on a copy because leave and changed run during the loop.
        for (TableBlockEntity be : new ArrayList<>(TableBlockEntity.LOADED)) {
            if (be.m_58901_()) continue;
            if (be.table().getController().leave(player.m_20148_())) {
                be.changed();
            }
        }
    }

    /** Throwing factory-method shape for a packet's {@code decode}, for {@link #decode} to call. */
    public interface Decoder<T> {
        T decode(DataInputStream in) throws IOException;
    }
}
