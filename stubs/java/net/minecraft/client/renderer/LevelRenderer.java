// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {

    /** The packed light at {@code pos}; the stand-in's levels are fully lit. */
    public static int m_109541_(Level level, BlockPos pos) {
        return 0xF000F0;
    }

    private LevelRenderer() {}
}
