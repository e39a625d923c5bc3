// Stand-in for the store's query engine: lazy queries over the in-memory store's live entities.
package jetbrains.exodus.query;

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl;
import java.util.LinkedHashSet;
import java.util.Set;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;

public class QueryEngine {
    private final TransientEntityStoreImpl store;

    public QueryEngine(TransientEntityStoreImpl store) {
        this.store = store;
    }

    /** A typed iterable's entities, null as the empty iterable, anything else as it is. */
    public Iterable<Entity> toEntityIterable(Iterable<Entity> iterable) {
        if (iterable == null) return EntityIterableBase.EMPTY;
        return iterable instanceof StaticTypedEntityIterable typed ? typed.instantiate() : iterable;
    }

    public boolean isPersistentIterable(Iterable<Entity> iterable) {
        return iterable instanceof EntityIterableBase;
    }

    /**
     * Both inputs are read at once into a fixed list here, whereas a Xodus union is a lazy
     * iterable evaluated when iterated.
     */
    public Iterable<Entity> union(Iterable<Entity> left, Iterable<Entity> right) {
        Set<Entity> all = new LinkedHashSet<>();
        left.forEach(all::add);
        right.forEach(all::add);
        return new EntityIterableBase(all);
    }

    public Iterable<Entity> query(String entityType, LinkEqual link) {
        return new StaticTypedEntityIterable(() -> new EntityIterableBase(store.getEntities(entityType).stream()
                .filter(entity -> entity.getLinks(link.name()).contains(link.target())).toList()));
    }

    public Iterable<Entity> queryGetAll(String entityType) {
        return new StaticTypedEntityIterable(() -> new EntityIterableBase(store.getEntities(entityType)));
    }
}
