// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.network.protocol;

/** A packet handled by a listener of type {@code T}. */
public interface Packet<T> {
}
