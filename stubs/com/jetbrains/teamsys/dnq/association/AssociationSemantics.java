// Stand-in for the store's link reads: a to-many link as the live entities it holds now.
package com.jetbrains.teamsys.dnq.association;

import com.jetbrains.teamsys.dnq.database.EntityOperations;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;

public class AssociationSemantics {
    public static Iterable<Entity> getToMany(Entity source, String name) {
        return new EntityIterableBase(source.getLinks(name).stream().filter(entity -> !EntityOperations.isRemoved(entity)).toList());
    }
}
