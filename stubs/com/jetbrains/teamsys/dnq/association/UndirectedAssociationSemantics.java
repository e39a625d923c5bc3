// Stand-in for the store's two-ended links: both ends change together.
package com.jetbrains.teamsys.dnq.association;

import java.util.List;
import jetbrains.exodus.entitystore.Entity;

public class UndirectedAssociationSemantics {
    /** many's to-one link oppositeName points back at one; many leaves an earlier owner. */
    public static void createOneToMany(Entity one, String manyName, String oneName, Entity many) {
        for (Entity owner : List.copyOf(many.getLinks(oneName))) owner.getLinks(manyName).remove(many);
        DirectedAssociationSemantics.setToOne(many, oneName, one);
        one.getLinks(manyName).add(many);
    }

    public static void removeOneToMany(Entity one, String manyName, String oneName, Entity many) {
        one.getLinks(manyName).remove(many);
        many.getLinks(oneName).remove(one);
    }

    public static void clearOneToMany(Entity one, String manyName, String oneName) {
        for (Entity many : List.copyOf(one.getLinks(manyName))) removeOneToMany(one, manyName, oneName, many);
    }

    public static void createManyToMany(Entity e1, String e1Name, String e2Name, Entity e2) {
        e1.getLinks(e1Name).add(e2);
        e2.getLinks(e2Name).add(e1);
    }

    public static void removeManyToMany(Entity e1, String e1Name, String e2Name, Entity e2) {
        removeOneToMany(e1, e1Name, e2Name, e2);
    }

    public static void clearManyToMany(Entity e1, String e1Name, String e2Name) {
        clearOneToMany(e1, e1Name, e2Name);
    }
}
