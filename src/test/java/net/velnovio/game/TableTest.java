/*
 * Plays whole tables through their controllers with a payout sink that records every item paid,
 * checking who may sit, when a round may start, what leaving or breaking a table pays back, what a
 * save restores, when the mode may change, and how the settings file is read and clamped.
 */
package net.velnovio.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.velnovio.block.GamingTableBlockEntity;

/** Seats, stakes, leaving, breaking, saving and modes of one table. */
class TableTest extends TableFixture {

    /**
     * The mode-cycling test installs coin-flip-only settings, and clearing the settings after each
     * test keeps them out of the rest.
     */
    @AfterEach
    void restoreConfig() {
        TableConfig.set(null);
    }

    @Test
    void sittingIsRefusedWhenFullOrPlayingElsewhereAndReleasesIdleSeats() {
        open(GameType.COIN_FLIP, A, B);
        TableController coin = controller;
        // Coin flip seats at most two, so a third player gets FULL.
        assertEquals(TableController.Sit.FULL, coin.sit(C, "Cyd", List.of(coin)));
        stakeAndReady(GOLD, 2, A, B);
        assertTrue(coin.start(seq(0)));

        open(GameType.LIARS_DICE, C);
        // Ann is in the running coin flip, one of the tables passed in, so she may not sit here.
        assertEquals(TableController.Sit.PLAYING_ELSEWHERE, controller.sit(A, "Ann", List.of(coin, controller)));
        TableController idle = controller;
        assertTrue(idle.placeStake(C, IRON, 3));

        open(GameType.LIARS_DICE);
        // Cyd's seat at the idle table is freed and the 3 iron she staked there is paid back,
        // leaving that table waiting.
        assertEquals(TableController.Sit.SEATED, controller.sit(C, "Cyd", List.of(idle, controller)));
        assertEquals(3, paidTo(C, IRON));
        assertEquals(GameSession.State.WAITING_FOR_PLAYERS, idle.getPhase());
        assertEquals(TableController.Sit.SEATED, controller.sit(C, "Cyd", List.of(idle, controller)));
    }

    @Test
    void aRoundStartsOnlyWhenAllAreReadyWithMatchingAntesAndLeavingRefunds() {
        open(GameType.LIARS_DICE, A, B, C);
        stakeAndReady(GOLD, 3, A);
        assertTrue(controller.placeStake(B, GOLD, 2));
        assertTrue(controller.placeStake(B, IRON, 1));
        assertTrue(controller.handleAction(B, "ready", null));
        assertTrue(controller.placeStake(C, GOLD, 3));
        assertFalse(controller.start(seq(0)), "Cyd is not ready");
        assertTrue(controller.handleAction(C, "ready", null));
        // All are ready, but Bob's 2 gold and 1 iron do not match the others' 3 gold.
        assertFalse(controller.start(seq(0)), "3 gold against 2 gold + 1 iron");

        assertTrue(controller.leave(B));
        assertEquals(Map.of(GOLD, 2, IRON, 1), paid.get(B));
        // A seat is free after Bob leaves, yet while stakes are being taken sitting is answered
        // FULL.
        assertEquals(TableController.Sit.FULL, controller.sit(B, "Bob", List.of()), "betting is open");
        assertTrue(controller.start(seq(0)));
        assertEquals(GameSession.State.IN_PROGRESS, controller.getPhase());
    }

    @Test
    void leavingTheLastStakeReturnsTheTableToWaiting() {
        open(GameType.LIARS_DICE, A, B);
        assertTrue(controller.placeStake(A, GOLD, 3));
        assertTrue(controller.leave(A));
        assertFalse(controller.leave(A));
        assertEquals(3, paidTo(A, GOLD));
        // Bob still sits but staked nothing, so the table goes back to waiting.
        assertEquals(GameSession.State.WAITING_FOR_PLAYERS, controller.getPhase());
        assertFalse(controller.placeStake(A, GOLD, 3), "no longer seated");
    }

    @Test
    void breakingTheTableRefundsStakesAndPaysTheBankToTheOwnerOnce() {
        open(GameType.BLACKJACK, A);
        table.setOwner(C);
        table.getHouseBank().fund(20);
        assertTrue(controller.placeStake(A, GOLD, 4));
        // The table is destroyed twice, yet the Map.of checks show Ann's 4 gold and the owner's 20
        // were each paid once.
        table.onBlockDestroyed(this::pay);
        table.onBlockDestroyed(this::pay);
        assertEquals(Map.of(GOLD, 4), paid.get(A));
        assertEquals(Map.of(GOLD, 20), paid.get(C));
        assertTrue(table.isGameCancelled());
        assertEquals(0, table.getEscrow().getTotalItemCount());
    }

