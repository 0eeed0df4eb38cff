// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The registry keys; here each key is the registry itself. */
public final class Registries {

    public static final Registry<Block> f_256747_ = BuiltInRegistries.BLOCK;
    public static final Registry<Item> f_256913_ = BuiltInRegistries.f_257033_;
    public static final Registry<BlockEntityType<?>> f_256922_ = BuiltInRegistries.BLOCK_ENTITY_TYPE;
    public static final Registry<CreativeModeTab> f_279569_ = BuiltInRegistries.CREATIVE_MODE_TAB;
    public static final Registry<SoundEvent> f_256840_ = BuiltInRegistries.SOUND_EVENT;

    private Registries() {}
}
