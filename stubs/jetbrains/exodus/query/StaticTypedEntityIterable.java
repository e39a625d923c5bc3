// Stand-in for the query engine's lazy iterable: its query runs each time it is instantiated.
package jetbrains.exodus.query;

import java.util.Iterator;
import java.util.function.Supplier;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;

public class StaticTypedEntityIterable implements Iterable<Entity> {
    private final Supplier<EntityIterableBase> query;

    public StaticTypedEntityIterable(Supplier<EntityIterableBase> query) {
        this.query = query;
    }

    public EntityIterableBase instantiate() {
        return query.get();
    }

    public Iterator<Entity> iterator() {
        return instantiate().iterator();
    }
}
