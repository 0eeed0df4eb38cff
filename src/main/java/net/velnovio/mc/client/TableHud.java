/*
 * Builds and draws a text panel in the top-left corner of the screen for the table the local
 * player sits at. seatedTable finds that table among the loaded client tables by distance and seat
 * membership. render then asks lines to turn the table's synced state tag, plus the hand and
 * pending bid held in ClientTableState, into coloured lines. It sizes a filled, bordered box to
 * the widest line and draws the lines one per row. The key hints come from whatever keys the
 * client key mappings are bound to.
 */
package net.velnovio.mc.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.velnovio.game.GameType;
import net.velnovio.mc.TableBlockEntity;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Screen overlay for the table the local player is seated at.
 *
 * The table is the live one within 6 blocks that has the player in its synced seat list.
 */
final class TableHud {

    private static final double RANGE_SQR = 6.0 * 6.0;

    private TableHud() {}

    /** The table the local player is seated at, if any. */
    static TableBlockEntity seatedTable(Minecraft mc) {
        // Returns null when either of these client fields is unset, so callers must handle a null
        // table.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return null;
        UUID me = mc.f_91074_.m_20148_();
        // Iterate a snapshot of the loaded tables; on equal distance the lower block position wins.
        TableBlockEntity best = null;
        // The search starts at the squared range, so only tables with d ≤ 36 qualify. A table
        // exactly 6 blocks away still counts, because only d > bestDist is skipped.
        double bestDist = RANGE_SQR;
        for (TableBlockEntity be : new ArrayList<>(TableBlockEntity.CLIENT_LOADED)) {
            if (be.m_58901_() || be.m_58904_() != mc.f_91073_) continue;
            double d = be.m_58899_().m_252807_().m_82557_(mc.f_91074_.m_20182_());
            if (d > bestDist) continue;
            // Since d ≤ bestDist here, a later table replaces the current best only if it is
            // strictly closer or, at equal distance, its position compares lower or equal. For two
            // tables both at d = 4, the second wins only if its position compares ≤ the first's.
            if (seat(be.clientState(), me) != null
                    && (d < bestDist || best == null || be.m_58899_().compareTo(best.m_58899_()) <= 0)) {
                best = be;
                bestDist = d;
            }
        }
        return best;
    }

    /**
     * Returns the first seat compound whose "id" UUID equals id. It returns null when no seat
     * matches or the list is empty.
     */
    private static CompoundTag seat(CompoundTag state, UUID id) {
        // 10 = list of compound tags
        ListTag seats = state.m_128437_("seats", 10);
        for (int i = 0; i < seats.size(); i++) {
            CompoundTag s = seats.m_128728_(i);
            // Checking for the key before reading the UUID skips seats that carry no id.
            if (s.m_128403_("id") && s.m_128342_("id").equals(id)) return s;
        }
        return null;
    }

    static void render(GuiGraphics g, float delta) {
        Minecraft mc = Minecraft.m_91087_();
        // F1 and the debug screen strip the overlay the same way vanilla strips the crosshair and the hotbar.
        if (mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_ || mc.f_91074_ == null) return;
        TableBlockEntity be = seatedTable(mc);
        if (be == null) return;

        // The box is as wide as the widest line plus padding on both sides. With 5 lines and a
        // font line height of 9, h = 5·10 + 8 − 1 = 57; the −1 drops the gap after the last row.
        List<Line> lines = lines(be.clientState(), mc.f_91074_.m_20148_());
        Font font = mc.f_91062_;
        int width = 0;
        for (Line l : lines) width = Math.max(width, font.m_92852_(l.text()));

        int x = PAD, y = PAD;
        int w = width + PAD * 2;
        int h = lines.size() * (font.f_92710_ + 1) + PAD * 2 - 1;
        // The fill is drawn before the border so the border stays on top.
        g.m_280509_(x, y, x + w, y + h, FILL);
        g.m_280637_(x, y, w, h, BORDER);
        int ty = y + PAD;
        for (Line l : lines) {
            g.m_280614_(font, l.text(), x + PAD, ty, l.color(), false);
            ty += font.f_92710_ + 1;
        }
    }