    @Test
    void aSavedTableLoadsWithOwnerStakesBankAndSeats() throws IOException {
        open(GameType.BLACKJACK, A, B);
        table.setOwner(C);
        table.getHouseBank().fund(20);
        assertTrue(controller.placeStake(A, GOLD, 4));

        GamingTableBlockEntity loaded = GamingTableBlockEntity.readFrom(input(save(table), 0));
        assertEquals(C, loaded.getOwner());
        assertEquals(Map.of(A, Map.of(GOLD, 4)), loaded.getEscrow().computeRefund());
        // 20 funded less 8, twice Ann's 4-gold stake, leaves the 12 the save keeps.
        assertEquals(12, loaded.getHouseBank().getBalance());
        assertEquals(B, loaded.getSession().getSeats().get(1).getOccupant());
        assertEquals("Bob", loaded.getSession().getSeats().get(1).getPlayerName());
        assertEquals(GameSession.State.BETTING, loaded.getSession().getState());

        // the interrupted hand is cancelled once a sink is bound
        loaded.getController().setPayoutSink(this::pay);
        // Binding a sink cancels the loaded hand: Ann's 4 gold comes back and the bank returns to
        // 20, and a second binding pays nothing more.
        assertEquals(4, paidTo(A, GOLD));
        assertEquals(20, loaded.getHouseBank().getBalance());
        assertEquals(GameSession.State.WAITING_FOR_PLAYERS, loaded.getSession().getState());
        assertEquals("result.velnovio.cancelled", loaded.getController().getLastResult());
        loaded.getController().setPayoutSink(this::pay);
        assertEquals(4, paidTo(A, GOLD));

        open(GameType.LIARS_DICE);
        byte[] noSeats = save(table);
        // A save missing its last 8 bytes still loads, keeping the game type, with the seats left
        // empty.
        GamingTableBlockEntity old = GamingTableBlockEntity.readFrom(input(noSeats, 8));
        assertEquals(GameType.LIARS_DICE, old.getSession().getGameType());
        assertFalse(old.getSession().getSeats().get(0).isOccupied());
    }

    private static byte[] save(GamingTableBlockEntity table) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        table.writeTo(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static DataInputStream input(byte[] bytes, int cut) {
        return new DataInputStream(new ByteArrayInputStream(bytes, 0, bytes.length - cut));
    }

    @Test
    void onlyAnIdleTableCyclesItsModeKeepingItsPlayers() {
        open(GameType.LIARS_DICE, A);
        assertEquals(GameType.BLACKJACK, table.cycleMode());
        assertEquals(A, table.getSession().getSeats().get(0).getOccupant());
        table.getHouseBank().fund(10);
        assertTrue(controller.placeStake(A, GOLD, 2));
        // With a pot on the table the mode no longer changes.
        assertEquals(GameType.BLACKJACK, table.cycleMode(), "a pot is on the table");

        open(GameType.COIN_FLIP);
        TableConfig.set(new TableConfig(25, GOLD, 16, EnumSet.of(GameType.COIN_FLIP)));
        // With coin flip the only enabled game, cycling stays on it.
        assertEquals(GameType.COIN_FLIP, table.cycleMode());
    }

    @Test
    void settingsAreWrittenOnFirstLoadAndBadValuesFallBack(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("config/velnovio.properties");
        // A missing file loads the defaults and is written out with its commented settings.
        assertEquals(TableConfig.DEFAULTS, TableConfig.load(file));
        assertTrue(Files.readString(file).contains("# Max items a player can stake in one go (1-64)"));

        Files.writeString(file, "turnSeconds=5\nmaxBet=abc\ncurrency=Minecraft:Gold\nenabledGames= blackjack,poker\n");
        // 5 turn seconds is raised to 10, the non-number max bet falls back to 16, the currency
        // entry gives GOLD and the unknown game is dropped.
        assertEquals(new TableConfig(10, GOLD, 16, Set.of(GameType.BLACKJACK)), TableConfig.load(file));
        Files.writeString(file, "turnSeconds=500\nmaxBet=99\nenabledGames=poker\ncurrency=velnovio:gold_chip\n");
        TableConfig clamped = TableConfig.load(file);
        // Out-of-range values are clamped, 500 to 120 and 99 to 64; with no known game named, only
        // Liar's Dice is enabled.
        assertEquals(new TableConfig(120, "velnovio:gold_chip", 64, Set.of(GameType.LIARS_DICE)), clamped);

        // Cycling wraps from coin flip back to Liar's Dice, and with one game enabled it returns
        // that game.
        assertEquals(GameType.LIARS_DICE, TableConfig.DEFAULTS.nextGame(GameType.COIN_FLIP));
        assertEquals(GameType.LIARS_DICE, clamped.nextGame(GameType.LIARS_DICE));
    }
}
