// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {

    private final Camera camera = new Camera();

    public Camera m_109153_() {
        return camera;
    }
}
