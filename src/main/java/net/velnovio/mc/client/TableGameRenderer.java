/*
 * Draws animated game props on a table block from the block entity's synced tag state, choosing
 * blackjack cards, liar's dice or a coin by the "game" string. render() culls by camera distance,
 * resets a per-table map of event start ticks when the round number changes, then places each
 * seat's props in a frame turned by that seat's yaw. Each animated prop asks seen() for the tick
 * its event key first appeared and turns that into a 0..1 progress, so an animation plays once and
 * then stays at its end pose. All geometry ends in box(), flat() and face(), which emit textured
 * quads through vertex().
 */
package net.velnovio.mc.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.velnovio.mc.TableBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the table props of the active game (blackjack cards and deck, liar's dice and cup, coin flip) from the block
 * entity's synced client state. Each animated event remembers the game tick it was first seen, so its animation runs
 * once from that moment; the memory is cleared when the round changes or the table empties.
 */
final class TableGameRenderer {
    private static ResourceLocation tex(String name) {
        return new ResourceLocation("velnovio", "textures/entity/table/" + name + ".png");
    }
    /**
     * Textures are built once from names under the table entity texture folder in the "velnovio"
     * namespace.
     */
    private static final ResourceLocation CARD_BACK = tex("card_back");
    private static final ResourceLocation CARD_FRONT = tex("card_front");
    private static final ResourceLocation DIE = tex("die");
    private static final ResourceLocation CUP = tex("dice_cup");
    private static final ResourceLocation SUN = tex("coin_sun");
    private static final ResourceLocation MOON = tex("coin_moon");

    /**
     * Indexed by rank 1..13 from card(), which returns before a rank outside that range is used.
     */
    private static final String[] RANKS = {"?", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] SUITS = {"♠", "♦", "♥", "♣"};
    /**
     * Labels for the cup's dice count; cup() skips the label for counts outside 0..6.
     */
    private static final String[] COUNTS = {"0", "1", "2", "3", "4", "5", "6"};

    private static final int RED = 0xFFAA0000;
    private static final int BLACK = 0xFF1D1D21;
    private static final int CREAM = 0xFFF0E0B0;

    /**
     * Heights and offsets are in block units inside the pose that frame() centres on the block.
     */
    private static final float TOP = 1.0f;
    private static final float FELT = 0.37f;
    private static final float ROW = 0.25f;
    private static final float EDGE = 0.31f;

    private static final float CARD_HX = 0.045f;
    private static final float CARD_HZ = 0.060f;
    private static final float DECK_H = 0.030f;
    private static final float DECK_X = EDGE;
    private static final float DECK_Z = -EDGE;
    private static final float DIE_H = 0.035f;
    private static final float CUP_HW = 0.060f;
    private static final float CUP_H = 0.110f;
    private static final float COIN_H = 0.060f;

    /**
     * Squared so it can be compared with a squared distance without a square root; 24 blocks.
     */
    private static final float CULL_SQR = 24.0f * 24.0f;

    // event keys — type from bit 40, seat in 32-39, card index in 16-31, value in 0-15
    private static final int K_CARD = 1;        // blackjack player card slide
    private static final int K_FACE = 2;        // blackjack player card flip (value = card)
    private static final int K_DEALER = 3;      // blackjack dealer card slide
    private static final int K_DEALER_FACE = 4; // blackjack dealer card flip (value = card)
    private static final int K_CUP = 5;         // cup drop while the dice are hidden
    private static final int K_LIFT = 6;        // cup lift
    private static final int K_COIN = 7;        // coin settle (value = coin side)
    /**
     * Keys made by key() from non-negative fields are non-negative, so this slot cannot collide
     * with an event.
     */
    private static final long ROUND_KEY = -1;   // holds the round the stored events belong to

    /**
     * Weak keys let a table's map be dropped once nothing else holds the block entity.
     */
    private static final Map<TableBlockEntity, Long2LongOpenHashMap> SEEN = new WeakHashMap<>();

    private TableGameRenderer() {}

    static void render(TableBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        Level level = be.m_58904_();
        var minecraft = Minecraft.m_91087_();
        Vec3 from = minecraft.f_91063_.m_109153_().m_90583_();
        // Tables past 24 blocks draw nothing and record no events, so events first seen after the
        // table comes into range animate from then.
        if (from.m_82557_(be.m_58899_().m_252807_()) > CULL_SQR) return;

        var data = be.clientState();
        // Tag type 10 selects a list of compound tags, one per occupied seat.
        ListTag seats = data.m_128437_("seats", 10);
        var seen = SEEN.computeIfAbsent(be, ignored -> newMap());
        int round = data.m_128451_("round");
        // A fresh map returns Long.MIN_VALUE for the round slot, which no int round equals, so the
        // first render seeds it. Clearing on a round change or past 256 entries bounds the map and
        // lets the new round's events animate again.
        if (seats.isEmpty() || seen.size() > 256 || seen.get(ROUND_KEY) != round) {
            seen.clear();
            seen.put(ROUND_KEY, round);
        }
        // Placed after the reset so an empty table still leaves the map holding just the round.
        if (seats.isEmpty()) return;
        long tick = level.m_46467_();
        Font font = minecraft.f_91062_;

        // An unknown or missing game string falls to the empty default and draws nothing.
        switch (data.m_128461_("game")) {
            case "BLACKJACK" -> {
                pose.m_85836_();
                // The deck is placed in the unrotated table frame, so it sits in one fixed corner
                // for every seat.
                frame(pose, 0.0f);
                deck(pose, buffers, light);
                pose.m_85849_();
                for (int i = 0; i < seats.size(); i++) {
                    var seat = seats.m_128728_(i);
                    int index = seat.m_128451_("idx");
                    float yaw = yaw(index);
                    pose.m_85836_();
                    frame(pose, yaw);
                hand(pose, buffers, light, font, seen, tick, partialTick, seat.m_128465_("cards"), yaw, index, false);
                    pose.m_85849_();
                    pose.m_85836_();
                    frame(pose, yaw + 90.0f);
                // The dealer hand for this seat is drawn turned a further 90°, and its separate
                // event types keep its keys apart from the player cards of the same seat.
                hand(pose, buffers, light, font, seen, tick, partialTick, seat.m_128465_("dealer"), yaw + 90.0f, index, true);
                    pose.m_85849_();
                }
            }
            case "LIARS_DICE" -> {
                for (int i = 0; i < seats.size(); i++) {
                    var seat = seats.m_128728_(i);
                    int[] seatDice = seat.m_128465_("dice");
                    // An empty dice array draws nothing for that seat, and dice() relies on this
                    // because it reads values[0].
                    if (seatDice.length == 0) continue;
                    int index = seat.m_128451_("idx");
                    pose.m_85836_();
                    frame(pose, yaw(index));
                    dice(pose, buffers, light, font, seen, tick, partialTick, seatDice, index);
                    pose.m_85849_();
                }
            }
            case "COIN_FLIP" -> {
                int side = data.m_128451_("coin");
                // Side 0 shows a resting coin only while the phase is IN_PROGRESS; otherwise
                // nothing is drawn.
                if (side == 0 && !data.m_128461_("phase").equals("IN_PROGRESS")) return;
                pose.m_85836_();
                frame(pose, 90.0f);
                coin(pose, buffers, light, seen, tick, partialTick, side);
                pose.m_85849_();
            }
            default -> { }
        }
    }

    /**
     * Long.MIN_VALUE acts as the "not yet seen" marker that seen() and the round check test for.
     */
    private static Long2LongOpenHashMap newMap() {
        var map = new Long2LongOpenHashMap();
        map.defaultReturnValue(Long.MIN_VALUE);
        return map;
    }

    /**
     * Packs four fields into one long. Example: key(K_FACE, 1, 3, 213) = 2<<40 | 1<<32 | 3<<16 |
     * 213. Because the card value is part of the key, a changed value gets a new start tick.
     */
    private static long key(int type, int seat, int index, int value) {
        return (long) type << 40 | (long) seat << 32 | (long) index << 16 | value;
    }

    /** Returns the tick the event was first seen, recording the current tick on its first sighting. */
    private static long seen(Long2LongOpenHashMap map, long key, long tick) {
        long start = map.get(key);
        if (start != Long.MIN_VALUE) return start;
        map.put(key, tick);
        return tick;
    }

    /**
     * Adds the partial tick so motion is smooth between game ticks. Example: start 100, tick 103,
     * pt 0.5, duration 6 gives 3.5/6 ≈ 0.58, and the result is clamped to 0..1.
     */
    private static float progress(long tick, float pt, long start, float duration) {
        return Mth.m_14036_((tick - start + pt) / duration, 0.0f, 1.0f);
    }

    /**
     * Seat 0 and any index other than 1..3 face 0°.
     */
    private static float yaw(int seatIndex) {
        return switch (seatIndex) {
            case 1 -> 180.0f;
            case 2 -> 90.0f;
            case 3 -> 270.0f;
            default -> 0.0f;
        };
    }

    /**
     * Moves to the block centre and turns about the vertical axis, so later offsets are measured
     * from the middle of the table.
     */
    private static void frame(PoseStack pose, float yaw) {
        pose.m_85837_(0.5, 0.0, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
    }

    /** The dealer's prop: a small card-deck stack in a table corner, top card face-down. */
    private static void deck(PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252880_(DECK_X, TOP, DECK_Z);
        var last = pose.m_85850_();
        // Cell 0 on all six faces stretches the whole card-front image over each side of the
        // stack.
        box(buffers.m_6299_(RenderType.m_110452_(CARD_FRONT)), last,
                -CARD_HX, 0, -CARD_HZ, CARD_HX, DECK_H, CARD_HZ, 0, 0, 0, 0, 0, 0, 255, light);
        // Lifted 0.0003 above the box top so the back quad does not fight the box's own top face.
        flat(buffers.m_6299_(RenderType.m_110452_(CARD_BACK)), last, CARD_HX, CARD_HZ, DECK_H + 0.0003f, true, light);
        pose.m_85849_();
    }

    private static void hand(PoseStack pose, MultiBufferSource buffers, int light, Font font,
                             Long2LongOpenHashMap seen, long tick, float pt, int[] cards,
                             float yaw, int seat, boolean dealer) {
        int count = cards.length;
        if (count == 0) return;
        // Dealer cards are turned, so their width along the row is the card's long side.
        float width = 2.0f * (dealer ? CARD_HZ : CARD_HX);
        // Dealer cards are turned -90°, which swaps their extents. That is why CARD_HX is the
        // half-depth here. The dealer row lies just inside the player rows, which reach in to
        // FELT - 2·CARD_HZ = 0.25, so it never lands on the next seat's player row.
        float near = dealer ? FELT - 2 * CARD_HZ - CARD_HX : FELT - CARD_HZ;
        // Spacing caps the spread of card centres at the row's length less width: 0.5 for player
        // rows, 2·(near - CARD_HX) = 0.32 for dealer rows, so no row reaches a turned one. Player
        // cards (width 0.09): 5 cards get min(0.1, 0.41/4) = 0.1; 8 cards get 0.41/7 ≈ 0.059.
        float spacing = count > 1 ? Math.min(width + 0.010f,
                ((dealer ? 2 * (near - CARD_HX) : 0.5f) - width) / (count - 1)) : 0.0f;
        if (dealer) spacing = -spacing; // the dealer row runs the other way
        int slideKey = dealer ? K_DEALER : K_CARD;
        int faceKey = dealer ? K_DEALER_FACE : K_FACE;
        float yawRad = yaw * 0.017453292f;
        // deck position expressed in this seat's rotated frame
        float deckX = DECK_X * Mth.m_14089_(yawRad) - DECK_Z * Mth.m_14031_(yawRad);
        float deckZ = DECK_X * Mth.m_14031_(yawRad) + DECK_Z * Mth.m_14089_(yawRad);
        for (int i = 0; i < count; i++) {
            int card = cards[i];
            float x = (i - (count - 1) / 2.0f) * spacing;
            // Each later card sits 0.001 higher so overlapping cards do not flicker.
            float y = TOP + 0.002f + i * 0.001f;
            float slide = progress(tick, pt, seen(seen, key(slideKey, seat, i, 0), tick), 6.0f);
            // Ease-out: at slide 0.5 the card has covered 0.75 of the path.
            float ease = 1 - (1 - slide) * (1 - slide);
            float fx = Mth.m_14179_(ease, deckX, x);
            float fz = Mth.m_14179_(ease, deckZ, near);
            // The added arc is 0 at both ends and peaks at 0.48·0.25 = 0.12 halfway through the
            // slide.
            float fy = Mth.m_14179_(ease, TOP + DECK_H, y) + 0.48f * ease * (1 - ease);
            float flip = 180.0f;
            // Value 0 means face-down: flip stays at 180°, so the downward back quad ends up on
            // top.
            if (card != 0) {
                float turn = progress(tick, pt, seen(seen, key(faceKey, seat, i, card), tick), 6.0f);
                flip = 180.0f * (1 - turn);
                // Turn runs 180° to 0° over 6 ticks, with a hop that peaks at 0.04 halfway
                // through.
                fy += 0.04f * Mth.m_14031_(turn * 3.1415927f);
            }
            pose.m_85836_();
            pose.m_252880_(fx, fy, fz);
            if (dealer) pose.m_252781_(Axis.f_252436_.m_252977_(-90.0f));
            pose.m_252781_(Axis.f_252403_.m_252977_(flip));
            card(pose, buffers, light, font, card);
            pose.m_85849_();
        }
    }

    private static void card(PoseStack pose, MultiBufferSource buffers, int light, Font font, int value) {
        var last = pose.m_85850_();
        // The front faces up just above the card plane and the back faces down just below it, so a
        // 180° flip swaps which one shows.
        flat(buffers.m_6299_(RenderType.m_110452_(CARD_FRONT)), last, CARD_HX, CARD_HZ, 0.0003f, true, light);
        flat(buffers.m_6299_(RenderType.m_110452_(CARD_BACK)), last, CARD_HX, CARD_HZ, -0.0003f, false, light);
        // Cards are coded as suit·100 + rank. Example: 213 gives suit 2 and rank 13, drawn as "K"
        // and "♥" in red.
        int suit = value / 100;
        int rank = value % 100;
        // Face-down or out-of-range codes keep the blank quads and get no rank or suit text.
        if (value == 0 || suit > 3 || rank < 1 || rank > 13) return;
        int ink = suit == 1 || suit == 2 ? RED : BLACK;
        pose.m_85836_();
        pose.m_252880_(0.0f, 0.0008f, 0.0f);
        lieFlat(pose, 0.007f);
        text(font, pose, buffers, RANKS[rank], -8.0f, ink, light);
        text(font, pose, buffers, SUITS[suit], 0.5f, ink, light);
        pose.m_85849_();
    }

    private static void dice(PoseStack pose, MultiBufferSource buffers, int light, Font font,
                             Long2LongOpenHashMap seen, long tick, float pt, int[] values, int seat) {
        // The first die being 0 stands for the whole hand being hidden, and the dice values
        // themselves are not drawn.
        boolean hidden = values[0] == 0;
        if (hidden) {
            float drop = progress(tick, pt, seen(seen, key(K_CUP, seat, 0, 0), tick), 6.0f);
            // The cup falls from 0.15 with a squared ease, to 0.0375 at drop 0.5, and its label
            // shows how many dice are underneath.
            cup(pose, buffers, light, font, (1 - drop) * (1 - drop) * 0.15f, 255, values.length);
            return;
        }

        float lift = progress(tick, pt, seen(seen, key(K_LIFT, seat, 0, 0), tick), 12.0f);
        // The cup lifts 1.5 times faster than the dice settle, so it is gone by lift 2/3, about
        // tick 8 of 12, fading from alpha 255 to 0. Passing -1 skips its label.
        float raise = Math.min(1.0f, lift * 1.5f);
        if (raise < 1.0f) cup(pose, buffers, light, font, 0.25f * raise, (int) (255.0f * (1.0f - raise)), -1);
        float remaining = 1 - lift;
        float ease = 1 - remaining * remaining;
        int count = values.length;
        for (int i = 0; i < count; i++) {
            int face = values[i];
            // Faces outside 1..6 are skipped but still hold their slot in the spacing.
            if (face < 1 || face > 6) continue;
            float x = (i - (count - 1) / 2.0f) * 0.085f;
            pose.m_85836_();
            // The dice spread out from the centre as ease grows. Each bounces twice, with a height
            // that shrinks with remaining and reaches 0 at the end.
            pose.m_252880_(x * ease, TOP + DIE_H + 0.1f * Math.abs(Mth.m_14031_(lift * 6.2831855f)) * remaining, EDGE);
            // A small fixed tilt per die, between -10° and 9° (i = 0, 1, 2 gives -10, 7, 4), so
            // the dice do not line up exactly.
            pose.m_252781_(Axis.f_252436_.m_252977_(i * 37 % 20 - 10));
            // Both spins fall to 0 as remaining reaches 0, so every die lands with its face value
            // on top.
            pose.m_252781_(Axis.f_252529_.m_252977_(720 * remaining * remaining + i * 40 * remaining));
            pose.m_252781_(Axis.f_252403_.m_252977_(540 * remaining * remaining));
            // Opposite faces sum to 7. South and east take values that are neither the top nor its
            // opposite, so the six cells form a consistent die.
            int south = face == 1 || face == 6 ? 2 : 1;
            int east = face == 3 || face == 4 ? 2 : 3;
            box(buffers.m_6299_(RenderType.m_110452_(DIE)), pose.m_85850_(),
                    -DIE_H, -DIE_H, -DIE_H, DIE_H, DIE_H, DIE_H, face, 7 - face, south, 7 - south, east, 7 - east, 255, light);
            pose.m_85849_();
        }
    }

    private static void cup(PoseStack pose, MultiBufferSource buffers, int light, Font font, float settle, int alpha, int count) {
        pose.m_85836_();
        // settle is the height above the table top. The label is then moved to the cup's top,
        // lifted slightly to avoid flicker.
        pose.m_252880_(0.0f, TOP + settle, EDGE);
        box(buffers.m_6299_(RenderType.m_110473_(CUP)), pose.m_85850_(),
                -CUP_HW, 0.0f, -CUP_HW, CUP_HW, CUP_H, CUP_HW, 0, 0, 0, 0, 0, 0, alpha, light);
        if (count >= 0 && count < COUNTS.length) {
            pose.m_252880_(0.0f, CUP_H + 0.0008f, 0.0f);
            lieFlat(pose, 0.008f);
            text(font, pose, buffers, COUNTS[count], -4.0f, CREAM, light);
        }
        pose.m_85849_();
    }

    private static void coin(PoseStack pose, MultiBufferSource buffers, int light,
                             Long2LongOpenHashMap seen, long tick, float pt, int side) {
        float turn = 0.0f;
        float arc = 0.0f;
        if (side != 0) {
            // Keyed by side with seat 0, so a new result replays the toss.
            float settle = progress(tick, pt, seen(seen, key(K_COIN, 0, 0, side), tick), 20.0f);
            float remaining = 1 - settle;
            // Five full turns (1800°) unwind quadratically and stop at 180° for side 2, showing
            // the moon, or at 0° for other sides, showing the sun.
            turn = (side == 2 ? 180 : 0) + 1800 * remaining * remaining;
            // The arc is 1.4·s·(1−s), so the coin rises 0.35 at mid-toss and lands back on the
            // surface.
            arc = 1.4f * settle * remaining;
        }
        pose.m_85836_();
        pose.m_252880_(0.0f, 1.003f + arc, EDGE);
        pose.m_252781_(Axis.f_252529_.m_252977_(turn));
        var last = pose.m_85850_();
        flat(buffers.m_6299_(RenderType.m_110452_(SUN)), last, COIN_H, COIN_H, 0.002f, true, light);
        flat(buffers.m_6299_(RenderType.m_110452_(MOON)), last, COIN_H, COIN_H, -0.002f, false, light);
        pose.m_85849_();
    }

    /** Rotates into the horizontal plane and scales so text reads face-up on the surface. */
    private static void lieFlat(PoseStack pose, float scale) {
        pose.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
        // The negative y scale flips the font's downward y axis so glyphs are not mirrored after
        // the turn.
        pose.m_85841_(scale, -scale, scale);
    }

    private static void text(Font font, PoseStack pose, MultiBufferSource buffers,
                             String glyph, float topY, int color, int light) {
        // Centres the glyph horizontally on the prop; topY places it above or below the middle.
        float x = -font.m_92895_(glyph) / 2.0f;
        font.m_271703_(glyph, x, topY, color, false, pose.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.POLYGON_OFFSET, 0, light);
    }

    /** A horizontal quad over the whole texture, facing up or down. */
    private static void flat(VertexConsumer consumer, PoseStack.Pose last, float hx, float hz, float y, boolean topFace, int light) {
        if (topFace) {
            // Corners go counter-clockwise seen from above, with the normal up.
            face(consumer, last, 0, 255, light, 0, 1, 0,
                    -hx, y, hz, hx, y, hz, hx, y, -hz, -hx, y, -hz);
        } else {
            // The corner order is reversed for the downward-facing quad.
            face(consumer, last, 0, 255, light, 0, -1, 0,
                    -hx, y, -hz, hx, y, -hz, hx, y, hz, -hx, y, hz);
        }
    }

    /** A cuboid from corners; the six face arguments pick the texture's grid cell per face (0 = whole texture). */
    private static void box(VertexConsumer consumer, PoseStack.Pose last,
                            float x1, float y1, float z1, float x2, float y2, float z2,
                            int up, int down, int south, int north, int east, int west, int alpha, int light) {
        face(consumer, last, up, alpha, light, 0, 1, 0, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1);
        face(consumer, last, down, alpha, light, 0, -1, 0, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2);
        face(consumer, last, south, alpha, light, 0, 0, 1, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2);
        face(consumer, last, north, alpha, light, 0, 0, -1, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1);
        face(consumer, last, east, alpha, light, 1, 0, 0, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2);
        face(consumer, last, west, alpha, light, -1, 0, 0, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1);
    }

    /** Texture cell {@code cell}: 0 whole image, otherwise 5/16 tiles laid out three per row, row-major. */
    private static void face(VertexConsumer consumer, PoseStack.Pose last, int cell, int alpha, int light,
                             float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        // Example: cell 5 gives column (5−1)%3 = 1 and row (5−1)/3 = 1, so u and v both span
        // 5/16..10/16.
        float u0 = 0, v0 = 0, u1 = 1, v1 = 1;
        if (cell > 0) {
            u0 = (5f * ((cell - 1) % 3)) / 16f;
            v0 = (5f * ((cell - 1) / 3)) / 16f;
            u1 = u0 + 5f / 16f;
            v1 = v0 + 5f / 16f;
        }
        // Corners a and b take the lower texture edge (v1) and c and d the upper, so the image is
        // upright when a→b runs along the bottom of the quad.
        vertex(consumer, last, ax, ay, az, u0, v1, alpha, light, nx, ny, nz);
        vertex(consumer, last, bx, by, bz, u1, v1, alpha, light, nx, ny, nz);
        vertex(consumer, last, cx, cy, cz, u1, v0, alpha, light, nx, ny, nz);
        vertex(consumer, last, dx, dy, dz, u0, v0, alpha, light, nx, ny, nz);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose last, float x, float y, float z, float u, float v, int alpha, int light, float nx, float ny, float nz) {
        // Vertex colour stays white so the texture is shown unchanged, with only alpha varying.
        // The normal goes through the pose's normal matrix so lighting follows the rotations.
        consumer.m_252986_(last.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(last.m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
