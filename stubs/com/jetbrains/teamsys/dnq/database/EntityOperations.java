// Stand-in for the store's entity operations: removal marks the entity, which then drops out of links and queries.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.entitystore.Entity;

public class EntityOperations {
    public static void remove(Entity entity) {
        ((TransientEntity) entity).markRemoved();
    }

    public static boolean isRemoved(Entity entity) {
        return ((TransientEntity) entity).isRemoved();
    }
}
