// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The first-person camera, at the local player. */
public class Camera {

    public Vec3 m_90583_() {
        Player player = Minecraft.m_91087_().f_91074_;
        return player == null ? new Vec3(0, 0, 0) : player.m_20182_();
    }
}
