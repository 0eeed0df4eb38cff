package net.velnovio.game.blackjack;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.velnovio.game.PotEscrow;

/**
 * The House pot for one blackjack table, kept as a balance in a single currency.
 *
 * <p>Player stakes live in {@link PotEscrow}. On top of that the bank tracks its
 * own {@code balance} and the open bets it has covered. Opening a bet moves
 * {@code 2 * bet} out of {@code balance}; settling or cancelling moves it back,
 * minus whatever the player won, in one arithmetic step. The player's chips
 * themselves stay in {@code PotEscrow} the whole time.
 *
 * <p>{@code balance} starts at 0 and only grows through {@link #fund(int)} or
 * settled hands.
 */
public class HouseBank {

    /**
     * Currency id, compared against item registry id strings when a double-down takes chips from
     * the inventory.
     */
    private final String currency;
    private final int maxBet;

    /** Current bank chips, as a whole number of units of this currency. */
    private int balance = 0;
    /** Open bet per player in the current hand. */
    private final Map<UUID, Integer> bets = new HashMap<>();
    /** Players who have already doubled down on their open bet — blocks a second double-down. */
    private final Set<UUID> doubled = new HashSet<>();

    public HouseBank(String currency, int maxBet) {
        this.currency = currency;
        this.maxBet = maxBet;
    }

    public String getCurrency() { return currency; }
    public int getMaxBet() { return maxBet; }
    public synchronized int getBalance() { return balance; }

    /** Adds {@code amount} chips to the balance; non-positive amounts are ignored. */
    public synchronized void fund(int amount) {
        if (amount > 0) balance += amount;
    }

    /**
     * Open a new bet for {@code player}: the bank commits {@code 2 * bet} of its
     * own chips out of {@code balance}. Returns {@code false} (recording nothing)
     * if {@code player} is null, {@code bet} is out of the per-bet range, the
     * player already has a bet open, or {@code balance} can't cover {@code 2 * bet}.
     */
    public synchronized boolean openBet(UUID player, int bet) {
        // All rejections come before any state change, so a false return leaves the bank
        // untouched.
        if (player == null || bets.containsKey(player) || bet <= 0 || bet > maxBet) return false;
        // The bank must cover twice the stake: a bet of 50 needs a balance of at least 100.
        if (balance < 2 * bet) return false;

        balance -= 2 * bet;
        bets.put(player, bet);
        return true;
    }

    /** True while {@code player} has a bet open in the current hand. */
    public synchronized boolean hasBet(UUID player) {
        return bets.containsKey(player);
    }

    /**
     * Double {@code player}'s open bet: escrow one extra {@code bet} of their own
     * chips into {@link PotEscrow}, without touching {@code balance}. Returns
     * {@code false} without escrowing anything if the player has no bet open or
     * has already doubled once.
     */
    public synchronized boolean doubleDown(UUID player, PotEscrow escrow) {
        Integer bet = bets.get(player);
        if (bet == null || doubled.contains(player)) return false;

        // The extra escrow equals the original bet, not the running total, and the bank commits
        // nothing more for it.
        escrow.deposit(player, currency, bet);
        // Cleared only by settle or cancelBets, so a player can double at most once per open bet.
        doubled.add(player);
        return true;
    }

    /**
     * Settle {@code player}'s open bet against {@code outcome}: pulls whatever is
     * escrowed for the player (the bet plus a double-down, if any) out of
     * {@link PotEscrow}, adjusts {@code balance}, and returns the chip count to
     * hand back to the player.
     *
     * @throws IllegalArgumentException if the player has no open bet
     */
    public synchronized int settle(UUID player, BlackjackGame.Outcome outcome, PotEscrow escrow) {
        // Removing first means a missing bet throws with nothing changed.
        Integer bet = bets.remove(player);
        if (bet == null) {
            throw new IllegalArgumentException("No open bet for " + player);
        }
        // Clearing the marker lets the player double again on their next bet.
        doubled.remove(player);

        // Zero when nothing is escrowed in this currency, which makes every outcome pay 0.
        int escrowed = escrow.refundPlayer(player).getOrDefault(currency, 0);
        int winnings = switch (outcome) {
            // For example, escrow 10 gives (31)/2 = 15 and escrow 5 gives (16)/2 = 8.
            case PLAYER_BLACKJACK -> (escrowed * 3 + 1) / 2;   // 3:2 blackjack payout, rounded up
            case PLAYER_WIN -> escrowed;
            case PUSH -> 0;
            case DEALER_WIN -> -escrowed;
        };

        // With a bet of 10: a push returns 20 to the balance, a dealer win returns 30, and a
        // doubled win (escrow 20) returns 0.
        balance += 2 * bet - winnings;
        // The stake plus winnings goes to the player. A dealer win gives exactly 0, and other
        // outcomes are never negative.
        return Math.max(0, escrowed + winnings);
    }

    /**
     * Undo every open bet in one step, returning the bank's committed chips to
     * {@code balance}. No player chips move here; those stay in the escrow.
     */
    public synchronized void cancelBets() {
        // Hands out no winnings, so each bet's full 2 * bet comes back.
        for (int bet : bets.values()) {
            balance += 2 * bet;
        }
        bets.clear();
        doubled.clear();
    }

    /** Zeroes the balance and returns what it held; refused while bets are open. */
    public synchronized int withdrawAll() {
        if (!bets.isEmpty()) {
            throw new IllegalStateException("Bank is locked while bets are open.");
        }
        int out = balance;
        balance = 0;
        return out;
    }

    // ── Serialization ───────────────────────────────────────────────────────────

    public synchronized void writeTo(DataOutput out) throws IOException {
        out.writeUTF(currency);
        out.writeInt(maxBet);
        out.writeInt(balance);
        out.writeInt(bets.size());
        for (Map.Entry<UUID, Integer> e : bets.entrySet()) {
            out.writeLong(e.getKey().getMostSignificantBits());
            out.writeLong(e.getKey().getLeastSignificantBits());
            out.writeInt(e.getValue());
            // One flag per open bet. A doubled entry with no bet is not written.
            out.writeBoolean(doubled.contains(e.getKey()));
        }
    }

    /**
     * Not synchronized, because the new bank is not shared until it is returned.
     */
    public static HouseBank readFrom(DataInput in) throws IOException {
        // Java evaluates arguments left to right, so currency is read before maxBet, matching the
        // write order.
        HouseBank bank = new HouseBank(in.readUTF(), in.readInt());
        bank.balance = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Most significant bits first, as written by writeTo.
            UUID player = new UUID(in.readLong(), in.readLong());
            bank.bets.put(player, in.readInt());
            if (in.readBoolean()) bank.doubled.add(player);
        }
        return bank;
    }
}
