// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/** An item kind; every item stacks to 64. */
public class Item implements ItemLike {

    public Item(Properties properties) {}

    public int m_41459_() {
        return 64;
    }

    /** The name, translated from "item.namespace.path". */
    public Component m_41466_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return Component.m_237115_(kind() + "." + id.namespace() + "." + id.path());
    }

    protected String kind() {
        return "item";
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
    }
}
