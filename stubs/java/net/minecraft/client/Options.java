// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.client;

/** The client's settings. */
public class Options {

    /** The GUI is hidden (F1). */
    public boolean f_92062_;
    /** The debug screen is open (F3). */
    public boolean f_92063_;
}
