// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.client.Minecraft;

public final class ClientTickEvent {

    /** Fired after each client tick. */
    public static final Event<Client> CLIENT_POST = new Event<>();

    public interface Client {
        void tick(Minecraft instance);
    }

    private ClientTickEvent() {}
}
