// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.nbt;

/** A value in saved or synced data. */
public interface Tag {
    Tag m_6426_();
}
