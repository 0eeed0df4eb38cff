/*
 * Handles placement, ticking, clicks and removal of the gaming table block, keeping all game state
 * in the TableBlockEntity's GamingTableBlockEntity. A click is routed by priority: sneaking
 * claims, withdraws the bank or cycles the game type; an owner not seated here funds the bank with
 * currency; a seated player holding an item stakes it; anyone else tries to sit. The branches that
 * change the table call be.changed() so clients resync. Game logic runs only when the level is not
 * client-side, and removal refunds the table's contents through RefundLedger.
 */
package net.velnovio.mc;

import java.util.List;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import net.velnovio.game.TableSeat;
import net.velnovio.game.blackjack.HouseBank;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TableBlock extends BaseEntityBlock {

    public TableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TableBlockEntity(pos, state);
    }

    /** A player placing the table becomes its owner. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Runs only server-side and only for a player placer; m_6596_ marks the entity dirty so
        // the new owner is saved with it.
        if (!level.f_46443_ && placer instanceof Player && level.m_7702_(pos) instanceof TableBlockEntity be) {
            be.table().setOwner(placer.m_20148_());
            be.m_6596_();
        }
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; on the server m_152132_ pairs the requested type with
        // TABLE_BE and hands ticks to TableBlockEntity::serverTick.
        return level.f_46443_ ? null
                : m_152132_(type, ModRegistry.TABLE_BE.get(),
                        TableBlockEntity::serverTick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client answers SUCCESS without touching state, so everything below runs on the
        // server only.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Off-hand calls pass, so one click is handled once, for the main hand.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(level.m_7702_(pos) instanceof TableBlockEntity be)) return InteractionResult.PASS;

        GamingTableBlockEntity table = be.table();
        TableController controller = table.getController();
        HouseBank bank = table.getHouseBank();
        GameSession session = table.getSession();
        ItemStack held = player.m_21205_();
        boolean owner = player.m_20148_().equals(table.getOwner());
        // True only for a non-empty stack without a tag whose registry id string equals the bank's
        // currency id.
        boolean bankCurrency = !held.m_41619_() && !held.m_41782_()
                && BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).toString().equals(bank.getCurrency());

        // Sneaking: claim an unowned table; otherwise, owner only, withdraw the bank
        // while holding its currency or cycle the game type.
        if (player.m_6144_()) {
            // A successful claim ends the sneak click; otherwise the click falls through to the
            // owner-only actions.
            if (table.claim(player.m_20148_())) {
                be.changed();
                player.m_5661_(Component.m_237115_("message.velnovio.claimed"), true);
                return InteractionResult.CONSUME;
            }
            if (!owner) {
                player.m_5661_(Component.m_237115_("message.velnovio.not_owner"), true);
                return InteractionResult.CONSUME;
            }
            if (bankCurrency) {
                int out;
                try {
                    // withdrawAll returns the whole balance as an item count, or throws
                    // IllegalStateException, which is reported as a locked bank.
                    out = bank.withdrawAll();
                } catch (IllegalStateException locked) {
                    player.m_5661_(Component.m_237115_("message.velnovio.bank_locked"), true);
                    return InteractionResult.CONSUME;
                }
                // A zero withdrawal pays nothing but still resyncs and reports 0.
                if (out > 0) RefundLedger.pay(level.m_7654_(), player.m_20148_(), bank.getCurrency(), out);
                be.changed();
                player.m_5661_(Component.m_237110_("message.velnovio.withdraw", out), true);
                return InteractionResult.CONSUME;
            }
            // Cycle the game type; sound and resync only if it actually changed.
            GameType before = session.getGameType();
            GameType now = table.cycleMode();
            if (now != before) {
                level.m_5594_(null, pos, ModRegistry.MODE_CHANGE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
                be.changed();
            }
            player.m_5661_(Component.m_237110_("message.velnovio.mode", now.getDisplayName()), true);
            return InteractionResult.CONSUME;
        }

        // The owner funds the bank with the currency stack in hand while not seated here.
        if (owner && bankCurrency && seatOf(table.getSession(), player) == null) {
            // The whole stack goes to the bank: holding 64 currency items adds 64 and empties the
            // hand.
            bank.fund(held.m_41613_());
            held.m_41764_(0);
            be.changed();
            player.m_5661_(Component.m_237110_("message.velnovio.bank", bank.getBalance()), true);
            return InteractionResult.CONSUME;
        }

        // A held untagged item while seated is a stake, capped by the bank for
        // blackjack and by the configured maximum bet otherwise.
        if (seatOf(session, player) != null && !held.m_41619_()) {
            if (held.m_41782_()) {
                player.m_5661_(Component.m_237115_("message.velnovio.stake_tagged"), true);
                return InteractionResult.CONSUME;
            }
            boolean blackjack = session.getGameType() == GameType.BLACKJACK;
            // Worked example: blackjack with maxBet 32 and balance 50 gives min(32, 25) = 25; a
            // balance of 1 gives 1 / 2 = 0, which is refused below as bank_low.
            int cap = blackjack ? Math.min(bank.getMaxBet(), bank.getBalance() / 2) : TableConfig.get().maxBet();
            if (cap <= 0) {
                player.m_5661_(Component.m_237110_("message.velnovio.bank_low", bank.getBalance()), true);
                return InteractionResult.CONSUME;
            }
            // The stake never exceeds the held count or the cap: 40 held with cap 25 stakes 25 and
            // leaves 15 in hand.
            int count = Math.min(held.m_41613_(), cap);
            String itemId = BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).toString();
            // Read before the stack is reduced, since a fully staked stack is empty afterwards.
            Component name = held.m_41786_();
            // Items leave the hand only after placeStake accepts; start is then tried with the
            // level's random source so a round can begin at once.
            if (controller.placeStake(player.m_20148_(), itemId, count)) {
                held.m_41774_(count);
                level.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 0.4f, 1.2f);
                controller.start(be.rng());
                be.changed();
                player.m_5661_(Component.m_237110_("message.velnovio.staked", count, name), true);
            } else {
                player.m_5661_(Component.m_237115_("message.velnovio.stake_refused"), true);
            }
            return InteractionResult.CONSUME;
        }

        // Snapshot of loaded tables, filtered by m_58901_, whose controllers let sit detect a seat
        // held at another table.
        List<TableBlockEntity> loaded = TableBlockEntity.LOADED.stream().filter(t -> !t.m_58901_()).toList();
        // Remember the tables the player is seated at so they resync once the player sits here.
        List<TableBlockEntity> before = loaded.stream()
                .filter(t -> seatOf(t.table().getSession(), player) != null).toList();
        // sit sees every loaded controller, which is how it can answer PLAYING_ELSEWHERE; a SEATED
        // result resyncs this table and each table in before.
        TableController.Sit sit = controller.sit(player.m_20148_(), player.m_36316_().getName(),
                loaded.stream().map(t -> t.table().getController()).toList());
        if (sit == TableController.Sit.SEATED) {
            be.changed();
            before.forEach(TableBlockEntity::changed);
        }
        // The switch expression has no default, so it must cover every Sit constant; adding one
        // without a case here fails to compile.
        final String key = switch (sit) {
            case SEATED -> "message.velnovio.seated";
            case FULL -> "message.velnovio.full";
            case PLAYING_ELSEWHERE -> "message.velnovio.seated_elsewhere";
        };
        player.m_5661_(Component.m_237110_(key, session.getGameType().getDisplayName()), true);
        return InteractionResult.CONSUME;
    }

    /** The player's seat in {@code session}, or {@code null} if not seated there. */
    private static TableSeat seatOf(GameSession session, Player player) {
        // Linear scan returning the first occupied seat whose occupant UUID equals the player's.
        for (TableSeat seat : session.getSeats()) {
            if (seat.isOccupied() && seat.getOccupant().equals(player.m_20148_())) return seat;
        }
        return null;
    }

    /** Breaking the table refunds what it holds through the refund ledger. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Refunds only when the block type changes, not on a state change of the same block, and
        // only server-side; super runs afterwards so the block entity is still there to read.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof TableBlockEntity be) {
            MinecraftServer server = level.m_7654_();
            be.table().onBlockDestroyed(
                    (id, item, count) -> RefundLedger.pay(server, id, item, count));
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
