package net.velnovio.game.coinflip;

import java.util.UUID;
import java.util.function.IntUnaryOperator;

/** The caller calls a side; the coin decides between the caller and the opponent. */
public class CoinFlipGame {

    private final UUID caller;
    private final CoinSide call;
    private final UUID opponent;
    private final IntUnaryOperator rng;
    private CoinSide lastResult;

    public CoinFlipGame(UUID caller, CoinSide call, UUID opponent, IntUnaryOperator rng) {
        this.caller = caller;
        this.call = call;
        this.opponent = opponent;
        this.rng = rng;
    }

    /** Flips the coin; the caller wins when it shows the called side. */
    public UUID resolveFlip() {
        lastResult = CoinSide.values()[rng.applyAsInt(2)];
        return lastResult == call ? caller : opponent;
    }

    public CoinSide getLastResult() {
        return lastResult;
    }
}
