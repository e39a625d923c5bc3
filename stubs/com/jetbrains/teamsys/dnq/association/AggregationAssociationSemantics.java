// Stand-in for the store's parent-child links, kept as the one-to-many form.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

public class AggregationAssociationSemantics {
    public static void createOneToMany(Entity parent, String childrenName, String parentName, Entity child) {
        UndirectedAssociationSemantics.createOneToMany(parent, childrenName, parentName, child);
    }

    public static void removeOneToMany(Entity parent, String childrenName, String parentName, Entity child) {
        UndirectedAssociationSemantics.removeOneToMany(parent, childrenName, parentName, child);
    }

    /** With no parent link name, only the parent's side is cleared. */
    public static void clearOneToMany(Entity parent, String childrenName) {
        DirectedAssociationSemantics.clearToMany(parent, childrenName);
    }
}
