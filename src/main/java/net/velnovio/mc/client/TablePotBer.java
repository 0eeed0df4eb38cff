/*
 * Draws a table block entity in the world in two steps. TableGameRenderer draws the game visuals
 * first, then up to a computed number of copies of the pot item are stacked in a small rotated
 * pile on the tabletop. Both steps share one light value, computed from the level at the position
 * derived from the table's block position. The number of copies comes from this renderer's
 * TablePotRenderer, fed the synced "potCount".
 */
package net.velnovio.mc.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.velnovio.client.render.TablePotRenderer;
import net.velnovio.mc.TableBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a table's game visuals through {@link TableGameRenderer}, then the staked pot as a pile
 * of item stacks sized by the shared {@link TablePotRenderer} counter.
 */
final class TablePotBer implements BlockEntityRenderer<TableBlockEntity> {

    private final TablePotRenderer counter = new TablePotRenderer();

    /**
     * The constructor keeps nothing from the provider context.
     */
    TablePotBer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(TableBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        // Without a level there is nothing to compute light from, so nothing is drawn.
        if (be.m_58904_() == null) return;
        int top = LevelRenderer.m_109541_(be.m_58904_(), be.m_58899_().m_7494_());
        TableGameRenderer.render(be, partialTick, pose, buffers, top);

        // A result of zero or less draws no pile, though the game visuals above are still drawn.
        int shown = counter.computeVisualItemCount(be.clientState().m_128451_("potCount"));
        if (shown <= 0) return;
        var id = ResourceLocation.m_135820_(be.clientState().m_128461_("potItem"));
        // An id that does not parse or is not registered skips the pile without error.
        if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) return;
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
        if (stack.m_41619_()) return;
        // Four stacks per layer in a 2x2 grid; each layer sits a little higher and is turned further.
        for (int i = 0; i < shown; i++) {
            // Stacks fill a 2×2 grid four at a time. For i = 5, layer 1 and cell 1 give offsets x
            // 0.60, y 1.03 and z 0.40, and an extra turn of 23 + 11 = 34 degrees.
            int layer = i / 4, cell = i % 4;
            // Each push is paired with the pop at the end of the loop, so one stack's translate,
            // turns and scale do not build up on the next.
            pose.m_85836_();
            pose.m_85837_(0.40 + (cell % 2) * 0.20, 1.01 + layer * 0.02, 0.40 + (cell / 2) * 0.20);
            pose.m_252781_(Axis.f_252529_.m_252977_(90.0f));
            pose.m_252781_(Axis.f_252403_.m_252977_(layer * 23 + cell * 11));
            pose.m_85841_(0.22f, 0.22f, 0.22f);
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, top,
                    OverlayTexture.f_118083_, pose, buffers, be.m_58904_(), (int) be.m_58899_().m_121878_() + i);
            pose.m_85849_();
        }
    }
}
