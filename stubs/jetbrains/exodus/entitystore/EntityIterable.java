// Stand-in for the entity store's iterable of entities.
package jetbrains.exodus.entitystore;

public interface EntityIterable extends Iterable<Entity> {
    long size();

    boolean isEmpty();
}
