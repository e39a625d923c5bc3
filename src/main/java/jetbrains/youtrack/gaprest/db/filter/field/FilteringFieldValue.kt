package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameOption

/**
 * One case of a filtering field; filter gives null when the case does not apply to the value.
 */
interface FilteringFieldValue<E> {
    fun filter(value: String): Iterable<E>?
    fun isValid(name: String): Boolean
    fun suggest(prefix: String): Iterable<NameOption>
}
