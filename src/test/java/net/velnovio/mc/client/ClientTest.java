/*
 * Tests the client side against a live server table: seated sits Ann and Bob with two gold each
 * and a bank of 40, press syncs the table, sets the client player, clicks a key and runs the
 * client tick listeners, and hud syncs and renders the HUD listeners into text lines. The checks
 * cover the registered keys and listeners, dice and blackjack play by key, the HUD text,
 * translated results, and the table renderer, measured by counting buffer requests and the bounds
 * of card faces. Because press and hud each sync first, the client acts on the table's latest
 * state.
 */
package net.velnovio.mc.client;

import static net.velnovio.mc.Host.gold;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.velnovio.game.GameType;
import net.velnovio.game.TableFixture;
import net.velnovio.game.TableController;
import net.velnovio.game.TableSeat;
import net.velnovio.mc.Host;
import net.velnovio.mc.ModRegistry;
import net.velnovio.mc.TableBlockEntity;

/** The client's keys, HUD and table renderer against a server table, as the host joins them. */
class ClientTest {

    private Host h;
    private ServerPlayer ann, bob;

    /** Ann and Bob sit at a table of {@code mode} and stake two gold each; the bank holds 40. */
    private void seated(GameType mode, RandomSource random) {
        h = new Host(random);
        ann = h.join("Ann");
        bob = h.join("Bob");
        h.place(null, mode);
        h.be.table().getHouseBank().fund(40);
        for (ServerPlayer p : List.of(ann, bob)) h.click(p, ItemStack.EMPTY);
        for (ServerPlayer p : List.of(ann, bob)) h.click(p, gold(2));
    }

    /** The client plays as {@code p}, sees the table's latest state and presses {@code key}. */
    private void press(ServerPlayer p, KeyMapping key) {
        // The sync comes first so the client sees the table's latest state before the key is
        // handled.
        h.sync();
        h.mc.f_91074_ = p;
        key.click();
        // Running the tick listeners after the click lets the pressed key be handled within the
        // same call.
        ClientTickEvent.CLIENT_POST.listeners().forEach(l -> l.tick(h.mc));
    }

    /**
     * Returns the drawn lines; a hidden GUI or an unseated player gives an empty list.
     */
    private List<String> hud() {
        h.sync();
        GuiGraphics g = new GuiGraphics();
        ClientGuiEvent.RENDER_HUD.listeners().forEach(l -> l.renderHud(g, 0));
        return g.lines;
    }

    private TableController controller() {
        return h.be.table().getController();
    }

    @Test
    void theClientStartRegistersTheKeysListenersAndRenderer() {
        seated(GameType.LIARS_DICE, bound -> 0);
        assertEquals(List.of(VelnoVioClient.PRIMARY, VelnoVioClient.SECONDARY, VelnoVioClient.DOUBLE, VelnoVioClient.QTY_UP,
                VelnoVioClient.QTY_DOWN, VelnoVioClient.FACE_UP, VelnoVioClient.FACE_DOWN), KeyMappingRegistry.MAPPINGS);
        assertEquals(1, ClientGuiEvent.RENDER_HUD.listeners().size());
        assertEquals(1, ClientTickEvent.CLIENT_POST.listeners().size());
        assertInstanceOf(TablePotBer.class, BlockEntityRendererRegistry.create(ModRegistry.TABLE_BE.get()));
    }

