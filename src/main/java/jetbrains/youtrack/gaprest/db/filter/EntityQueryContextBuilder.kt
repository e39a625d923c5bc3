/*
 * Collects per-field filter builders and one hash-field builder through DSL-style blocks, then
 * builds them into an EntityQueryContext bound to a QueryEngine; fields and the hash builder can
 * be configured in any order before build.
 */
package jetbrains.youtrack.gaprest.db.filter

import jetbrains.exodus.query.QueryEngine
import jetbrains.gap.filter.query.execute.Executor
import jetbrains.youtrack.gaprest.db.filter.field.FilteringField

class EntityQueryContextBuilder {
    private val hashBuilder: EntityFilteringFieldBuilder = EntityFilteringFieldBuilder(Executor.HASH_FIELD_NAME)
    private val fieldBuilders = LinkedHashMap<String, EntityFilteringFieldBuilder>()

    fun hash(fn: EntityFilteringFieldBuilder.() -> Unit) {
        fn(hashBuilder)
    }

    fun field(name: String, fn: EntityFilteringFieldBuilder.() -> Unit) {
        // Keys are lowercased, so "State" and "state" share one builder, which keeps the spelling
        // of the first call; later blocks add to it.
        val key = name.toLowerCase()
        val fieldBuilder = fieldBuilders.getOrPut(key, { EntityFilteringFieldBuilder(name) })
        fn(fieldBuilder)
    }

    fun build(queryEngine: QueryEngine): EntityQueryContext {
        // LinkedHashMap keeps the order fields were first declared.
        val fields = fieldBuilders.values.map { it.build(queryEngine) }
        return EntityQueryContext(fields.asSequence(),  hashBuilder.build(queryEngine))
    }
}
