// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {

    public enum Type { KEYSYM }

    private InputConstants() {}
}
