/*
 * Checks what clicking a table replies and does, by sneak state, held item and ownership. Each
 * test builds a Host, joins three players, places a table with or without a placer and clicks it,
 * reading the reply from the player's last message. The cases cover claiming a table, funding and
 * withdrawing the bank, cycling the mode, seat limits, play at another table, and the stake caps
 * set by the settings and by the bank.
 */
package net.velnovio.mc;

import static net.velnovio.mc.Host.GOLD;
import static net.velnovio.mc.Host.count;
import static net.velnovio.mc.Host.gold;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.velnovio.game.GameType;

/** What a click on the table does. */
class TableBlockTest {

    /**
     * JUnit builds these fields anew for each test, so each test starts with a fresh host.
     */
    private final Host h = new Host(RandomSource.create(1));
    private final ServerPlayer ann = h.join("Ann"), bob = h.join("Bob"), cyd = h.join("Cyd");

    @Test
    void thePlacerOwnsTheTableAndASneakClickClaimsOnlyAnUnownedOne() {
        h.place(ann, GameType.LIARS_DICE);
        assertEquals(ann.m_20148_(), h.be.table().getOwner());
        bob.setShiftKeyDown(true);
        // A sneak click from anyone but the owner is refused.
        assertEquals("Only the table's owner can do that.", h.click(bob, ItemStack.EMPTY));

        // Breaking the table and placing it with no placer leaves it unowned, so B's sneak click
        // claims it.
        h.level.removeBlock(Host.POS);
        h.place(null, GameType.LIARS_DICE);
        assertEquals("You now own this table.", h.click(bob, ItemStack.EMPTY));
        assertEquals(bob.m_20148_(), h.be.table().getOwner());
    }

    @Test
    void theOwnerFundsAndWithdrawsTheBankAndCyclesTheMode() {
        h.place(ann, GameType.BLACKJACK);
        // The owner's plain click with gold puts all 20 into the bank.
        assertEquals("Bank balance: 20", h.click(ann, gold(20)));
        assertEquals(0, count(ann, GOLD));
        h.click(bob, ItemStack.EMPTY);
        assertEquals("Staked 4 Gold Ingot.", h.click(bob, gold(4)));

        ann.setShiftKeyDown(true);
        // While B's stake is open, the bank can't change.
        assertEquals("The bank is locked while bets are open.", h.click(ann, gold(1)));
        h.send(bob, "leave");
        assertEquals(4, count(bob, GOLD));
        // Once B has left with the stake back, a sneak click that keeps the hand withdraws all 20,
        // leaving A with 20 plus the 1 gold still held.
        assertEquals("Withdrew 20 from the bank.", h.click(ann, null));
        assertEquals(21, count(ann, GOLD));
        // A sneak click with an empty hand cycles the mode from blackjack to coin flip.
        assertEquals("Game: Coin Flip", h.click(ann, ItemStack.EMPTY));
        assertTrue(h.level.sounds.contains(ModRegistry.MODE_CHANGE.get()));
    }

    @Test
    void aClickSitsThePlayerUnlessTheTableIsFullOrTheyPlayElsewhere() {
        h.place(null, GameType.COIN_FLIP);
        assertEquals("You sit down at Coin Flip.", h.click(ann, ItemStack.EMPTY));
        h.click(bob, ItemStack.EMPTY);
        // With two players, the coin flip table is full.
        assertEquals("No seat free at Coin Flip.", h.click(cyd, ItemStack.EMPTY));
        h.click(ann, gold(2));
        h.click(bob, gold(2));
        h.send(ann, "ready");
        h.send(bob, "ready");

        // A second host's table: A's round in progress at the first table keeps A from sitting
        // here.
        Host other = new Host(RandomSource.create(2));
        other.place(null, GameType.LIARS_DICE);
        assertEquals("You are playing at another table; Liar's Dice has to wait.", other.click(ann, ItemStack.EMPTY));
    }

    @Test
    void aHeldStackIsStakedUpToTheCapAndTheRestStaysInHand() {
        h.place(null, GameType.LIARS_DICE);
        h.click(ann, ItemStack.EMPTY);
        h.click(bob, ItemStack.EMPTY);
        // Of 40 held, 16 are staked, the cap, and 24 stay in hand.
        assertEquals("Staked 16 Gold Ingot.", h.click(ann, gold(40)));
        assertEquals(24, count(ann, GOLD));
        ItemStack tagged = gold(5);
        tagged.setTag(new CompoundTag());
        // Any tag, even an empty one, makes the stack refused, and it stays with B.
        assertEquals("Items with extra data can't be staked.", h.click(bob, tagged));
        assertEquals(5, count(bob, GOLD));

        Host bank = new Host(RandomSource.create(3));
        ServerPlayer owner = bank.join("Dee");
        bank.place(owner, GameType.BLACKJACK);
        bank.click(owner, gold(25));
        bank.click(cyd, ItemStack.EMPTY);
        bank.click(bob, ItemStack.EMPTY);
        // With 25 in the bank, C's stake is held to 12; afterwards the bank reports 1 and refuses
        // B's bet.
        assertEquals("Staked 12 Gold Ingot.", bank.click(cyd, gold(40)), "half the bank");
        assertEquals("The bank is too low to cover a bet (balance 1).", bank.click(bob, gold(5)));
    }
}
