// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.client.gui.GuiGraphics;

public final class ClientGuiEvent {

    /** Fired when the in-game overlay is drawn. */
    public static final Event<RenderHud> RENDER_HUD = new Event<>();

    public interface RenderHud {
        void renderHud(GuiGraphics graphics, float tickDelta);
    }

    private ClientGuiEvent() {}
}
