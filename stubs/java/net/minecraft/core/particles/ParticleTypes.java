// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.core.particles;

public final class ParticleTypes {

    public static final ParticleOptions f_123748_ = new ParticleOptions() {};

    private ParticleTypes() {}
}
