/*
 * Drives the server side end to end through Host: seat joins Ann and Bob, places a table, sits
 * both with empty-hand clicks and, for a non-zero stake, stakes that much gold each. Tests then
 * send action packets, tick seconds, join and quit players and break the table, and check the
 * controller, inventories, escrow refunds, the house bank, sounds, particles, block updates, the
 * logged round and saved data. The random source passed to seat fixes dice, coin and card order.
 */
package net.velnovio.mc;

import static net.velnovio.mc.Host.GOLD;
import static net.velnovio.mc.Host.count;
import static net.velnovio.mc.Host.gold;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import net.velnovio.network.c2s.GameActionPacket;

/** Packets, the server tick, player events, the refund ledger and saving, as the host drives them. */
class ServerTest {

    private Host h;
    private ServerPlayer ann, bob;

    /**
     * A stake of 0 only sits the players, so a test can fund the bank or stake other amounts
     * first.
     */
    private void seat(RandomSource random, GameType mode, int stake) {
        h = new Host(random);
        ann = h.join("Ann");
        bob = h.join("Bob");
        h.place(null, mode);
        h.click(ann, ItemStack.EMPTY);
        h.click(bob, ItemStack.EMPTY);
        if (stake == 0) return;
        h.click(ann, gold(stake));
        h.click(bob, gold(stake));
    }

    private TableController controller() {
        return h.be.table().getController();
    }

