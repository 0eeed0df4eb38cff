package net.velnovio.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.blackjack.BlackjackGame;
import net.velnovio.game.blackjack.Card;
import net.velnovio.game.blackjack.HouseBank;
import net.velnovio.game.coinflip.CoinFlipGame;
import net.velnovio.game.coinflip.CoinSide;
import net.velnovio.game.liarsdice.Bid;
import net.velnovio.game.liarsdice.LiarsDiceGame;

/**
 * Runtime game logic for a single {@link GamingTableBlockEntity}.
 *
 * <p>Items leave the table only through the
 * {@link GamingTableBlockEntity.ItemRefundConsumer payout sink}.
 *
 * <h2>Settlement</h2>
 * Every completed hand settles and resets. The player-vs-player games (liar's dice, coin flip)
 * pay the whole {@link PotEscrow} pot to the winner; blackjack settles each hand against the
 * {@link HouseBank} instead. Each settlement records every player's bet and net result in a round log.
 */
public class TableController {

    private static final String RESULT = "result.velnovio.";

    /** Shared table state the client may render. */
    public record PublicView(int round, Map<UUID, List<Integer>> cards, Map<UUID, List<Integer>> dealer,
                             Map<UUID, List<Integer>> dice, int coin) {}

    private final GamingTableBlockEntity table;
    private GamingTableBlockEntity.ItemRefundConsumer payoutSink;
    private IntUnaryOperator rng;

    // last round's result, cleared when new stakes are placed
    private String lastResult;

    // live rounds
    private LiarsDiceGame dice;
    private final List<UUID> bjOrder = new ArrayList<>();
    private final Map<UUID, BlackjackGame> bjHands = new HashMap<>();
    private final List<String> logEntries = new ArrayList<>();
    /** names of a live hand's players, kept so they can still be named after leaving */
    private final Map<UUID, String> roster = new HashMap<>();
    private String roundLog;

    private boolean interrupted;
    private PublicView shown;
    private int round;

    public TableController(GamingTableBlockEntity table) {
        this.table = table;
    }

    /**
     * Bind the item payout sink. A hand marked as interrupted is cancelled and refunded as soon as
     * a sink is available.
     */
    public void setPayoutSink(GamingTableBlockEntity.ItemRefundConsumer payoutSink) {
        this.payoutSink = payoutSink;
        if (interrupted && payoutSink != null) {
            // The flag is cleared before refunding, and house bets are cancelled before the escrow
            // is paid back.
            interrupted = false;
            table.getHouseBank().cancelBets();
            refundAll();
        }
    }

    /**
     * Mark the current hand as interrupted; it is cancelled and refunded the next time a payout
     * sink is bound.
     */
    public void cancelInterruptedHand() {
        interrupted = true;
    }

    private GameSession session() {
        return table.getSession();
    }

    // seating

    public enum Sit {
        SEATED,
        FULL,
        PLAYING_ELSEWHERE
    }

    /**
     * A player may hold a seat at only one table. Sitting is refused while another table holds
     * them in a live game; otherwise their idle seats elsewhere are released.
     *
     * @param others the world's controllers, supplied by the caller
     */
    public Sit sit(UUID player, String name, Collection<TableController> others) {
        if (seatOf(player) != null)
            return Sit.SEATED;
        if (session().getState() != GameSession.State.WAITING_FOR_PLAYERS)
            return Sit.FULL;
        TableSeat free = session().getSeats().stream()
            .filter(s -> !s.isOccupied())
            .findFirst()
            .orElse(null);
        if (free == null)
            return Sit.FULL;

        List<TableController> held = others.stream()
            .filter(c -> c != this && c.seatOf(player) != null)
            .toList();
        // this table is not IN_PROGRESS (the early return above), so any live game found is elsewhere
        if (held.stream().anyMatch(c -> c.session().getState() == GameSession.State.IN_PROGRESS))
            return Sit.PLAYING_ELSEWHERE;

        // A between-rounds leave refunds any stake held at those tables.
        held.forEach(c -> c.leave(player)); // idle seats
        return free.sit(player, name) ? Sit.SEATED : Sit.FULL;
    }

