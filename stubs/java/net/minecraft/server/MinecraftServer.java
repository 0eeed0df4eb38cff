// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;

/** The server: its players and its overworld. */
public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer(RandomSource random) {
        overworld = new ServerLevel(this, random);
    }

    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129783_() { return overworld; }
}
