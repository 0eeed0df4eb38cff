/*
 * Builds a test host: the static block deletes the settings file and starts the mod, its client
 * side and its renderers once, when the class loads, and each instance makes a server with a
 * level, a separate client level and points the client at them. Tests join players, place a table,
 * click it, tick seconds, send action packets as a chosen player and copy the table's update tag
 * into the client copy. place must run before click or sync, since both read the be field that
 * place sets.
 */
package net.velnovio.mc;

import com.mojang.authlib.GameProfile;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;

import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.velnovio.game.GameType;
import net.velnovio.mc.client.VelnoVioClient;
import net.velnovio.network.c2s.GameActionPacket;

/** The host's part for the tests: a started mod, a server with a table, players and one client. */
public final class Host {

    /**
     * The static block deletes this file so the start writes a fresh one, which StartTest reads
     * back.
     */
    public static final Path CONFIG = Platform.getConfigFolder().resolve("velnovio.properties");
    public static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Gold ingot, looked up by its registry id; the tests stake it and count it.
     */
    public static final Item GOLD = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "gold_ingot"));

    static {
        try {
            // Deleting before the start means settings left by an earlier run are never read.
            Files.deleteIfExists(CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The client start and renderers are registered here too, so every test class sees the
        // keys, listeners and renderer that ClientTest checks.
        VelnoVio.init();
        VelnoVioClient.init();
        VelnoVioClient.registerRenderers();
    }

    public final MinecraftServer server;
    public final ServerLevel level;
    /**
     * A level for the client copy, kept apart from the server level and seeded at 0; place sets
     * the table block in both.
     */
    public final Level clientLevel = new Level(true, null, RandomSource.create(0));
    public final Minecraft mc = Minecraft.m_91087_();
    public TableBlockEntity be;

    public Host(RandomSource random) {
        server = new MinecraftServer(random);
        level = server.m_129783_();
        // No client player at first; send and the client tests set it before each action.
        mc.server = server;
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = null;
    }

    /** A player joins, standing a block east of the table. */
    public ServerPlayer join(String name) {
        // A random UUID each time, so a name joined twice still gives two distinct players.
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        p.setPos(1.5, 64, 0.5);
        server.m_6846_().join(p);
        return p;
    }

    /** Places a table of {@code mode} at POS on both sides, {@code placer} (may be null) placing it. */
    public TableBlockEntity place(Player placer, GameType mode) {
        BlockState state = ModRegistry.GAMING_TABLE.get().defaultBlockState();
        level.setBlock(POS, state);
        clientLevel.setBlock(POS, state);
        // The extra call with the placer and a table item runs only for a non-null placer, which
        // makes that player the owner, as TableBlockTest checks; a null placer leaves the table
        // unowned.
        if (placer != null) state.m_60734_().m_6402_(level, POS, state, placer, new ItemStack(ModRegistry.GAMING_TABLE_ITEM.get()));
        be = (TableBlockEntity) level.m_7702_(POS);
        while (be.table().getSession().getGameType() != mode) be.table().cycleMode();
        return be;
    }

    /** {@code p} clicks the table holding {@code held} (null keeps the hand); returns what they were told. */
    public String click(Player p, ItemStack held) {
        // A non-null stack replaces inventory slot 0, the held item the click uses;
        // ItemStack.EMPTY empties it.
        if (held != null) p.m_150109_().items.set(0, held);
        BlockState state = be.m_58900_();
        state.m_60734_().m_6227_(state, level, POS, p, InteractionHand.MAIN_HAND, null);
        // The reply is the player's last message, so a click that sends nothing returns an earlier
        // one.
        return p.messages.get(p.messages.size() - 1).getString();
    }

    public static ItemStack gold(int count) {
        return new ItemStack(GOLD, count);
    }

    public static int count(Player p, Item item) {
        // The tests read the result as how many of item the player holds, e.g. 24 gold after 16 of
        // a held 40 are staked.
        return p.m_150109_().m_36022_(s -> s.m_41720_() == item, 0, p.f_36095_.m_39730_());
    }

    /** One game second: twenty ticks. */
    public void second() {
        // Only the server level ticks here; the client level ticks on its own, as in ClientTest.
        for (int i = 0; i < 20; i++) level.tick();
    }

    /** {@code p}'s client sends a game action. */
    public void send(Player p, String action, int... params) {
        // Setting the client player first makes the packet go out as p.
        mc.f_91074_ = p;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            // The params are boxed into a list, empty when none are given, and encoded into the
            // buffer through a data stream.
            new GameActionPacket(action, Arrays.stream(params).boxed().toList())
                    .encode(new DataOutputStream(new ByteBufOutputStream(buf)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NetworkManager.sendToServer(ModNetwork.GAME_ACTION, buf);
    }

    /** Hands the table's update tag to the client copy, as the host does; returns the client's state. */
    public CompoundTag sync() {
        TableBlockEntity client = (TableBlockEntity) clientLevel.m_7702_(POS);
        // The client copy exists only because place also set the block in the client level.
        client.m_142466_(((ClientboundBlockEntityDataPacket) be.m_58483_()).tag());
        return client.clientState();
    }
}