    // stakes

    /**
     * Escrow a stake for a seated player. Blackjack stakes must be in the house currency and
     * open a bet with the house bank.
     */
    public boolean placeStake(UUID player, String item, int count) {
        GameSession.State st = session().getState();
        if (st != GameSession.State.WAITING_FOR_PLAYERS && st != GameSession.State.BETTING)
            return false;
        if (seatOf(player) == null || item == null || item.isBlank() || count <= 0)
            return false;
        if (session().getGameType() == GameType.BLACKJACK) {
            HouseBank bank = table.getHouseBank();
            // The house bet opens before the deposit, so a refused bet leaves nothing in escrow.
            if (!item.equals(bank.getCurrency()) || !bank.openBet(player, count))
                return false;
        }
        table.getEscrow().deposit(player, item, count);
        // entering betting clears any result left over from the last round
        session().setState(GameSession.State.BETTING);
        lastResult = null;
        shown = null;
        return true;
    }

    /** Clears the last round's result and the shown view. */
    public void clearResult() {
        lastResult = null;
        shown = null;
    }

    // lifecycle

    /** Start the next hand. Requires every seated player ready and ante-matched players. */
    public boolean start(IntUnaryOperator rng) {
        // A sink is required to start, so settlements during the round have somewhere to pay.
        if (payoutSink == null || rng == null)
            return false;
        GameSession.State st = session().getState();
        if (st != GameSession.State.WAITING_FOR_PLAYERS && st != GameSession.State.BETTING)
            return false;

        List<UUID> seated = occupants();
        GameType type = session().getGameType();
        if (seated.size() < type.getMinPlayers() || seated.size() > type.getMaxPlayers())
            return false;
        for (TableSeat seat : session().getSeats())
            if (seat.isOccupied() && !seat.isReady())
                return false;
        if (!stakesValid(seated, type))
            return false;

        this.rng = rng;
        shown = null;
        round++;
        // Names are recorded at the start so a player who leaves mid-round can still be named in
        // results and the log.
        for (UUID p : seated)
            roster.put(p, name(p));
        session().setState(GameSession.State.IN_PROGRESS);
        switch (type) {
            case LIARS_DICE -> {
                dice = new LiarsDiceGame(seated, rng);
                dice.rollAll();
            }
            case BLACKJACK -> {
                for (UUID p : seated) {
                    BlackjackGame hand = new BlackjackGame(p, rng);
                    hand.startInitialDeal();
                    // a natural stands the instant it is dealt
                    if (BlackjackGame.calculateHandScore(hand.getPlayerHand()) == 21)
                        hand.standPlayer();
                    // bjOrder follows seat order and sets the turn order.
                    bjOrder.add(p);
                    bjHands.put(p, hand);
                }
                // Null here means every hand was a natural and already stood. endRound resets the
                // timer, so the reset below is skipped.
                if (currentBlackjackPlayer() == null) {
                    settleBlackjack(); // all naturals: dealer plays its turn and hands settle
                    return true;
                }
            }
            case COIN_FLIP -> {
                // nothing is dealt; the first player calls the coin
            }
        }
        session().resetTurnTimer(TableConfig.get().turnSeconds());
        return true;
    }

    private boolean stakesValid(List<UUID> seated, GameType type) {
        if (type == GameType.BLACKJACK) {
            for (UUID p : seated)
                if (!table.getHouseBank().hasBet(p))
                    return false;
            return true;
        }
        Map<UUID, Map<String, Integer>> refund = table.getEscrow().computeRefund();
        // Everyone holding escrow must still be seated; an unseated holder blocks the start.
        if (!seated.containsAll(refund.keySet()))
            return false; // a leaver must be refunded before the round may start
        // Antes must match item by item, not just in total: {gold:3} against {gold:2, iron:1} is
        // refused. A seated player with no stake counts as an empty map, so a table where nobody
        // staked passes.
        Map<String, Integer> ante = refund.getOrDefault(seated.get(0), Map.of());
        for (UUID p : seated)
            if (!refund.getOrDefault(p, Map.of()).equals(ante))
                return false; // identical antes only
        return true;
    }

    // actions