    @Test
    void diceKeysReadyTuneBidAndCallLiarAndEachHandReachesItsPlayer() {
        seated(GameType.LIARS_DICE, bound -> 0); // every die shows 1
        ServerPlayer cyd = h.join("Cyd");
        press(cyd, VelnoVioClient.PRIMARY);
        assertTrue(h.be.table().getSession().getSeats().stream().noneMatch(TableSeat::isReady), "nothing was sent");
        assertFalse(VelnoVioClient.PRIMARY.m_90859_(), "the press away from a table was used up");

        press(bob, VelnoVioClient.PRIMARY);
        // Both ready starts the round, and A's five 1s reach the client.
        press(ann, VelnoVioClient.PRIMARY);
        assertEquals(List.of(1, 1, 1, 1, 1), ClientTableState.hand);
        // Clearing the client copy makes any resend visible after the next second.
        ClientTableState.hand = List.of();
        h.second();
        assertEquals(List.of(), ClientTableState.hand, "an unchanged hand is not sent again");

        // These four presses leave A's pending bid at 2 × 1, which PRIMARY then sends.
        press(ann, VelnoVioClient.DOUBLE);
        press(ann, VelnoVioClient.QTY_UP);
        press(ann, VelnoVioClient.FACE_UP);
        press(ann, VelnoVioClient.FACE_DOWN);
        assertTrue(hud().contains("Your bid: 2 × 1"));
        press(ann, VelnoVioClient.PRIMARY);
        assertEquals(2, controller().getCurrentBid().getQuantity());
        assertEquals(1, controller().getCurrentBid().getFaceValue());
        // B's pending bid starts at 3, one over the live 2, so one QTY_UP gives 4.
        press(bob, VelnoVioClient.QTY_UP);
        assertEquals(4, ClientTableState.pendingQty, "the pending bid starts one over the live one");
        // Ten 1s show, so A's two 1s hold; B loses the call and B's hand drops to four dice.
        press(bob, VelnoVioClient.SECONDARY);
        assertEquals("result.velnovio.lost_die|Bob", controller().getLastResult());
        assertEquals(List.of(1, 1, 1, 1), ClientTableState.hand);
    }

    @Test
    void blackjackKeysHitStandAndDoubleAndTheHudShowsTheHand() {
        // Ann 2 + 3 against 10 + 7, then draws a 5; Bob's deck is unshuffled: K + J against Q + 10, then a 9
        seated(GameType.BLACKJACK, TableFixture.deck(2, 10, 3, 7, 5)::applyAsInt);
        press(bob, VelnoVioClient.PRIMARY);
        press(ann, VelnoVioClient.PRIMARY);
        // Bank 32 is 40 less twice the 4 staked, the same ratio as TableBlockTest's balance of 1
        // after 12 of 25.
        assertEquals(List.of("Blackjack", "In play", "Your turn  25s", "Players: Ann, Bob", "Your hand: 2 3",
                "Dealer shows: 10", "Pot: 4 Gold Ingot", "Bank: 32", "[G] hit  [H] stand  [J] double"), hud());
        // A hits and draws the 5.
        press(ann, VelnoVioClient.PRIMARY);
        assertEquals(List.of(2, 3, 5), controller().getPrivateHand(ann.m_20148_()));
        // A stands on 10, passing the turn to B.
        press(ann, VelnoVioClient.SECONDARY);
        assertEquals(bob.m_20148_(), controller().getCurrentPlayer());
        // Slot 1 holds the 2 gold B's double takes, leaving B none.
        bob.m_150109_().items.set(1, gold(2));
        press(bob, VelnoVioClient.DOUBLE);
        assertEquals(0, Host.count(bob, Host.GOLD));
        h.mc.f_91074_ = ann;
        List<String> after = hud();
        // The result line is second to last in the HUD.
        assertEquals("Result: The dealer beats Ann, The dealer beats Bob", after.get(after.size() - 2));

        h.mc.f_91066_.f_92062_ = true;
        assertEquals(List.of(), hud(), "the GUI is hidden");
        // Set back so the next check sees only the unseated case.
        h.mc.f_91066_.f_92062_ = false;
        h.mc.f_91074_ = h.join("Cyd");
        assertEquals(List.of(), hud(), "not seated");
    }

    @Test
    void theRendererDrawsEveryGameAndSkipsAFarTable() {
        // Each mode gets a fresh host; near the table the renderer must ask for at least one
        // buffer, and with A 30 blocks off it must ask for none.
        for (GameType mode : GameType.values()) {
            seated(mode, bound -> 0);
            Stream.of(ann, bob).forEach(p -> controller().handleAction(p.m_20148_(), "ready", null));
            h.second();
            h.sync();
            h.mc.f_91074_ = ann;
            assertTrue(draws() > 0, mode.name());
            ann.setPos(30, 64, 0);
            assertEquals(0, draws(), mode.name());
        }
    }

