/*
 * Sets up the mod's game content through five Architectury deferred registers, all in the
 * "velnovio" namespace: blocks, items, block entity types, creative tabs and sound events. Each
 * entry is a supplier that builds its object only when its register fills. Several suppliers read
 * other entries through get() inside their lambdas, so those reads wait until the referenced entry
 * exists. Nothing reaches the game until register() is called.
 */
package net.velnovio.mc;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * The cross-loader deferred registries (Architectury): one body serves both loaders.
 */
public final class ModRegistry {

    /**
     * Every registry shares the "velnovio" namespace, so ids below resolve as velnovio:<name>.
     */
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create("velnovio", Registries.f_256747_);
    /**
     * Holds the table's block item and the three chip items.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create("velnovio", Registries.f_256913_);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create("velnovio", Registries.f_256922_);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create("velnovio", Registries.f_279569_);
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create("velnovio", Registries.f_256840_);

    /** The gaming table block. */
    public static final RegistrySupplier<Block> GAMING_TABLE = BLOCKS.register("gaming_table",
            () -> new TableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(2.5F, 1200.0F)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * GAMING_TABLE.get() runs only when this supplier is invoked, so the block is already
     * registered by the time the item is built.
     */
    public static final RegistrySupplier<Item> GAMING_TABLE_ITEM = ITEMS.register("gaming_table",
            () -> new BlockItem(GAMING_TABLE.get(), new Item.Properties()));

    /** Chip tiers — plain items. */
    public static final RegistrySupplier<Item> BRONZE_CHIP = ITEMS.register("bronze_chip",
            () -> new Item(new Item.Properties()));
    /**
     * Its id resolves as velnovio:silver_chip, which is the string form ModNetwork compares
     * currency item ids against.
     */
    public static final RegistrySupplier<Item> SILVER_CHIP = ITEMS.register("silver_chip",
            () -> new Item(new Item.Properties()));
    public static final RegistrySupplier<Item> GOLD_CHIP = ITEMS.register("gold_chip",
            () -> new Item(new Item.Properties()));

    /**
     * Binds TableBlockEntity::new to the gaming table block alone, so only that block can host
     * this block entity type.
     */
    public static final RegistrySupplier<BlockEntityType<TableBlockEntity>> TABLE_BE =
            BLOCK_ENTITIES.register("gaming_table",
                    () -> BlockEntityType.Builder.m_155273_(TableBlockEntity::new, GAMING_TABLE.get()).m_58966_(null));

    /**
     * The tab id "tavern" is separate from its display key "itemGroup.velnovio"; changing one
     * does not change the other.
     */
    public static final RegistrySupplier<CreativeModeTab> TAB = TABS.register("tavern",
            () -> CreativeTabRegistry.create(builder -> builder
                    .m_257941_(Component.m_237115_("itemGroup.velnovio"))
                    .m_257737_(() -> new ItemStack(GAMING_TABLE_ITEM.get()))
                    .m_257501_((params, output) -> {
                        // The tab shows exactly these four items, in this order; a new item
                        // appears in the tab only if it is added here.
                        output.m_246326_(GAMING_TABLE_ITEM.get());
                        output.m_246326_(BRONZE_CHIP.get());
                        output.m_246326_(SILVER_CHIP.get());
                        output.m_246326_(GOLD_CHIP.get());
                    })));

    /** Sound event for table mode changes. */
    public static final RegistrySupplier<SoundEvent> MODE_CHANGE = SOUNDS.register("table.mode_change",
            () -> SoundEvent.m_262824_(new ResourceLocation("velnovio", "table.mode_change")));

    /**
     * Not instantiable; all state lives in the static registers and suppliers.
     */
    private ModRegistry() {}

    /**
     * Must be called once during mod initialization, before any supplier's get() is used.
     */
    static void register() {
        // Blocks go first; the item and block entity factories read GAMING_TABLE when they run.
        BLOCKS.register();
        ITEMS.register();
        BLOCK_ENTITIES.register();
        TABS.register();
        SOUNDS.register();
    }
}
