/*
 * Holds the filtering fields and hash field of a query context; new runs a builder block on
 * EntityQueryContextBuilder, then builds the context with the given query engine.
 */
package jetbrains.youtrack.gaprest.db.filter

import jetbrains.exodus.query.QueryEngine
import jetbrains.gap.filter.query.context.QueryContext
import jetbrains.youtrack.gaprest.db.filter.field.EntityFilteringField

class EntityQueryContext(val fields: Sequence<EntityFilteringField>, val hashField: EntityFilteringField) : QueryContext {
    companion object {
        fun new(queryEngine: QueryEngine, fn: EntityQueryContextBuilder.() -> Unit): EntityQueryContext =
                EntityQueryContextBuilder().apply(fn).build(queryEngine)
    }
}
