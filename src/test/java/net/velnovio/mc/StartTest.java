/*
 * Checks what the mod's start leaves behind: building a Host runs the start, then lookups by id
 * check the table block and block entity, the item order of the creative tab, and the mode-change
 * sound. Last, the settings file written at the start lists the three games, and loading it gives
 * the same config as the one in use.
 */
package net.velnovio.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.velnovio.game.TableConfig;

class StartTest {

    @Test
    void theStartRegistersTheTableChipsTabAndSoundAndWritesTheSettings() throws IOException {
        // Only the start in Host's static block matters here; the instance is discarded.
        new Host(bound -> 0);
        ResourceLocation table = id("gaming_table");
        assertEquals(ModRegistry.GAMING_TABLE.get(), BuiltInRegistries.BLOCK.m_7745_(table));
        assertEquals(ModRegistry.TABLE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7745_(table));
        List<ResourceLocation> tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(id("tavern")).displayItems().stream()
                .map(ItemStack::m_41720_).map(BuiltInRegistries.f_257033_::m_7981_).toList();
        assertEquals(List.of(table, id("bronze_chip"), id("silver_chip"), id("gold_chip")), tab);
        assertEquals(new SoundEvent(id("table.mode_change")), BuiltInRegistries.SOUND_EVENT.m_7745_(id("table.mode_change")));

        assertTrue(Files.readString(Host.CONFIG).contains("enabledGames=LIARS_DICE,BLACKJACK,COIN_FLIP"));
        assertEquals(TableConfig.load(Host.CONFIG), TableConfig.get());
    }

    /**
     * Ids in the mod's own namespace.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("velnovio", path);
    }
}
