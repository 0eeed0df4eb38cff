/*
 * Keeps each table's game state on the server and a tag mirror on the client, tracks loaded
 * instances in weak sets, runs a once-per-second game clock and pushes changes to players.
 * serverTick advances the controller, frees seats of absent players before a round, tries to start
 * one, and calls changed() when the public tag differs from lastSent. changed() plays cues, logs
 * concluded rounds, sends a block update and then delivers private hands per player through
 * ModNetwork. The table persists as a byte array under "table"; the sync tag carries "pub" so
 * m_142466_ can tell a client snapshot from saved data.
 */
package net.velnovio.mc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.IntUnaryOperator;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.GameSession;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import net.velnovio.game.TableSeat;
import net.velnovio.game.liarsdice.Bid;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A table's server-side state plus its client mirror. Owns the tick cadence. */
public class TableBlockEntity extends BlockEntity {

    /** Every table loaded on the server, so a click can find a player's seat at any table. */
    static final Set<TableBlockEntity> LOADED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Client-side counterpart of LOADED, filled in m_6339_ when the level is client-side.
     */
    public static final Set<TableBlockEntity> CLIENT_LOADED =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Squared so distances compare with m_82557_ without a square root: six blocks becomes 36.
     */
    private static final double SEAT_RANGE_SQR = 6.0 * 6.0;

    /**
     * A new table starts with the first game in the config's enabled set; with no enabled game,
     * next() throws NoSuchElementException.
     */
    private GamingTableBlockEntity table = new GamingTableBlockEntity(
            TableConfig.get().enabledGames().iterator().next());
    /**
     * Server ticks since the last game second, kept in 0..19.
     */
    private int ticks;
    /**
     * The last public tag sent, used to skip resyncs when nothing changed and to detect the start
     * of a round.
     */
    private CompoundTag lastSent = new CompoundTag();
    /**
     * The last hand sent to each occupant, so a hand is sent only when it changes.
     */
    private final Map<UUID, List<Integer>> sentHands = new HashMap<>();

    /** Client-side mirror, written from {@link #m_5995_()} sync tags. */
    private CompoundTag clientState = new CompoundTag();

