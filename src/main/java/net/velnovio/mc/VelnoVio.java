package net.velnovio.mc;

import dev.architectury.platform.Platform;

import net.velnovio.game.TableConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's common start, called by each loader's entry point. */
public final class VelnoVio {

    public static final Logger LOGGER = LoggerFactory.getLogger("VelnoVio");

    private VelnoVio() {}

    public static void init() {
        // The settings file is written with its commented defaults on the first start.
        TableConfig.set(TableConfig.load(Platform.getConfigFolder().resolve("velnovio.properties")));
        ModRegistry.register();
        ModNetwork.init();
    }
}
