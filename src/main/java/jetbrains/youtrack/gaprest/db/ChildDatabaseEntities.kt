/*
 * Presents the to-many link called name on a source entity as a live mutable collection of Target
 * wrappers. Members are read through AssociationSemantics and changed through aggregation
 * one-to-many links whose back link is oppositeName.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import com.jetbrains.teamsys.dnq.association.AssociationSemantics

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.helpers.queryEngine

import kotlin.reflect.KClass

class ChildDatabaseEntities<Source : DatabaseEntity, Target : DatabaseEntity>(val source: Source, val name: String, val oppositeName: String, override val entityType: KClass<out Target>) : DatabaseEntities<Target> {
    /**
     * Taken once from the source at construction, while iterable re-reads the link on every
     * access.
     */
    override val queryEngine: QueryEngine = source.queryEngine
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)

    /**
     * Reports true on every call, whatever createOneToMany found.
     */
    override fun add(element: Target): Boolean {
        AggregationAssociationSemantics.createOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
        return true
    }

    override fun remove(element: Target): Boolean {
        AggregationAssociationSemantics.removeOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
        return true
    }

    override fun clear() = AggregationAssociationSemantics.clearOneToMany(unwrapSource(source), name)
}
