// Stand-in for the entity store's Entity: a stored entity with its properties and links.
package jetbrains.exodus.entitystore;

import java.util.Set;
import jetbrains.exodus.database.TransientEntityStore;

public interface Entity {
    String getType();

    PersistentEntityId getId();

    TransientEntityStore getStore();

    Comparable<?> getProperty(String name);

    void setProperty(String name, Comparable<?> value);

    /** The live set of entities under the link name; a to-one link holds at most one. */
    Set<Entity> getLinks(String name);
}