    @Test
    void diceActionsArriveAsPacketsAndTheSettledRoundIsLoggedWithAWinSound() {
        seat(bound -> 0, GameType.LIARS_DICE, 2); // every die shows 1
        h.send(ann, "ready");
        h.send(bob, "ready");
        assertEquals(GameSession.State.IN_PROGRESS, controller().getPhase());
        h.send(bob, "bid", 1, 2);
        assertNull(controller().getCurrentBid(), "not Bob's turn");
        // One 2 against all-1 dice is a false bid, so B's liar call costs A a die.
        h.send(ann, "bid", 1, 2);
        assertEquals(1, controller().getCurrentBid().getQuantity());
        assertTrue(h.level.sounds.contains(SoundEvents.f_12446_));
        h.send(bob, "liar");
        assertEquals("result.velnovio.lost_die|Ann", controller().getLastResult());

        // Three bytes that don't decode as an action: decode gives null, and after resetting the
        // reader index the same bytes go to the server, whose handling must leave the game as the
        // following checks expect.
        FriendlyByteBuf junk = new FriendlyByteBuf(Unpooled.wrappedBuffer(new byte[] {0, 9, 'b'}));
        assertNull(ModNetwork.decode(junk, GameActionPacket::decode));
        junk.resetReaderIndex();
        NetworkManager.sendToServer(ModNetwork.GAME_ACTION, junk);

        // System.err is swapped for a buffer only while A leaves, and restored in finally, because
        // the settled round is written there.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            h.send(ann, "leave");
        } finally {
            System.setErr(err);
        }
        // A's leave forfeits the round, and B gets both stakes of 2, 4 in all.
        assertEquals(4, count(bob, GOLD));
        assertTrue(log.toString().contains("Round at 0, 64, 0 (LIARS_DICE): Ann: bet 2 minecraft:gold_ingot, net -2; "
                + "Bob: bet 2 minecraft:gold_ingot, net +2"), log.toString());
        assertTrue(h.level.sounds.contains(SoundEvents.f_12275_));
        assertEquals(List.of(ParticleTypes.f_123748_), h.level.particles);
    }

    @Test
    void aDoubleDownTakesTheBetFromTheInventoryAndGivesItBackWhenRefused() {
        // unshuffled decks: each player K + J against Q + 10, then a 9
        seat(bound -> bound - 1, GameType.BLACKJACK, 0);
        // The bank is funded before staking, since blackjack stakes are checked against it (see
        // TableBlockTest).
        h.be.table().getHouseBank().fund(40);
        h.click(ann, gold(4));
        h.click(bob, gold(4));
        // Slot 1 holds 16 more gold for the double: its extra 4 leaves 12 in the inventory and 8
        // for A in escrow.
        ann.m_150109_().items.set(1, gold(16));
        h.send(ann, "ready");
        h.send(bob, "ready");
        h.send(ann, "double");
        assertEquals(12, count(ann, GOLD));
        assertEquals(8, h.be.table().getEscrow().computeRefund().get(ann.m_20148_()).get("minecraft:gold_ingot"));
        // A second double on B's turn is refused and what it took is handed back, so A still holds
        // 12.
        h.send(ann, "double");
        assertEquals(12, count(ann, GOLD), "refused on Bob's turn and handed back");

        h.send(bob, "hit");
        // Both hands lose to the dealer, so the bank ends at 40 plus B's 4 plus A's doubled 8,
        // which is 52.
        assertEquals("result.velnovio.bj_lose|Ann;result.velnovio.bj_lose|Bob", controller().getLastResult());
        assertEquals(52, h.be.table().getHouseBank().getBalance());
        assertTrue(h.level.sounds.contains(SoundEvents.f_12209_.m_203334_()));
        assertTrue(h.level.particles.isEmpty());
    }

    @Test
    void theTickFreesSeatsOfAbsentPlayersStartsReadyTablesAndTimesOutTurns() {
        seat(bound -> 0, GameType.LIARS_DICE, 0);
        ServerPlayer cyd = h.join("Cyd");
        h.click(cyd, ItemStack.EMPTY);
        // A walks 7 blocks off, a second player with B's profile joins in another level, and a
        // UUID that never joined takes the fourth seat; one second of ticks frees every seat but
        // C's.
        ann.setPos(7.5, 64, 0.5);
        ServerPlayer away = new ServerPlayer(h.server, new ServerLevel(h.server, bound -> 0), bob.m_36316_());
        h.server.m_6846_().join(away);
        controller().sit(UUID.randomUUID(), "Dee", List.of());
        h.second();
        assertEquals(List.of(false, false, true, false),
                h.be.table().getSession().getSeats().stream().map(s -> s.isOccupied()).toList());

        // E takes a freed seat; with C and E ready, the next second starts the round.
        ServerPlayer eve = h.join("Eve");
        h.click(eve, ItemStack.EMPTY);
        controller().handleAction(cyd.m_20148_(), "ready", null);
        controller().handleAction(eve.m_20148_(), "ready", null);
        h.second();
        assertEquals(GameSession.State.IN_PROGRESS, controller().getPhase());
        // Counting the starting second, turnSeconds - 1 more seconds still leave E on turn, and
        // one more times E out, which with two players hands C the pot.
        for (int s = 1; s < TableConfig.get().turnSeconds(); s++) h.second();
        assertEquals(eve.m_20148_(), controller().getCurrentPlayer());
        h.second();
        assertEquals("result.velnovio.pot_win|Cyd", controller().getLastResult(), "Eve's time ran out");
    }

    @Test
    void theTableResyncsOnlyWhenItsViewChanges() {
        seat(bound -> 0, GameType.COIN_FLIP, 0);
        // After the first second, a second with no change adds no block update, while a ready,
        // which changes the view, adds exactly one.
        h.second();
        int updates = h.level.blockUpdates.size();
        h.second();
        assertEquals(updates, h.level.blockUpdates.size());
        h.send(ann, "ready");
        assertEquals(updates + 1, h.level.blockUpdates.size());
    }

    @Test
    void aQuittingPlayerLeavesTheTable() {
        seat(bound -> 0, GameType.LIARS_DICE, 3);
        // Quitting the server frees A's seat and hands back the 3 staked gold.
        h.server.m_6846_().quit(ann);
        assertFalse(h.be.table().getSession().getSeats().get(0).isOccupied());
        assertEquals(3, count(ann, GOLD));
    }

    @Test
    void breakingTheTablePaysOnlinePlayersAtOnceAndOfflineOnesOnTheirNextJoin() {
        seat(bound -> 0, GameType.BLACKJACK, 0);
        h.be.table().setOwner(ann.m_20148_());
        h.be.table().getHouseBank().fund(150);
        ServerPlayer cyd = h.join("Cyd");
        h.click(cyd, ItemStack.EMPTY);
        h.click(cyd, gold(3));
        // Slots 0 to 35 each get 64 gold, so C's refund has nowhere to go.
        for (int i = 0; i < 36; i++) cyd.m_150109_().items.set(i, gold(64));
        h.click(bob, gold(4));
        // A, the owner whose 150 sit in the bank, goes offline before the table breaks, so A's
        // share is owed until the next join.
        h.server.m_6846_().quit(ann);
        h.level.removeBlock(Host.POS);
        assertEquals(4, count(bob, GOLD));
        assertEquals(List.of(3), h.level.drops.stream().map(ItemStack::m_41613_).toList(),
                "Cyd's inventory is full, so his refund drops at his feet");
        assertEquals(0, count(ann, GOLD));

        // Saving before A rejoins shows the owed refund is kept through a save.
        h.level.m_8895_().save();
        h.server.m_6846_().join(ann);
        // The 150 come back as stacks in slot order: 64 + 64 + 22.
        assertEquals(List.of(64, 64, 22), ann.m_150109_().items.subList(0, 3).stream().map(ItemStack::m_41613_).toList());
        // A second join pays nothing more, so the entry was used up by the first.
        h.server.m_6846_().join(ann);
        assertEquals(150, count(ann, GOLD), "paid once");
    }

    @Test
    void theTableSavesAndLoadsAndTheSyncTagFillsOnlyTheClientMirror() {
        seat(bound -> 0, GameType.COIN_FLIP, 2);
        h.be.table().setOwner(bob.m_20148_());
        // Loading the save() output into a fresh block entity brings back the owner, the mode, the
        // 2 + 2 staked items and A in seat 0.
        TableBlockEntity loaded = new TableBlockEntity(Host.POS, h.be.m_58900_());
        loaded.m_142466_(h.be.save());
        assertEquals(bob.m_20148_(), loaded.table().getOwner());
        assertEquals(GameType.COIN_FLIP, loaded.table().getSession().getGameType());
        assertEquals(4, loaded.table().getEscrow().getTotalItemCount());
        assertEquals(ann.m_20148_(), loaded.table().getSession().getSeats().get(0).getOccupant());

        // The update tag fills only the client state: game and pot count arrive, while the table's
        // owner stays null and its session stays at LIARS_DICE, the mode a fresh block entity
        // holds.
        TableBlockEntity mirror = new TableBlockEntity(Host.POS, h.be.m_58900_());
        mirror.m_142466_(h.be.m_5995_());
        assertEquals("COIN_FLIP", mirror.clientState().m_128461_("game"));
        assertEquals(4, mirror.clientState().m_128451_("potCount"));
        assertNull(mirror.table().getOwner());
        assertEquals(GameType.LIARS_DICE, mirror.table().getSession().getGameType());
    }
}
