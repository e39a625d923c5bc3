/*
 * Wraps a many-to-many link between a source and its targets, paired with an opposite link name,
 * as a mutable collection. Iteration reads the forward link again on each access. Add, remove and
 * clear delegate to the undirected many-to-many calls, passing both link names.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.helpers.queryEngine

import kotlin.reflect.KClass

open class LinkDatabaseEntitiesManyToMany<Source : DatabaseEntity, Target : DatabaseEntity>(
        val source: Source,
        val name: String,
        val oppositeName: String,
        override val entityType: KClass<out Target>) :
        DatabaseEntities<Target>, MutableCollection<Target> {
    override val queryEngine = source.queryEngine
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)

    /**
     * Returns true regardless of whether the pair was already linked.
     */
    override fun add(element: Target): Boolean {
        UndirectedAssociationSemantics.createManyToMany(unwrapSource(source), name, oppositeName, unwrapSource(element))
        return true
    }

    override fun remove(element: Target): Boolean {
        UndirectedAssociationSemantics.removeManyToMany(unwrapSource(source), name, oppositeName, unwrapSource(element))
        return true
    }

    /**
     * Uses both link names, so the opposite side is cleared through the same call.
     */
    override fun clear() {
        UndirectedAssociationSemantics.clearManyToMany(unwrapSource(source), name, oppositeName)
    }
}