    // Palette
    private static final int FILL = 0xC0E8D5A8;    // ~75% over the world
    private static final int BORDER = 0xCC3E2A14;
    private static final int TEXT = 0xFF3B2412;
    private static final int ACCENT = 0xFF7A2E0E;

    private static final int PAD = 4;

    private record Line(Component text, int color) {}

    private static List<Line> lines(CompoundTag s, UUID me) {
        List<Line> out = new ArrayList<>();
        GameType game;
        // A game name that does not match any GameType constant falls back to LIARS_DICE instead
        // of failing the render.
        try {
            game = GameType.valueOf(s.m_128461_("game"));
        } catch (IllegalArgumentException e) {
            game = GameType.LIARS_DICE;
        }
        String phase = s.m_128461_("phase");
        // Only the exact phase "IN_PROGRESS" counts as playing. The phase is lower-cased into its
        // translation key, so "IN_PROGRESS" becomes "hud.velnovio.phase.in_progress".
        boolean playing = phase.equals("IN_PROGRESS");

        out.add(new Line(Component.m_237113_(game.getDisplayName()), ACCENT));
        out.add(text("hud.velnovio.phase." + phase.toLowerCase(Locale.ROOT)));

        // Whose turn, and how long they have.
        if (s.m_128403_("current")) {
            UUID current = s.m_128342_("current");
            boolean mine = current.equals(me);
            // The line is in the accent colour only on the local player's turn. Another player's
            // name falls back to "?" through nameOf when their seat is missing.
            Component turn = mine
                    ? Component.m_237115_("hud.velnovio.your_turn")
                    : Component.m_237110_("hud.velnovio.turn", nameOf(s, current));
            out.add(new Line(Component.m_237119_().m_7220_(turn).m_130946_("  ")
                    .m_7220_(Component.m_237110_("hud.velnovio.timer", s.m_128451_("timer"))),
                    mine ? ACCENT : TEXT));
        }

        // The roster, with ready marks.
        StringBuilder players = new StringBuilder();
        ListTag seats = s.m_128437_("seats", 10);
        for (int i = 0; i < seats.size(); i++) {
            CompoundTag seat = seats.m_128728_(i);
            if (i > 0) players.append(", ");
            players.append(seat.m_128461_("name"));
            // Ready checkmarks appear only outside play, giving a roster such as "A, B ✔".
            if (!playing && seat.m_128471_("ready")) players.append(" \u2714");
        }
        out.add(text("hud.velnovio.players", players.toString()));

        // The current standing bid.
        if (s.m_128441_("bidQ")) {
            // The bid line is added only when a "bidQ" key is present, and shows quantity then
            // face.
            out.add(text("hud.velnovio.bid", s.m_128451_("bidQ"), s.m_128451_("bidF")));
        }

        // The local player's hand.
        List<Integer> hand = ClientTableState.hand;
        // The hand is hidden for COIN_FLIP and when empty. Blackjack values go through rank, so
        // [1, 10, 13] shows as "A 10 K"; other games print the raw numbers.
        if (playing && !hand.isEmpty() && game != GameType.COIN_FLIP) {
            StringBuilder h = new StringBuilder();
            for (int v : hand) {
                if (h.length() > 0) h.append(' ');
                h.append(game == GameType.BLACKJACK ? rank(v) : String.valueOf(v));
            }
            out.add(text("hud.velnovio.hand", h.toString()));
        }

        // The dealer's upcard, as synced in the local player's seat.
        CompoundTag mySeat = seat(s, me);
        // An "up" value of 0 or below is taken to mean no upcard, so nothing is shown.
        if (game == GameType.BLACKJACK && mySeat != null && mySeat.m_128451_("up") > 0) {
            out.add(text("hud.velnovio.dealer", rank(mySeat.m_128451_("up"))));
        }

        int potCount = s.m_128451_("potCount");
        // The pot line is added only for a positive count, with the item named through itemName.
        if (potCount > 0) {
            out.add(text("hud.velnovio.pot", potCount, itemName(s.m_128461_("potItem"))));
        }
        // The bank line is shown in every blackjack phase, even when the bank is zero.
        if (game == GameType.BLACKJACK) {
            out.add(text("hud.velnovio.bank", s.m_128451_("bank")));
        }

        // The last result, while the state carries one.
        if (s.m_128441_("result")) {
            out.add(new Line(Component.m_237110_("hud.velnovio.result",
                    decodeResult(s.m_128461_("result"))), ACCENT));
        }

        // The pending dice bid lives client-side (ClientTableState); show it so you can see what you are raising.
        if (playing && game == GameType.LIARS_DICE) {
            out.add(text("hud.velnovio.pending", ClientTableState.pendingQty, ClientTableState.pendingFace));
        }

        // The key hint is always the last line.
        out.add(hint(game, playing));
        return out;
    }

