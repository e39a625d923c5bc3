/*
 * Describes a filterable field whose name checks and name suggestions come from its field cases.
 */
package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameContext
import jetbrains.gap.filter.query.context.NameOption

interface FilteringField<E> : NameContext {
    override val name: String
    override val description: String?
        get() = null
    override val primary: Boolean
        get() = false
    override val identity: Boolean
        get() = false
    val range: Boolean

    val fieldCases: Sequence<FilteringFieldValue<E>>

    fun filter(value: String): Iterable<E>

    /**
     * A name is valid if any case accepts it, so a field with no cases accepts no name.
     */
    override fun isValid(name: String): Boolean = fieldCases.any{it.isValid(name)}
    /**
     * Suggestions from all cases are concatenated in case order.
     */
    override fun getNameOptions(prefix: String): Iterable<NameOption> =
            fieldCases.flatMap{it.suggest(prefix)}.asIterable()
}
