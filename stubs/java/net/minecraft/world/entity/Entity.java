// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something in a level, with an id and a position. */
public class Entity {

    private final UUID uuid;
    private final Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private boolean shiftKeyDown;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }
    public Vec3 m_20182_() { return position; }
    public Level m_9236_() { return level; }
    public boolean m_6144_() { return shiftKeyDown; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }

    /** The host moves the entity. */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** The host holds or releases sneak. */
    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }
}
