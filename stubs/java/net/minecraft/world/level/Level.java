// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Blocks and block entities by position, on the client or the server side. {@link #sounds} and
 * {@link #blockUpdates} keep what was played and sent, {@link #drops} the items dropped on the ground.
 */
public class Level {

    private static final BlockState AIR = new Block(BlockBehaviour.Properties.m_284310_()).defaultBlockState();

    public final boolean f_46443_;
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<BlockPos> blockUpdates = new ArrayList<>();
    public final List<ItemStack> drops = new ArrayList<>();
    private final MinecraftServer server;
    private final RandomSource random;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;

    public Level(boolean clientSide, MinecraftServer server, RandomSource random) {
        this.f_46443_ = clientSide;
        this.server = server;
        this.random = random;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public MinecraftServer m_7654_() { return server; }
    public RandomSource m_213780_() { return random; }
    public long m_46467_() { return gameTime; }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Sends the block's update to the clients. */
    public void m_7260_(BlockPos pos, BlockState before, BlockState after, int flags) {
        blockUpdates.add(pos);
    }

    /**
     * Replaces the block: the old one's removal runs first, then an entity block gets its block
     * entity, which joins the level.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockState old = blocks.getOrDefault(pos, AIR);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        blocks.put(pos, state);
        if (state.m_60734_() instanceof BaseEntityBlock block && !blockEntities.containsKey(pos)) {
            BlockEntity be = block.m_142194_(pos, state);
            blockEntities.put(pos, be);
            be.setLevel(this);
            be.m_6339_();
        }
    }

    public void removeBlock(BlockPos pos) {
        setBlock(pos, AIR);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** One game tick: the time advances and every block entity with a ticker ticks. */
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58900_().m_60734_() instanceof BaseEntityBlock block) tick(block, be, be.getType());
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(BaseEntityBlock block, BlockEntity be, BlockEntityType<T> type) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, be.m_58900_(), type);
        if (ticker != null) ticker.tick(this, be.m_58899_(), be.m_58900_(), (T) be);
    }
}
