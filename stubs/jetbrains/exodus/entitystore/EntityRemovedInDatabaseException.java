// Stand-in for the entity store's error for an id with no entity behind it.
package jetbrains.exodus.entitystore;

public class EntityRemovedInDatabaseException extends RuntimeException {
    public EntityRemovedInDatabaseException(PersistentEntityId id) {
        super("No entity with id " + id);
    }
}
