// Stand-in for the transactional entity store's interface.
package jetbrains.exodus.database;

public interface TransientEntityStore {
    /** The session bound to the calling thread, or null. */
    TransientStoreSession getThreadSession();
}
