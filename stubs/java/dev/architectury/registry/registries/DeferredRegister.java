// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/** Entries of one mod for one registry, created and registered in call order by {@link #register()}. */
public class DeferredRegister<T> {

    private final String modId;
    private final Registry<T> registry;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(String modId, Registry<T> registry) {
        this.modId = modId;
        this.registry = registry;
    }

    public static <T> DeferredRegister<T> create(String modId, Registry<T> registry) {
        return new DeferredRegister<>(modId, registry);
    }

    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>();
        entries.add(() -> {
            entry.value = supplier.get();
            registry.register(new ResourceLocation(modId, id), entry.value);
        });
        return entry;
    }

    public void register() {
        entries.forEach(Runnable::run);
    }
}
