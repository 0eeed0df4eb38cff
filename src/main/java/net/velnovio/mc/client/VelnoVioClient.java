/*
 * Wires up the client side of the table games: it registers seven key mappings, a HUD renderer, a
 * post-tick handler and a receiver for the private hand. On each tick it reads the seated table's
 * client state tag and keeps ClientTableState's suggested bid in step with the live bid. It then
 * turns key presses into GameActionPackets whose meaning depends on the phase and game named in
 * that tag. Received hands are stored in ClientTableState.hand.
 */
package net.velnovio.mc.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;

import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.velnovio.mc.ModNetwork;
import net.velnovio.mc.ModRegistry;
import net.velnovio.mc.TableBlockEntity;
import net.velnovio.network.c2s.GameActionPacket;
import net.velnovio.network.s2c.PrivateHandSyncPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

import org.lwjgl.glfw.GLFW;

/**
 * Thin client glue: keybindings, HUD hook, per-tick input handling and packet receivers.
 */
public final class VelnoVioClient {

    static final String CATEGORY = "key.categories.velnovio";

    // Default bindings.
    static final KeyMapping PRIMARY = key("primary", GLFW.GLFW_KEY_G);      // ready / bid / hit / call 0
    static final KeyMapping SECONDARY = key("secondary", GLFW.GLFW_KEY_H);  // liar / stand / call 1
    static final KeyMapping DOUBLE = key("double", GLFW.GLFW_KEY_J);        // double-down (blackjack)
    static final KeyMapping QTY_UP = key("bid_up", GLFW.GLFW_KEY_UP);       // liar's dice: bid quantity +
    static final KeyMapping QTY_DOWN = key("bid_down", GLFW.GLFW_KEY_DOWN); // liar's dice: bid quantity -
    static final KeyMapping FACE_UP = key("face_up", GLFW.GLFW_KEY_RIGHT);  // liar's dice: bid face +
    static final KeyMapping FACE_DOWN = key("face_down", GLFW.GLFW_KEY_LEFT); // liar's dice: bid face -
    /**
     * init registers the mappings from this array, so a new binding must be added here as well as
     * declared above.
     */
    private static final KeyMapping[] KEYS = {PRIMARY, SECONDARY, DOUBLE, QTY_UP, QTY_DOWN, FACE_UP, FACE_DOWN};

    private static KeyMapping key(String name, int glfwKey) {
        // The name becomes a translation key such as "key.velnovio.primary"; all bindings share
        // the CATEGORY group.
        return new KeyMapping("key.velnovio." + name, InputConstants.Type.KEYSYM,
                glfwKey, CATEGORY);
    }

    private VelnoVioClient() {}

    public static void init() {
        for (var key : KEYS) {
            KeyMappingRegistry.register(key);
        }

        ClientGuiEvent.RENDER_HUD.register(TableHud::render);
        ClientTickEvent.CLIENT_POST.register(VelnoVioClient::tick);

        // Private hand sync from the server.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, ModNetwork.PRIVATE_HAND,
                (buf, ctx) -> {
                    var packet = ModNetwork.decode(buf, PrivateHandSyncPacket::decode);
                    if (packet != null) {
                        // The assignment is queued rather than done inline so the shared hand list
                        // is replaced on the client thread; a null decode drops the packet
                        // silently.
                        ctx.queue(() -> ClientTableState.hand = packet.getDiceValues());
                    }
                });
    }

    /** Registers block entity renderers. */
    public static void registerRenderers() {
        BlockEntityRendererRegistry.register(ModRegistry.TABLE_BE.get(),
                TablePotBer::new);
    }

    /** Per-tick: sync pending bid with the live bid and translate keypresses into
     *  {@code GameActionPacket}s. Only acts while the local player is seated at a table. */
    private static void tick(Minecraft mc) {
        // The state is null when there is no player, no seated table, or no client state, and
        // every action below is then skipped.
        TableBlockEntity table = mc.f_91074_ == null ? null : TableHud.seatedTable(mc);
        CompoundTag state = table == null ? null : table.clientState();

        // observeBid runs every tick but only resets the suggestion when the bid changes, so
        // arrow-key adjustments survive between ticks; a live bid of 3 fives suggests 4 fives.
        if (state != null && state.m_128441_("bidQ")) {
            ClientTableState.observeBid(state.m_128451_("bidQ"), state.m_128451_("bidF"));
        } else if (state != null) {
            // With no bid on the table, (0, 0) yields a suggestion of quantity 1, face 1, since
            // faces below 1 are raised to 1.
            ClientTableState.observeBid(0, 0);
        }

        while (QTY_UP.m_90859_()) if (state != null) ClientTableState.changeQty(1);
        while (QTY_DOWN.m_90859_()) if (state != null) ClientTableState.changeQty(-1);
        while (FACE_UP.m_90859_()) if (state != null) ClientTableState.changeFace(1);
        while (FACE_DOWN.m_90859_()) if (state != null) ClientTableState.changeFace(-1);

        // The null check sits inside the loop body, so the loop condition is evaluated whether or
        // not the player is seated.
        while (PRIMARY.m_90859_()) if (state != null) { primary(state); }
        while (SECONDARY.m_90859_()) if (state != null) { secondary(state); }
        while (DOUBLE.m_90859_()) if (state != null && inGame(state, "BLACKJACK")) send("double");
    }

    private static boolean inGame(CompoundTag state, String game) {
        // Both the phase and the game must match; a blackjack table between rounds does not accept
        // "double".
        return state.m_128461_("phase").equals("IN_PROGRESS") && state.m_128461_("game").equals(game);
    }

    private static void primary(CompoundTag state) {
        // Any phase other than IN_PROGRESS makes the primary key a ready signal, whatever the
        // game.
        if (!state.m_128461_("phase").equals("IN_PROGRESS")) {
            send("ready");
            return;
        }
        switch (state.m_128461_("game")) {
            // The bid carries the arrow-tuned inputs: quantity clamped to 1..99, face wrapping
            // within 1..6.
            case "LIARS_DICE" -> send("bid", ClientTableState.pendingQty, ClientTableState.pendingFace);
            case "BLACKJACK" -> send("hit");
            case "COIN_FLIP" -> send("call", 0);
            default -> {}
        }
    }

    private static void secondary(CompoundTag state) {
        // Unlike primary, the secondary key does nothing outside play.
        if (!state.m_128461_("phase").equals("IN_PROGRESS")) return;
        switch (state.m_128461_("game")) {
            case "LIARS_DICE" -> send("liar");
            case "BLACKJACK" -> send("stand");
            case "COIN_FLIP" -> send("call", 1);
            default -> {}
        }
    }

    /** Encodes a {@code GameActionPacket} and sends it to the server; the action is
     *  dropped if encoding fails. */
    private static void send(String type, int... params) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Closing the stream through try-with-resources finishes the writes into buf before it is
        // sent.
        try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(buf))) {
            new GameActionPacket(type, Arrays.stream(params).boxed().toList()).encode(out);
        } catch (IOException e) {
            // Returning here means a partly written buffer is never sent.
            return;
        }
        NetworkManager.sendToServer(ModNetwork.GAME_ACTION, buf);
    }
}