    /**
     * Example: "win|A;lose|B|3" becomes the translation of "win" with arg "A", then ", ", then
     * "lose" with args "B" and "3". An entry without "|" is translated with no args, and every arg
     * is passed as a string.
     */
    private static Component decodeResult(String encoded) {
        // "key|arg|arg;key2|arg" -> each entry translated with its args, joined with ", "
        MutableComponent out = Component.m_237119_();
        String[] entries = encoded.split(";");
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split("\\|");
            if (i > 0) out.m_130946_(", ");
            out.m_7220_(Component.m_237110_(parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
        }
        return out;
    }

    private static Line hint(GameType game, boolean playing) {
        Component primary = keyName(VelnoVioClient.PRIMARY);
        Component secondary = keyName(VelnoVioClient.SECONDARY);
        // Outside play, every game gets the same ready hint.
        if (!playing) {
            return text("hud.velnovio.hint.ready", primary);
        }
        // The switch covers all three GameType constants with no default, so a new constant stops
        // this from compiling until a case is added.
        return switch (game) {
            case LIARS_DICE -> text("hud.velnovio.hint.dice", primary, secondary);
            case BLACKJACK -> text("hud.velnovio.hint.blackjack", primary, secondary, keyName(VelnoVioClient.DOUBLE));
            case COIN_FLIP -> text("hud.velnovio.hint.coin", primary, secondary);
        };
    }

    /** Whatever the player actually bound - never a hardcoded key. */
    private static Component keyName(KeyMapping key) {
        return key.m_90863_();
    }

    /**
     * Every line built here uses the TEXT colour; accent lines are built directly instead.
     */
    private static Line text(String key, Object... args) {
        return new Line(Component.m_237110_(key, args), TEXT);
    }

    private static String nameOf(CompoundTag s, UUID id) {
        CompoundTag seat = seat(s, id);
        return seat == null ? "?" : seat.m_128461_("name");
    }

    /**
     * Maps 1 and 11–13 to letters and prints any other value as its number, so rank(12) is "Q" and
     * rank(7) is "7".
     */
    private static String rank(int r) {
        return switch (r) {
            case 1 -> "A";
            case 11 -> "J";
            case 12 -> "Q";
            case 13 -> "K";
            default -> String.valueOf(r);
        };
    }

    /**
     * Shows the registered item's own name when the id parses and is in the registry. Otherwise it
     * shows the raw id text.
     */
    private static Component itemName(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl != null && BuiltInRegistries.f_257033_.m_7804_(rl)) {
            return BuiltInRegistries.f_257033_.m_7745_(rl).m_41466_();
        }
        return Component.m_237113_(id);
    }
}
