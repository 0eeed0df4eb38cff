// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

/** An entry of a {@link DeferredRegister}, there once the register has run. */
public class RegistrySupplier<T> implements Supplier<T> {

    T value;

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Not registered yet");
        return value;
    }
}
