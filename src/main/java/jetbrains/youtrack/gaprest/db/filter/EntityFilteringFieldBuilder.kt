/*
 * Collects filtering cases for one named field in the order they are added, then builds an
 * EntityFilteringField over a copy of them, so later adds leave built fields unchanged.
 */
package jetbrains.youtrack.gaprest.db.filter

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.filter.field.EntityFilteringField
import jetbrains.youtrack.gaprest.db.filter.field.FilteringFieldValue

class EntityFilteringFieldBuilder(val name: String) {
    private val cases = mutableListOf<FilteringFieldValue<Entity>>()

    fun add(case: FilteringFieldValue<Entity>) {
        cases.add(case)
    }

    fun build(queryEngine: QueryEngine): EntityFilteringField = EntityFilteringField(name, queryEngine, cases.toList().asSequence())
}
