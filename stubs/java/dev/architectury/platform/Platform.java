// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.platform;

import java.nio.file.Path;

public final class Platform {

    /** The game's config folder; the stand-in's game folder is ./run, as in a development run. */
    public static Path getConfigFolder() {
        return Path.of("run", "config");
    }

    private Platform() {}
}
