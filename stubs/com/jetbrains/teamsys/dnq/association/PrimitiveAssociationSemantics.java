// Stand-in for the store's property access.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

public class PrimitiveAssociationSemantics {
    @SuppressWarnings("unchecked")
    public static <T> T get(Entity entity, String name, Class<T> type, T defaultValue) {
        Comparable<?> value = entity.getProperty(name);
        return value == null ? defaultValue : (T) value;
    }

    public static void set(Entity entity, String name, Comparable<?> value, Class<?> type) {
        entity.setProperty(name, value);
    }
}
