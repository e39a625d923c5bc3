// Stand-in for the store's utilities: the persistent class behind an entity.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.entitystore.Entity;

public class TransientStoreUtil {
    /** The persistent class instance of the entity's type, null for a type with none. */
    public static BasePersistentClassImpl getPersistentClassInstance(Entity entity) {
        return ((TransientEntityStoreImpl) entity.getStore()).getPersistentClass(entity.getType());
    }
}
