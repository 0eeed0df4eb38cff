// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block; it takes the block's name. */
public class BlockItem extends Item {

    public BlockItem(Block block, Properties properties) {
        super(properties);
    }

    @Override
    protected String kind() {
        return "block";
    }
}
