// Stand-in for the store's one-ended links: only the source's link changes.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

public class DirectedAssociationSemantics {
    public static void createToMany(Entity source, String name, Entity target) {
        source.getLinks(name).add(target);
    }

    public static void removeToMany(Entity source, String name, Entity target) {
        source.getLinks(name).remove(target);
    }

    public static void clearToMany(Entity source, String name) {
        source.getLinks(name).clear();
    }

    /** Points the to-one link at target; null unsets it. */
    public static void setToOne(Entity source, String name, Entity target) {
        clearToMany(source, name);
        if (target != null) createToMany(source, name, target);
    }
}
