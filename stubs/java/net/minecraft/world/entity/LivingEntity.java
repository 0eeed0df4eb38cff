// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with hands. */
public abstract class LivingEntity extends Entity {

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** The stack in the main hand. */
    public abstract ItemStack m_21205_();
}
