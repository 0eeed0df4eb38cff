// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/** A key binding; the host queues its presses with {@link #click()}. */
public class KeyMapping {

    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    /** Takes one queued press; false when none is left. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The bound key's name: its character, or its code for keys without one. */
    public Component m_90863_() {
        return Component.m_237113_(key > 32 && key < 127 ? String.valueOf((char) key) : "#" + key);
    }

    public void click() {
        clicks++;
    }
}
