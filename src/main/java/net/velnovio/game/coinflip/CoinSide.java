package net.velnovio.game.coinflip;

/** The two faces of the table's coin. */
public enum CoinSide { SUN, MOON }
