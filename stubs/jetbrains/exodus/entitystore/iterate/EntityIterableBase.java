// Stand-in for the entity store's own iterables: a fixed list of entities.
package jetbrains.exodus.entitystore.iterate;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterable;

public class EntityIterableBase implements EntityIterable {
    public static final EntityIterableBase EMPTY = new EntityIterableBase(List.of());

    private final List<Entity> entities;

    public EntityIterableBase(Collection<? extends Entity> entities) {
        this.entities = List.copyOf(entities);
    }

    /** The iterable the store answers from; a list-backed one is its own. */
    public EntityIterableBase getSource() {
        return this;
    }

    public int indexOf(Entity entity) {
        return entities.indexOf(entity);
    }

    public long size() {
        return entities.size();
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    public Iterator<Entity> iterator() {
        return entities.iterator();
    }
}
