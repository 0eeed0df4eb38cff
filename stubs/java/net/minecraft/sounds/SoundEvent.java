// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {

    public static SoundEvent m_262824_(ResourceLocation id) {
        return new SoundEvent(id);
    }
}
