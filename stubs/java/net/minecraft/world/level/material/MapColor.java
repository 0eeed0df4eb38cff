// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.level.material;

/** A block's colour on maps. */
public final class MapColor {

    public static final MapColor f_283825_ = new MapColor();

    private MapColor() {}
}
