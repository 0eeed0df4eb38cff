// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/** A level's random source. */
@FunctionalInterface
public interface RandomSource {

    /** 0..bound-1. */
    int m_188503_(int bound);

    static RandomSource create(long seed) {
        return new Random(seed)::nextInt;
    }
}
