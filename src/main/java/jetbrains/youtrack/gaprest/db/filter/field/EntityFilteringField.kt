/*
 * Matches entities for one field by letting each field case filter the value and merging all case
 * results with the query engine's union.
 */
package jetbrains.youtrack.gaprest.db.filter.field

import com.jetbrains.teamsys.dnq.database.UniversalEmptyEntityIterable
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine

class EntityFilteringField(override val name: String,
                           val queryEngine: QueryEngine,
                           override val fieldCases: Sequence<FilteringFieldValue<Entity>>) : FilteringField<Entity> {

    override val range: Boolean
        get() = false

    override fun filter(value: String): Iterable<Entity> {
        val empty: Iterable<Entity> = UniversalEmptyEntityIterable.INSTANCE
        // A case returning null adds the empty iterable, so a field with no cases yields an empty
        // result.
        return fieldCases.map{it.filter(value) ?: empty}
                .fold(empty, { e1, e2 ->  queryEngine.union(e1, e2) })
    }
}
