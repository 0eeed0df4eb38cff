// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** A block in place. */
public record BlockState(Block block) {

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
}
