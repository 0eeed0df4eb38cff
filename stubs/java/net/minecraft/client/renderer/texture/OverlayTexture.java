// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {

    /** No hurt or white flash overlay. */
    public static final int f_118083_ = 0;

    private OverlayTexture() {}
}
