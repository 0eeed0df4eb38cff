// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The game's registries. The item registry holds air, its default, and the gold ingot. */
public final class BuiltInRegistries {

    public static final Registry<Item> f_257033_ = new Registry<>(new ResourceLocation("minecraft", "air"));
    public static final Registry<Block> BLOCK = new Registry<>(null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(null);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(null);

    static {
        f_257033_.register(new ResourceLocation("minecraft", "air"), new Item(new Item.Properties()));
        f_257033_.register(new ResourceLocation("minecraft", "gold_ingot"), new Item(new Item.Properties()));
    }

    private BuiltInRegistries() {}
}