    public TableBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.TABLE_BE.get(), pos, state);
    }

    public GamingTableBlockEntity table() { return table; }

    public CompoundTag clientState() { return clientState; }

    /** The level's random source. */
    IntUnaryOperator rng() {
        // Each call passes its argument to the level's random source via m_188503_; the level must
        // be set.
        return f_58857_.m_213780_()::m_188503_;
    }

    @Override
    public void m_6339_() {
        super.m_6339_();
        // Without a level there is no side to register on.
        if (f_58857_ == null) return;
        if (f_58857_.f_46443_) {
            CLIENT_LOADED.add(this);
        } else {
            LOADED.add(this);
            // The sink is bound on load so payouts reach RefundLedger on this server.
            bindSink();
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Removed from both sets, since only the one for its side holds it.
        LOADED.remove(this);
        CLIENT_LOADED.remove(this);
    }

    private void bindSink() {
        // With no server the existing sink is left in place.
        if (f_58857_ == null || f_58857_.m_7654_() == null) return;
        MinecraftServer server = f_58857_.m_7654_();
        // Payouts go through the refund ledger.
        table.getController().setPayoutSink((p, item, count) -> RefundLedger.pay(server, p, item, count));
    }

    static void serverTick(Level level, BlockPos pos, BlockState state, TableBlockEntity be) {
        if (++be.ticks < 20) return; // the 1 Hz game clock
        be.ticks = 0;
        // Rebinding each second also covers a table replaced by m_142466_ before a server was
        // available.
        be.bindSink();
        TableController controller = be.table.getController();
        controller.tickSecond();

        // Before a round is under way, free the seats of players who are offline,
        // in another dimension or more than six blocks from the table.
        GameSession.State phase = controller.getPhase();
        if (phase == GameSession.State.WAITING_FOR_PLAYERS || phase == GameSession.State.BETTING) {
            for (TableSeat seat : be.table.getSession().getSeats()) {
                if (!seat.isOccupied()) continue;
                ServerPlayer sp = level.m_7654_().m_6846_()
                        .m_11259_(seat.getOccupant());
                // A seat is freed when its occupant is not found online, is in a different level,
                // or is more than 36 squared distance from the table's position.
                boolean gone = sp == null || sp.m_9236_() != level
                        || sp.m_20182_().m_82557_(pos.m_252807_()) > SEAT_RANGE_SQR;
                if (gone) controller.leave(seat.getOccupant());
            }
        }

        // Called every second, so a round can begin once its conditions hold even without a click.
        controller.start(be.rng());
        // The tag includes the timer, so a ticking countdown resyncs each second; when nothing
        // public changed, only private hands are checked.
        if (!be.publicTag().equals(be.lastSent)) be.changed();
        else be.sendHands(); // hand changes don't alter the public view
    }

    /** Mark dirty and, on the server, resync clients and push private hands. */
    void changed() {
        m_6596_();
        if (f_58857_ == null || f_58857_.f_46443_) return;
        CompoundTag now = publicTag();
        // Play a cue when a round starts.
        String dealing = GameSession.State.IN_PROGRESS.name();
        // The cue plays only on the transition into IN_PROGRESS, since lastSent is updated just
        // afterwards.
        if (now.m_128461_("phase").equals(dealing) && !lastSent.m_128461_("phase").equals(dealing)) {
            switch (table.getSession().getGameType()) {
                case BLACKJACK -> f_58857_.m_5594_(null, f_58858_,
                        SoundEvents.f_11713_,
                        SoundSource.BLOCKS, 0.8f, 1.0f);
                case LIARS_DICE -> f_58857_.m_5594_(null, f_58858_,
                        SoundEvents.f_12446_,
                        SoundSource.BLOCKS, 0.5f, 1.4f);
            }
        }
        lastSent = now;
        // Log each concluded round.
        String roundLog = table.getController().takeRoundLog();
        if (roundLog != null) {
            VelnoVio.LOGGER.info("[VelnoVio] Round at {} ({}): {}",
                    f_58858_.m_123344_(), table.getSession().getGameType(), roundLog);
            roundEnded(now.m_128461_("result"));
        }
        BlockState state = m_58900_();
        // Flag 2 sends the block update to clients, who then receive the packet built by m_58483_
        // from the public tag.
        f_58857_.m_7260_(f_58858_, state, state, 2);
        sendHands();
    }

    /** Plays a win sound with particles if the result names a win, otherwise a losing sound. */
    private void roundEnded(String result) {
        // Substring matching on the result text: a result containing, say, "bj_win" counts as a
        // win; any other result plays the losing sound.
        boolean someoneWon = result.contains("pot_win")
                || result.contains("coin_")
                || result.contains("forfeit_win")
                || result.contains("bj_win")
                || result.contains("bj_blackjack");
        if (!someoneWon) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12209_.m_203334_(),
                    SoundSource.BLOCKS, 0.6f, 0.6f);
            return;
        }
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12275_,
                SoundSource.BLOCKS, 0.6f, 1.2f);
        if (f_58857_ instanceof ServerLevel server) {
            // Eight particles just above the block centre, spread 0.35, 0.15 and 0.35, with zero
            // speed.
            server.m_8767_(ParticleTypes.f_123748_,
                    f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.1,
                    f_58858_.m_123343_() + 0.5, 8, 0.35, 0.15, 0.35, 0.0);
        }
    }

    /** Each occupant's hand, only when it changed. */
    private void sendHands() {
        if (f_58857_ == null || f_58857_.m_7654_() == null) return;
        TableController controller = table.getController();
        Set<UUID> seated = new HashSet<>();
        for (TableSeat seat : table.getSession().getSeats()) {
            if (!seat.isOccupied()) continue;
            UUID id = seat.getOccupant();
            seated.add(id);
            List<Integer> hand = List.copyOf(controller.getPrivateHand(id));
            // An unchanged hand is skipped, so each player receives a given hand once.
            if (hand.equals(sentHands.get(id))) continue;
            var player = f_58857_.m_7654_().m_6846_().m_11259_(id);
            // An offline occupant is not cached and is tried again on the next call.
            if (player == null) continue;
            ModNetwork.sendHand(player, hand);
            sentHands.put(id, hand);
        }
        // Entries for players no longer seated are dropped, so a player who sits again receives
        // their hand afresh.
        sentHands.keySet().retainAll(seated);
    }

    // --- sync ---

    private CompoundTag publicTag() {
        TableController controller = table.getController();
        CompoundTag tag = new CompoundTag();
        // This marker lets m_142466_ treat the tag as a client snapshot rather than saved data.
        tag.m_128379_("pub", true);
        tag.m_128359_("game", table.getSession().getGameType().name());
        tag.m_128359_("phase", controller.getPhase().name());
        TableController.PublicView view = controller.getPublicView();
        ListTag seats = new ListTag();
        for (TableSeat seat : table.getSession().getSeats()) {
            if (!seat.isOccupied()) continue;
            CompoundTag s = new CompoundTag();
            UUID id = seat.getOccupant();
            s.m_128405_("idx", seat.getSeatIndex());
            // putInts omits null or empty lists, so a seat without cards, dealer cards or dice
            // carries no such key.
            putInts(s, "cards", view.cards().get(id));
            putInts(s, "dealer", view.dealer().get(id));
            putInts(s, "dice", view.dice().get(id));
            s.m_128362_("id", id);
            s.m_128359_("name", seat.getPlayerName() == null ? "?" : seat.getPlayerName());
            s.m_128379_("ready", seat.isReady());
            s.m_128405_("up", controller.getDealerUpCard(seat.getOccupant()));
            seats.add(s);
        }
        tag.m_128365_("seats", seats);
        tag.m_128405_("round", view.round());
        tag.m_128405_("coin", view.coin());
        UUID current = controller.getCurrentPlayer();
        if (current != null) tag.m_128362_("current", current);
        Bid bid = controller.getCurrentBid();
        if (bid != null) {
            tag.m_128405_("bidQ", bid.getQuantity());
            tag.m_128405_("bidF", bid.getFaceValue());
        }
        tag.m_128405_("timer", controller.getTimerSeconds());
        if (controller.getLastResult() != null) tag.m_128359_("result", controller.getLastResult());
        // The pot shows the item with the largest staked amount.
        String potItem = "";
        int potMax = 0;
        // Ties keep the first entry in map iteration order; pool {a=10, b=5} shows a, while
        // potCount below is 15.
        for (Map.Entry<String, Integer> e : table.getEscrow().getTotalPool().entrySet()) {
            if (e.getValue() > potMax) {
                potItem = e.getKey();
                potMax = e.getValue();
            }
        }
        // The count covers every escrowed item, not just the shown one.
        tag.m_128359_("potItem", potItem);
        tag.m_128405_("potCount", table.getEscrow().getTotalItemCount());
        // House bank balance.
        tag.m_128405_("bank", table.getHouseBank().getBalance());
        return tag;
    }

    private static void putInts(CompoundTag tag, String key, List<Integer> values) {
        if (values != null && !values.isEmpty()) tag.m_128408_(key, values);
    }

    @Override
    public CompoundTag m_5995_() {
        return publicTag(); // sent to chunk trackers on load
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    // --- persistence ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The table serializes itself through writeTo; an IOException is rethrown unchecked.
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            table.writeTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tag.m_128382_("table", bytes.toByteArray());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Tags from m_5995_ carry "pub" and replace the whole client mirror without touching the
        // table.
        if (tag.m_128441_("pub")) {
            clientState = tag.m_6426_(); // the m_5995_ / chunk-load snapshot
            return;
        }
        // Without saved table data, keep the current table.
        if (!tag.m_128441_("table")) return;
        try (DataInputStream in = new DataInputStream(
                new ByteArrayInputStream(tag.m_128463_("table")))) {
            // On success the table is replaced and its payout sink rebound; on an IOException the
            // previous table stays and only an error is logged.
            table = GamingTableBlockEntity.readFrom(in);
            bindSink();
        } catch (IOException e) {
            VelnoVio.LOGGER.error("[VelnoVio] Corrupt table data at {}", f_58858_, e);
        }
    }
}
