/*
 * Extension functions on QueryEngine answer size, emptiness, membership and position questions for
 * entity iterables. They use a direct query when the iterable is persistent or a Collection, and
 * otherwise walk it element by element. Null iterables count as empty, and contains falls back on
 * indexOf.
 */
@file:JvmName("QueryOperationsKt")

package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.query.QueryEngine
import jetbrains.exodus.query.StaticTypedEntityIterable

fun QueryEngine.getSize(iterable: Iterable<Entity>?): Int {
    val it = when (iterable) {
        is StaticTypedEntityIterable -> {
            // A StaticTypedEntityIterable whose instantiate() returns null counts as size 0.
            iterable.instantiate() ?: return 0
        }
        null -> return 0
        else -> iterable
    }
    if (it == EntityIterableBase.EMPTY) {
        return 0
    }
    if (it is EntityIterable) {
        // size() is a Long, and toInt() drops the high bits of counts above Int.MAX_VALUE.
        return it.size().toInt()
    }
    if (it is Collection<Entity>) {
        return it.size
    }
    return it.asSequence().count()
}

fun QueryEngine.isEmpty(iterable: Iterable<Entity>?): Boolean {
    if (iterable == null) {
        return true
    }
    if (iterable is Collection) {
        return iterable.isEmpty()
    }
    val it = toEntityIterable(iterable)
    if (isPersistentIterable(it))
        return (it as EntityIterable).isEmpty
    return !it.asSequence().any()
}

fun QueryEngine.contains(it: Iterable<Entity>, entity: Entity): Boolean {
    if (it is Collection<Entity>) {
        return it.contains(entity)
    }
    return indexOf(it, entity) >= 0
}

fun QueryEngine.indexOf(iterable: Iterable<Entity>?, entity: Entity?): Int {
    val it = toEntityIterable(iterable)
    if (entity != null && isPersistentIterable(it)) {
        // A null entity skips this branch and is searched in the sequence instead; an absent
        // entity yields -1.
        return (it as EntityIterableBase).source.indexOf(entity)
    }
    return it.asSequence().indexOf(entity)
}
