// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerEvent {

    public static final Event<PlayerJoin> PLAYER_JOIN = new Event<>();
    public static final Event<PlayerQuit> PLAYER_QUIT = new Event<>();

    public interface PlayerJoin {
        void join(ServerPlayer player);
    }

    public interface PlayerQuit {
        void quit(ServerPlayer player);
    }

    private PlayerEvent() {}
}
