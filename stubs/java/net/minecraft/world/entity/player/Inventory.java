// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots; slot {@code selected} is the main hand. */
public class Inventory {

    public final List<ItemStack> items = new ArrayList<>();
    public int selected;
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < 36; i++) items.add(ItemStack.EMPTY);
    }

    /**
     * With {@code max} 0, counts the matching items here and in {@code craft}; otherwise removes up
     * to {@code max} of them. Returns the count.
     */
    public int m_36022_(Predicate<ItemStack> filter, int max, CraftingContainer craft) {
        int found = 0;
        for (ItemStack stack : Stream.concat(items.stream(), craft.items.stream()).toList()) {
            if (stack.m_41619_() || !filter.test(stack)) continue;
            int n = max == 0 ? stack.m_41613_() : Math.min(stack.m_41613_(), max - found);
            if (max != 0) stack.m_41774_(n);
            found += n;
            if (max != 0 && found >= max) break;
        }
        return found;
    }

    /**
     * Tops up stacks of the same untagged item, then takes an empty slot; what does not fit is
     * dropped at the player's feet.
     */
    public void m_150079_(ItemStack stack) {
        for (ItemStack slot : items) {
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && !slot.m_41782_() && !stack.m_41782_()) {
                int n = Math.min(stack.m_41613_(), slot.m_41720_().m_41459_() - slot.m_41613_());
                slot.m_41764_(slot.m_41613_() + n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack);
                return;
            }
        }
        if (!stack.m_41619_()) player.m_9236_().drops.add(stack);
    }
}
