// Stand-in for the transactional entity store's interface.
package jetbrains.exodus.database;

import jetbrains.exodus.query.QueryEngine;

public interface TransientEntityStore {
    /** The session bound to the calling thread, or null. */
    TransientStoreSession getThreadSession();

    QueryEngine getQueryEngine();
}