    /** Apply one gameplay action from {@code player}. */
    public boolean handleAction(UUID player, String action, int[] data) {
        if (player == null || action == null)
            return false;
        int[] a = data == null ? new int[0] : data;
        TableSeat seat = seatOf(player);
        if (seat == null)
            return false;
        if (action.equals("ready")) {
            GameSession.State st = session().getState();
            if (st != GameSession.State.WAITING_FOR_PLAYERS && st != GameSession.State.BETTING)
                return false;
            seat.setReady(true);
            return true;
        }
        // Only the current player may act. "ready" is the only action accepted outside a round.
        if (session().getState() != GameSession.State.IN_PROGRESS || !player.equals(getCurrentPlayer()))
            return false;

        try {
            boolean acted = switch (session().getGameType()) {
                case LIARS_DICE -> diceAction(player, action, a);
                case COIN_FLIP -> coinAction(player, action, a);
                case BLACKJACK -> blackjackAction(player, action);
            };
            if (acted && session().getState() == GameSession.State.IN_PROGRESS)
                session().resetTurnTimer(TableConfig.get().turnSeconds());
            return acted;
        } catch (IllegalArgumentException | IllegalStateException e) {
            return false;
        }
    }

    private boolean diceAction(UUID player, String action, int[] a) {
        switch (action) {
            case "bid" -> {
                // a[1] must be a face from 1 to 6, and a[0] must be at least 1.
                if (a.length != 2 || a[1] < 1 || a[1] > 6 || a[0] < 1)
                    return false;
                if (!dice.submitBid(player, new Bid(player, a[0], a[1])))
                    return false;
                shown = null; // back to the live view
            }
            case "liar" -> {
                // snapshot everyone's cups at the moment the challenge is thrown
                Map<UUID, List<Integer>> cups = new LinkedHashMap<>();
                for (UUID p : occupants())
                    if (dice.getDiceCount(p) > 0)
                        cups.put(p, List.copyOf(dice.getPlayerRoll(p)));
                UUID loser = dice.challengeLiar(player);
                // The reveal keeps the current round number, and the counter then advances so
                // later views carry a new one.
                shown = new PublicView(round++, Map.of(), Map.of(), cups, 0);
                lastResult = result("lost_die", name(loser));
                checkDiceWinner();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private boolean coinAction(UUID player, String action, int[] a) {
        // A call of 0 means sun and 1 means moon.
        if (!action.equals("call") || a.length != 1 || a[0] < 0 || a[0] > 1)
            return false;
        flip(a[0] == 0 ? CoinSide.SUN : CoinSide.MOON);
        return true;
    }

    private void flip(CoinSide call) {
        List<UUID> seated = occupants();
        // The first occupant is the caller, matching getCurrentPlayer, and the second is the
        // opponent.
        CoinFlipGame game = new CoinFlipGame(seated.get(0), call, seated.get(1), rng);
        UUID winner = game.resolveFlip();
        shown = new PublicView(round, Map.of(), Map.of(), Map.of(),
            game.getLastResult() == CoinSide.SUN ? 1 : 2);
        payPot(winner, result(game.getLastResult() == CoinSide.SUN ? "coin_sun" : "coin_moon", name(winner)));
    }

    private boolean blackjackAction(UUID player, String action) {
        BlackjackGame hand = bjHands.get(player);
        switch (action) {
            case "hit" -> {
                hand.hitPlayer();
                // Reaching 21 or busting ends the player's turn automatically.
                if (BlackjackGame.calculateHandScore(hand.getPlayerHand()) >= 21)
                    hand.standPlayer();
            }
            case "stand" -> hand.standPlayer();
            case "double" -> {
                // Doubling is only allowed on the first two cards and before standing.
                if (hand.getPlayerHand().size() != 2 || hand.isPlayerStood())
                    return false;
                if (!table.getHouseBank().doubleDown(player, table.getEscrow()))
                    return false;
                hand.doubleDownPlayer();
            }
            default -> {
                return false;
            }
        }
        // Once every hand is stood or bust, the dealer plays and all hands settle.
        if (currentBlackjackPlayer() == null)
            settleBlackjack();
        return true;
    }

    // timer

    /** Advance the turn timer one second; acts for a player whose turn has run out. */
    public void tickSecond() {
        // Nothing happens until the timer reports that the turn has run out.
        if (!session().tickTimer())
            return;
        UUID current = getCurrentPlayer();
        if (current == null)
            return;
        switch (session().getGameType()) {
            case LIARS_DICE -> {
                dice.forfeit(current);
                lastResult = result("timeout", name(current));
                checkDiceWinner();
            }
            // On timeout the caller's call is picked at random.
            case COIN_FLIP -> flip(rng.applyAsInt(2) == 0 ? CoinSide.SUN : CoinSide.MOON);
            case BLACKJACK -> blackjackAction(current, "stand");
        }
        if (session().getState() == GameSession.State.IN_PROGRESS)
            session().resetTurnTimer(TableConfig.get().turnSeconds());
    }

    // leaving

    /**
     * The player leaves the table.
     * <p>
     * Between rounds the seat frees and their escrow is refunded. Mid-round the seat is freed and
     * the departing player forfeits. Returns whether the player was seated.
     */
    public boolean leave(UUID player) {
        TableSeat seat = seatOf(player);
        if (seat == null)
            return false;

        GameSession.State st = session().getState();
        if (st != GameSession.State.IN_PROGRESS) {
            // between rounds: full refund
            HouseBank bank = table.getHouseBank();
            if (bank.hasBet(player))
                pay(player, bank.getCurrency(), bank.settle(player, BlackjackGame.Outcome.PUSH, table.getEscrow()));
            GameSession.DisconnectResult r = session().handlePlayerDisconnect(player);
            r.refund().forEach((item, amount) -> pay(player, item, amount));
            // Betting stays open while others still hold stakes; only an empty escrow returns the
            // table to waiting.
            if (table.getEscrow().getTotalItemCount() == 0)
                session().setState(GameSession.State.WAITING_FOR_PLAYERS);
            return true;
        }

        // mid-round: free the seat and forfeit
        seat.leave();
        switch (session().getGameType()) {
            case LIARS_DICE -> {
                dice.forfeit(player);
                lastResult = result("left", name(player));
                checkDiceWinner();
            }
            case COIN_FLIP -> {
                // This is null when the leaver was the only occupant.
                UUID other = occupants().isEmpty() ? null : occupants().get(0);
                if (other == null) {
                    refundAll(); // nobody left to take it
                    break;
                }
                payPot(other, result("forfeit_win", name(other)));
            }
            case BLACKJACK -> {
                // The stake is read before the bet settles, so the log records what was lost.
                int bet = stakeOf(player);
                table.getHouseBank().settle(player, BlackjackGame.Outcome.DEALER_WIN, table.getEscrow());
                log(player, bet + " " + table.getHouseBank().getCurrency(), -bet);
                bjOrder.remove(player);
                bjHands.remove(player);
                if (currentBlackjackPlayer() == null)
                    settleBlackjack();
            }
        }
        return true;
    }

    private void checkDiceWinner() {
        UUID winner = dice.getWinner();
        if (winner != null)
            payPot(winner, result("pot_win", name(winner)));
    }

    // settlement core

    /** Pay the whole pot to {@code winner}, recording net winnings for each player. */
    private void payPot(UUID winner, String result) {
        // The pot and each stake are read before the payout is claimed, so the log reflects the
        // stakes as they were placed.
        int pot = table.getEscrow().getTotalItemCount();
        table.getEscrow().computeRefund().forEach((p, stake) -> {
            int bet = count(stake);
            // Net is counted in items across all kinds. With stakes of 5 and 5 the pot is 10, so
            // the winner logs +5 and the loser logs -5.
            log(p, describe(stake), p.equals(winner) ? pot - bet : -bet);
        });
        table.getEscrow().claimPayout(winner).forEach((item, amount) -> pay(winner, item, amount));
        endRound(result);
    }

    private void refundAll() {
        table.getEscrow().claimRefund().forEach((p, items) -> {
            log(p, describe(items), 0);
            items.forEach((item, amount) -> pay(p, item, amount));
        });
        endRound(result("cancelled"));
    }

    private void settleBlackjack() {
        HouseBank house = table.getHouseBank();
        StringJoiner results = new StringJoiner(";");
        // the dealer plays out every hand before the view is revealed and hands settle
        for (UUID p : bjOrder)
            bjHands.get(p).playDealerTurn();
        // The view is built only after every dealer turn, so it shows each finished dealer hand in
        // full.
        shown = blackjackView(true);
        for (UUID p : bjOrder) {
            BlackjackGame hand = bjHands.get(p);
            BlackjackGame.Outcome outcome = hand.determineOutcome();
            // The stake is read before settling, and the logged net is paid minus bet. Bet 10 paid
            // 20 gives +10, a push paying 10 gives 0, and a loss paying 0 gives -10.
            int bet = stakeOf(p);
            int paid = house.settle(p, outcome, table.getEscrow());
            pay(p, house.getCurrency(), paid);
            log(p, bet + " " + house.getCurrency(), paid - bet);
            results.add(result(switch (outcome) {
                case PLAYER_WIN -> "bj_win";
                case PLAYER_BLACKJACK -> "bj_blackjack";
                case PUSH -> "bj_push";
                case DEALER_WIN -> "bj_lose";
            }, name(p)));
        }
        // With several hands, the results are joined by ";".
        endRound(results.toString());
    }

    private void pay(UUID player, String item, int amount) {
        if (amount > 0)
            payoutSink.accept(player, item, amount);
    }

    private void endRound(String result) {
        lastResult = result;
        // This is null when nothing was logged, and takeRoundLog then returns null.
        roundLog = logEntries.isEmpty() ? null : String.join("; ", logEntries);
        logEntries.clear();
        roster.clear();
        dice = null;
        bjOrder.clear();
        bjHands.clear();
        // Every player must ready again before the next hand.
        for (TableSeat seat : session().getSeats())
            seat.setReady(false);
        // The escrow is reset only after payouts and logging above have read it.
        table.getEscrow().reset();
        session().setState(GameSession.State.WAITING_FOR_PLAYERS);
        session().resetTurnTimer(TableConfig.get().turnSeconds());
    }

    // query surface

    public GameSession.State getPhase() {
        return session().getState();
    }

    /** The seated player whose turn it is, or null outside IN_PROGRESS. */
    public UUID getCurrentPlayer() {
        if (session().getState() != GameSession.State.IN_PROGRESS)
            return null;
        return switch (session().getGameType()) {
            case LIARS_DICE -> dice.getCurrentPlayer();
            case COIN_FLIP -> occupants().get(0);
            case BLACKJACK -> currentBlackjackPlayer();
        };
    }

    public Bid getCurrentBid() {
        return dice == null ? null : dice.getCurrentBid();
    }

    public int getTimerSeconds() {
        return session().getTurnTimerSeconds();
    }

    public String getLastResult() {
        return lastResult;
    }

    /**
     * One-shot: the log of the round that just settled, one entry per player — bet and net gain/loss.
     * Returns null once the entry has been delivered.
     */
    public String takeRoundLog() {
        String s = roundLog;
        roundLog = null;
        return s;
    }

    /**
     * The player's private hand only: their dice (liar's dice) or their card ranks (blackjack).
     */
    public List<Integer> getPrivateHand(UUID viewer) {
        // Liar's dice takes priority. Blackjack exposes ranks only, without suits.
        if (dice != null)
            return dice.getPlayerRoll(viewer);
        BlackjackGame hand = bjHands.get(viewer);
        if (hand == null)
            return List.of();
        List<Integer> codes = new ArrayList<>();
        for (Card c : hand.getPlayerHand())
            codes.add(c.getRank());
        return codes;
    }

    /** The dealer's up-card rank for {@code viewer}'s hand, or 0 if there is none. */
    public int getDealerUpCard(UUID viewer) {
        BlackjackGame hand = bjHands.get(viewer);
        // The first dealer card is the up-card.
        return hand == null || hand.getDealerHand().isEmpty() ? 0 : hand.getDealerHand().get(0).getRank();
    }

    /**
     * Shared state as of now: a pinned snapshot (challenge reveal, coin result, settled blackjack)
     * if one is shown, otherwise the live view. Live liar's dice cups are masked to 0 per die.
     */
    public PublicView getPublicView() {
        if (shown != null)
            return shown;
        if (dice != null) {
            Map<UUID, List<Integer>> cups = new LinkedHashMap<>();
            for (UUID p : occupants()) {
                int n = dice.getDiceCount(p);
                // Only the die count is public, and every value is masked to 0.
                if (n > 0)
                    cups.put(p, Collections.nCopies(n, 0));
            }
            return new PublicView(round, Map.of(), Map.of(), cups, 0);
        }
        return blackjackView(false);
    }

    private PublicView blackjackView(boolean dealerStands) {
        Map<UUID, List<Integer>> cards = new LinkedHashMap<>();
        Map<UUID, List<Integer>> dealer = new LinkedHashMap<>();
        for (UUID p : bjOrder) {
            BlackjackGame hand = bjHands.get(p);
            // Player cards are always fully face up.
            cards.put(p, codes(hand.getPlayerHand(), Integer.MAX_VALUE));
            // only the up-card is public until the house stands; then the hole card turns
            dealer.put(p, codes(hand.getDealerHand(), dealerStands ? Integer.MAX_VALUE : 1));
        }
        return new PublicView(round, cards, dealer, Map.of(), 0);
    }

    private static List<Integer> codes(List<Card> hand, int faceUpCards) {
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < hand.size(); i++) {
            Card c = hand.get(i);
            // A face-up card encodes as suit ordinal × 100 + rank, so ordinal 2 with rank 11 gives
            // 211. A face-down card is 0.
            codes.add(i < faceUpCards ? c.getSuit().ordinal() * 100 + c.getRank() : 0);
        }
        return List.copyOf(codes);
    }

    private UUID currentBlackjackPlayer() {
        for (UUID p : bjOrder) {
            BlackjackGame hand = bjHands.get(p);
            // This returns the first unfinished hand in seat order, or null once all are stood or
            // bust.
            if (!hand.isPlayerStood() && !hand.isPlayerBust())
                return p;
        }
        return null;
    }

    // helpers

    /** Occupied seats' players, in seat order. */
    private List<UUID> occupants() {
        List<UUID> out = new ArrayList<>();
        for (TableSeat seat : session().getSeats())
            if (seat.isOccupied())
                out.add(seat.getOccupant());
        return out;
    }

    private TableSeat seatOf(UUID player) {
        if (player == null)
            return null;
        for (TableSeat seat : session().getSeats())
            if (player.equals(seat.getOccupant()))
                return seat;
        return null;
    }

    private void log(UUID player, String bet, int net) {
        logEntries.add(name(player) + ": bet " + bet + ", net " + (net >= 0 ? "+" : "") + net);
    }

    private int stakeOf(UUID player) {
        // Only the stake in the house currency is counted.
        return table.getEscrow().computeRefund()
            .getOrDefault(player, Map.of())
            .getOrDefault(table.getHouseBank().getCurrency(), 0);
    }

    private static int count(Map<String, Integer> items) {
        int n = 0;
        for (int a : items.values())
            n += a;
        return n;
    }

    private static String describe(Map<String, Integer> items) {
        StringJoiner s = new StringJoiner(" + ");
        // TreeMap orders items by name for a stable text: {iron:2, gold:3} gives "3 gold + 2
        // iron".
        new TreeMap<>(items).forEach((item, amount) -> s.add(amount + " " + item));
        return s.toString();
    }

    private static String result(String key, String... players) {
        // For example, result("pot_win", n) gives "result.velnovio.pot_win|" followed by n.
        return players.length == 0 ? RESULT + key : RESULT + key + "|" + String.join("|", players);
    }

    private String name(UUID player) {
        TableSeat seat = seatOf(player);
        if (seat != null && seat.getPlayerName() != null)
            return seat.getPlayerName();
        // The fallback is the roster name, then the first 8 characters of the UUID string, which
        // is its first hex group.
        return roster.getOrDefault(player, player.toString().substring(0, 8));
    }
}
