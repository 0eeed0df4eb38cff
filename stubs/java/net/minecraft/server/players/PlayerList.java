// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.server.players;

import dev.architectury.event.events.common.PlayerEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players online; joining and quitting fire the player events. */
public class PlayerList {

    private final Map<UUID, ServerPlayer> players = new HashMap<>();

    /** The online player, or null. */
    public ServerPlayer m_11259_(UUID id) {
        return players.get(id);
    }

    public void join(ServerPlayer player) {
        players.put(player.m_20148_(), player);
        PlayerEvent.PLAYER_JOIN.listeners().forEach(l -> l.join(player));
    }

    public void quit(ServerPlayer player) {
        PlayerEvent.PLAYER_QUIT.listeners().forEach(l -> l.quit(player));
        players.remove(player.m_20148_());
    }
}
