// Stand-in for the game itself: the host's part of one coin flip at a gaming table, and no more.
package example;

import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.velnovio.mc.ModRegistry;
import net.velnovio.mc.VelnoVio;
import net.velnovio.mc.client.VelnoVioClient;

/**
 * Starts the mod and its client, has Ann place a table, switch it to coin flip, and both players
 * sit and stake gold by clicking it; then each presses the ready key on the client, Ann the call
 * key, and the server ticks. Prints the messages, the HUD and what each inventory holds.
 */
public final class TableExample {

    private static final BlockPos TABLE = new BlockPos(0, 64, 0);
    private static final Item GOLD = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "gold_ingot"));

    private final MinecraftServer server = new MinecraftServer(RandomSource.create(7));
    private final ServerLevel level = server.m_129783_();
    private final Level clientLevel = new Level(true, null, RandomSource.create(0));
    private final Minecraft mc = Minecraft.m_91087_();

    public static void main(String[] args) {
        VelnoVio.init();
        VelnoVioClient.init();
        VelnoVioClient.registerRenderers();
        new TableExample().play();
    }

    private void play() {
        ServerPlayer ann = join("Ann", 1.5), bob = join("Bob", -0.5);
        Block block = ModRegistry.GAMING_TABLE.get();
        BlockState state = block.defaultBlockState();
        level.setBlock(TABLE, state);
        block.m_6402_(level, TABLE, state, ann, new ItemStack(ModRegistry.GAMING_TABLE_ITEM.get()));
        clientLevel.setBlock(TABLE, state);
        mc.server = server;
        mc.f_91073_ = clientLevel;

        ann.setShiftKeyDown(true);
        click(ann);
        click(ann); // liar's dice, then blackjack, then coin flip
        ann.setShiftKeyDown(false);
        click(ann); // sit
        click(bob);
        for (ServerPlayer p : List.of(ann, bob)) {
            p.m_150109_().items.set(0, new ItemStack(GOLD, 5));
            click(p); // stake
        }
        press(ann, "G"); // ready
        press(bob, "G"); // ready: the round starts
        press(ann, "G"); // call sun
        for (int i = 0; i < 20; i++) level.tick();
        sync();

        GuiGraphics hud = new GuiGraphics();
        ClientGuiEvent.RENDER_HUD.listeners().forEach(l -> l.renderHud(hud, 0));
        for (ServerPlayer p : List.of(ann, bob)) {
            System.out.println(p.m_36316_().getName() + "'s messages:");
            p.messages.forEach(m -> System.out.println("  " + m.getString()));
            System.out.println("  gold held: " + p.m_150109_().m_36022_(s -> s.m_41720_() == GOLD, 0,
                    p.f_36095_.m_39730_()));
        }
        System.out.println("Ann's HUD:");
        hud.lines.forEach(l -> System.out.println("  " + l));
    }

    private ServerPlayer join(String name, double x) {
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.setPos(x, 64, 0.5);
        server.m_6846_().join(p);
        return p;
    }

    private void click(ServerPlayer p) {
        BlockState state = level.m_7702_(TABLE).m_58900_();
        state.m_60734_().m_6227_(state, level, TABLE, p, InteractionHand.MAIN_HAND, null);
        sync();
    }

    /** The client plays as {@code p} and presses the key named {@code key}; the tick sends it. */
    private void press(ServerPlayer p, String key) {
        Player local = new Player(clientLevel, p.m_36316_());
        local.setPos(p.m_20182_().x(), p.m_20182_().y(), p.m_20182_().z());
        mc.f_91074_ = local;
        KeyMapping mapping = KeyMappingRegistry.MAPPINGS.stream()
                .filter(k -> k.m_90863_().getString().equals(key)).findFirst().orElseThrow();
        mapping.click();
        ClientTickEvent.CLIENT_POST.listeners().forEach(l -> l.tick(mc));
        sync();
    }

    /** Hands the table's update to the client copy after each block update, as the host does. */
    private void sync() {
        if (level.blockUpdates.isEmpty()) return;
        level.blockUpdates.clear();
        var packet = (ClientboundBlockEntityDataPacket) level.m_7702_(TABLE).m_58483_();
        clientLevel.m_7702_(TABLE).m_142466_(packet.tag());
    }
}
