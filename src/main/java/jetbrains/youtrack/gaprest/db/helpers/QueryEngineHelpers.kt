package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * The query engine of the store that holds the entity; needs an attached entity.
 */
val DatabaseEntity.queryEngine: QueryEngine
    get() = entity.store.queryEngine
