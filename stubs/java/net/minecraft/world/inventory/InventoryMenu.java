// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.inventory;

/** The player's own inventory screen. */
public class InventoryMenu {

    private final CraftingContainer craftSlots = new CraftingContainer(4);

    public CraftingContainer m_39730_() {
        return craftSlots;
    }
}
