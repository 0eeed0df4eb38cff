package net.velnovio.game.liarsdice;

import java.util.UUID;

/** A claim that at least {@code quantity} dice across all cups show {@code faceValue}. */
public final class Bid {

    private final UUID bidder;
    private final int quantity;
    private final int faceValue;

    public Bid(UUID bidder, int quantity, int faceValue) {
        this.bidder = bidder;
        this.quantity = quantity;
        this.faceValue = faceValue;
    }

    public UUID getBidder() { return bidder; }
    public int getQuantity() { return quantity; }
    public int getFaceValue() { return faceValue; }
}
