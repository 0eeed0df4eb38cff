// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** How a texture is drawn: cut out or see-through. */
public record RenderType(ResourceLocation texture, boolean translucent) {

    public static RenderType m_110452_(ResourceLocation texture) {
        return new RenderType(texture, false);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType(texture, true);
    }
}
