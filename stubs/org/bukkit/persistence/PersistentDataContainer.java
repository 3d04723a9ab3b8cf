// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit.persistence;

import java.util.Map;

import org.bukkit.NamespacedKey;

/** A view of the values that an item's meta keeps. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values;

    public PersistentDataContainer(Map<NamespacedKey, Object> values) {
        this.values = values;
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return type.complexType().isInstance(values.get(key));
    }
}
