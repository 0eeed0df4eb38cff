// Stand-in for Architectury, which no reachable registry serves: only what the mod calls.
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;

/** Listeners kept for the host to fire. */
public class Event<T> {

    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
