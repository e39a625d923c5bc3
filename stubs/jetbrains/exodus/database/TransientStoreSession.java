// Stand-in for the store's session: creates, resolves and finds the in-memory store's entities.
package jetbrains.exodus.database;

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.PersistentEntityId;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;

public class TransientStoreSession {
    private final TransientEntityStoreImpl store;

    public TransientStoreSession(TransientEntityStoreImpl store) {
        this.store = store;
    }

    public TransientEntityStoreImpl getStore() {
        return store;
    }

    public TransientEntity newEntity(String type) {
        return store.newEntity(type);
    }

    /** The session's entity for a stored one: sessions share the store's entities. */
    public TransientEntity newEntity(Entity entity) {
        return store.getEntity(entity.getId());
    }

    public Entity getEntity(PersistentEntityId id) {
        return store.getEntity(id);
    }

    public PersistentEntityId toEntityId(String id) {
        return PersistentEntityId.toEntityId(id);
    }

    /** The store has no layer below the session, so the session answers the finds itself. */
    public TransientStoreSession getPersistentTransaction() {
        return this;
    }

    public EntityIterable find(String type, String propertyName, Comparable<?> value) {
        return new EntityIterableBase(store.getEntities(type).stream()
                .filter(entity -> value.equals(entity.getProperty(propertyName))).toList());
    }
}
