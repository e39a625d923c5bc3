package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.entitystore.Entity

/**
 * Wraps each stored entity as the collection's entity type; remove is not supported.
 */
class DatabaseEntityIterator<Target : DatabaseEntity>(val entities: DatabaseEntities<Target>, val iterator: Iterator<Entity>) : MutableIterator<Target> {
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): Target = entities.wrapTarget(entities.entityType, iterator.next())
    override fun remove() = throw UnsupportedOperationException()
}
