// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A count of one item, optionally with a tag. */
public class ItemStack {

    /** An empty slot. */
    public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(null), 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    /** No items left, or air (the item registry's default). */
    public boolean m_41619_() {
        return count <= 0 || item == BuiltInRegistries.f_257033_.m_7745_(null);
    }

    public boolean m_41782_() { return tag != null; }
    public Item m_41720_() { return item; }
    public int m_41613_() { return count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41774_(int amount) { count -= amount; }
    public Component m_41786_() { return item.m_41466_(); }

    /** The host's way to give a stack data. */
    public void setTag(CompoundTag tag) {
        this.tag = tag;
    }
}
