// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The screen overlay; {@link #lines} keeps the text drawn, shapes are not drawn. */
public class GuiGraphics {

    public final List<String> lines = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public void m_280637_(int x, int y, int width, int height, int color) {}

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        lines.add(text.getString());
        return x + font.m_92852_(text);
    }
}
