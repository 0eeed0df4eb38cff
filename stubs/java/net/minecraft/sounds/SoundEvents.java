// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The game's sounds the mod plays, each under its field name. */
public final class SoundEvents {

    public static final SoundEvent f_11745_ = sound("f_11745_");
    public static final SoundEvent f_11713_ = sound("f_11713_");
    public static final SoundEvent f_12446_ = sound("f_12446_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_12275_ = sound("f_12275_");
    public static final Holder<SoundEvent> f_12209_ = new Holder<>(sound("f_12209_"));

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }

    private SoundEvents() {}
}
