// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.networking;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Delivers packets in-process to the receiver registered for that side and id: to the server as the
 * sender's server player, and to the client when it plays as the target player.
 */
public final class NetworkManager {

    public enum Side { S2C, C2S }

    @FunctionalInterface
    public interface NetworkReceiver {
        void receive(FriendlyByteBuf buf, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        /** Runs the task on the game thread. */
        void queue(Runnable task);
    }

    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS = new EnumMap<>(Side.class);

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(id, receiver);
    }

    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        Player local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.m_20148_().equals(player.m_20148_())) deliver(Side.S2C, id, buf, local);
    }

    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        deliver(Side.C2S, id, buf, mc.server.m_6846_().m_11259_(mc.f_91074_.m_20148_()));
    }

    private static void deliver(Side side, ResourceLocation id, FriendlyByteBuf buf, Player player) {
        NetworkReceiver receiver = RECEIVERS.getOrDefault(side, Map.of()).get(id);
        if (receiver == null || player == null) return;
        receiver.receive(buf, new PacketContext() {
            @Override
            public Player getPlayer() {
                return player;
            }

            @Override
            public void queue(Runnable task) {
                task.run();
            }
        });
    }

    private NetworkManager() {}
}
