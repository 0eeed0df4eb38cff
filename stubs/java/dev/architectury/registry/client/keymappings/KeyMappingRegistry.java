// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.registry.client.keymappings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {

    /** The registered keys, shown in the controls screen. */
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public static void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }

    private KeyMappingRegistry() {}
}
