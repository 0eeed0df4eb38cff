// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The player's 2x2 crafting slots. */
public class CraftingContainer {

    public final List<ItemStack> items = new ArrayList<>();

    public CraftingContainer(int size) {
        for (int i = 0; i < size; i++) items.add(ItemStack.EMPTY);
    }
}
