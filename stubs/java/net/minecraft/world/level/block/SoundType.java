// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.level.block;

/** The sounds a block makes. */
public final class SoundType {

    public static final SoundType f_56736_ = new SoundType();

    private SoundType() {}
}
