/*
 * Gives a database result set the MutableCollection and Sequence contracts. Count, emptiness and
 * membership are answered by the QueryEngine over the raw iterable, and iteration hands the raw
 * entity iterator to DatabaseEntityIterator together with this collection.
 */
package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine

import kotlin.reflect.KClass
import kotlin.sequences.Sequence

interface DatabaseEntities<Target : DatabaseEntity> : MutableCollection<Target>, Sequence<Target> {
    val queryEngine: QueryEngine
    val entityType: KClass<out Target>
    val iterable: Iterable<Entity>

    override val size: Int get() = queryEngine.getSize(iterable)
    override fun isEmpty(): Boolean = queryEngine.isEmpty(iterable)
    override fun contains(element: Target): Boolean = queryEngine.contains(iterable, unwrapSource(element))
    /**
     * containsAll here and retainAll below throw UnsupportedOperationException.
     */
    override fun containsAll(elements: Collection<Target>): Boolean = throw UnsupportedOperationException()
    override fun iterator(): MutableIterator<Target> = DatabaseEntityIterator(this, iterable.iterator())
    /**
     * add is evaluated before the or, so every element is added; with mod first, short-circuiting
     * would skip each element after the first change. For example, three new elements run add
     * three times and give true.
     */
    override fun addAll(elements: Collection<Target>): Boolean = elements.fold(false) { mod, element -> add(element) || mod }
    override fun removeAll(elements: Collection<Target>): Boolean = elements.fold(false) { mod, element -> remove(element) || mod }

    override fun retainAll(elements: Collection<Target>): Boolean = throw UnsupportedOperationException()

    // Helper functions
    fun unwrapSource(source: DatabaseEntity): Entity = source.entity
    fun unwrapTarget(target: DatabaseEntity): Entity = target.entity
    fun wrapTarget(type: KClass<out Target>, entity: Entity): Target = XodusDatabase.wrap(type, entity)
}