    @Test
    void blackjackCardsOfThreeSeatsNeverOverlap() {
        h = new Host(bound -> 0); // every hand is a natural and settles at once, leaving its cards shown
        ann = h.join("Ann");
        bob = h.join("Bob");
        ServerPlayer cyd = h.join("Cyd");
        h.place(null, GameType.BLACKJACK);
        h.be.table().getHouseBank().fund(40);
        for (ServerPlayer p : List.of(ann, bob, cyd)) h.click(p, ItemStack.EMPTY);
        for (ServerPlayer p : List.of(ann, bob, cyd)) h.click(p, gold(2));
        Stream.of(ann, bob, cyd).forEach(p -> controller().handleAction(p.m_20148_(), "ready", null));
        h.second();
        h.sync();
        h.mc.f_91074_ = ann;
        draws();
        for (int i = 0; i < 10; i++) h.clientLevel.tick(); // the cards slide into place
        List<float[]> cards = new ArrayList<>(); // each card face's x and z extent on the table top
        BlockEntityRendererRegistry.create(ModRegistry.TABLE_BE.get()).m_6922_(
                (TableBlockEntity) h.clientLevel.m_7702_(Host.POS), 0.5f, new PoseStack(), type -> {
                    // The box starts inverted at ±9 so the first vertex sets every bound: min x,
                    // min z, max x, max z.
                    float[] box = {9, 9, -9, -9};
                    // Only card-front buffers are kept; other buffers get a box that is never
                    // checked.
                    if (type.texture().path().endsWith("card_front.png")) cards.add(box);
                    return new VertexConsumer() {
                        @Override
                        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                            Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
                            box[0] = Math.min(box[0], v.x);
                            box[1] = Math.min(box[1], v.z);
                            box[2] = Math.max(box[2], v.x);
                            box[3] = Math.max(box[3], v.z);
                            return this;
                        }
                    };
                }, 0xF000F0, 0);
        // One deck plus four cards for each of three seats: 1 + 3 × 4 = 13.
        assertEquals(13, cards.size(), "the deck and two player and two dealer cards a seat");
        for (float[] a : cards) {
            for (float[] b : cards) {
                // Two boxes pass if they are the same one or lie apart on x or on z, with 1e-4
                // slack so touching edges count as apart.
                assertTrue(a == b || a[2] <= b[0] + 1e-4f || b[2] <= a[0] + 1e-4f || a[3] <= b[1] + 1e-4f
                        || b[3] <= a[1] + 1e-4f, Arrays.toString(a) + " overlaps " + Arrays.toString(b));
            }
        }
    }

    /**
     * Counts the buffers requested in one render of the client copy; more than zero means the
     * table drew something.
     */
    private int draws() {
        BlockEntityRenderer<TableBlockEntity> renderer = BlockEntityRendererRegistry.create(ModRegistry.TABLE_BE.get());
        int[] buffers = {0};
        renderer.m_6922_((TableBlockEntity) h.clientLevel.m_7702_(Host.POS), 0.5f, new PoseStack(),
                type -> { buffers[0]++; return new VertexConsumer() {}; }, 0xF000F0, 0);
        return buffers[0];
    }

    @Test
    void aPlayedRoundReadsAsTextWithNoTranslationKeyLeft() {
        seated(GameType.COIN_FLIP, bound -> 0); // the coin comes up sun
        press(ann, VelnoVioClient.PRIMARY);
        press(bob, VelnoVioClient.PRIMARY);
        List<String> playing = hud();
        press(ann, VelnoVioClient.SECONDARY); // moon
        h.mc.f_91074_ = ann;
        // Gathers the HUD during and after play and every message to both players, so an
        // untranslated key anywhere fails the last check.
        List<String> shown = Stream.of(playing, hud(), ann.messages.stream().map(c -> c.getString()).toList(),
                bob.messages.stream().map(c -> c.getString()).toList()).flatMap(List::stream).toList();
        assertTrue(shown.contains("Result: Sun! Bob takes the pot"), shown.toString());
        assertTrue(shown.contains("[G] call sun  [H] call moon"), shown.toString());
        assertTrue(shown.stream().noneMatch(s -> s.contains("velnovio")), shown.toString());
    }
}
