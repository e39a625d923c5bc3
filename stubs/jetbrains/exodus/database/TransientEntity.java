// Stand-in for the store's TransientEntity: an entity held in memory, equal to another by id.
package jetbrains.exodus.database;

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.PersistentEntityId;

public class TransientEntity implements Entity {
    private final TransientEntityStoreImpl store;
    private final String type;
    private final PersistentEntityId id;
    private final Map<String, Comparable<?>> properties = new HashMap<>();
    private final Map<String, Set<Entity>> links = new HashMap<>();
    private boolean removed;

    public TransientEntity(TransientEntityStoreImpl store, String type, PersistentEntityId id) {
        this.store = store;
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public PersistentEntityId getId() {
        return id;
    }

    public TransientEntityStoreImpl getStore() {
        return store;
    }

    public Comparable<?> getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Comparable<?> value) {
        properties.put(name, value);
    }

    /**
     * Xodus's getLinks gives a read-only EntityIterable, changed through addLink and deleteLink;
     * this stub returns a live mutable set, stored empty on first read.
     */
    public Set<Entity> getLinks(String name) {
        return links.computeIfAbsent(name, n -> new LinkedHashSet<>());
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Entity entity && id.equals(entity.getId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return type + "[" + id + "]";
    }
}
