// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.phys;

/** Where a click hit a block; the mod only passes it on. */
public class BlockHitResult {
}
