// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/** Named values; a missing or other-typed key reads as "", 0, false or an empty list or array. */
public class CompoundTag implements Tag {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128362_(String key, UUID value) { values.put(key, value); }
    public void m_128365_(String key, Tag value) { values.put(key, value); }
    public void m_128382_(String key, byte[] value) { values.put(key, value.clone()); }

    public void m_128408_(String key, List<Integer> value) {
        values.put(key, value.stream().mapToInt(Integer::intValue).toArray());
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public boolean m_128403_(String key) { return values.get(key) instanceof UUID; }
    public UUID m_128342_(String key) { return (UUID) values.get(key); }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int m_128451_(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    /**
     * Returns a copy of the stored array, unlike Minecraft, which hands back the array held in its
     * tag.
     */
    public int[] m_128465_(String key) { return values.get(key) instanceof int[] a ? a.clone() : new int[0]; }
    public byte[] m_128463_(String key) { return values.get(key) instanceof byte[] a ? a.clone() : new byte[0]; }

    /** The list under {@code key}; type 10 asks for a list of compounds. */
    public ListTag m_128437_(String key, int type) {
        // Only type 10 is checked in this stub; Minecraft gives an empty list for any non-empty
        // list whose element type differs from the one asked for.
        if (values.get(key) instanceof ListTag list
                && (type != 10 || list.stream().allMatch(CompoundTag.class::isInstance))) return list;
        return new ListTag();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.m_6426_()
                : v instanceof int[] a ? a.clone() : v instanceof byte[] b ? b.clone() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.keySet().equals(other.values.keySet())
                && values.keySet().stream().allMatch(k -> Objects.deepEquals(values.get(k), other.values.get(k)));
    }

    @Override
    public int hashCode() {
        return values.entrySet().stream()
                .mapToInt(e -> e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[] {e.getValue()})).sum();
    }
}
