/*
 * Exposes a one-to-many link as a mutable collection, where each target links back to the source
 * through a named opposite link. Reads follow only the forward link name. Add, remove and clear
 * pass both names, so the undirected association calls handle the two ends together.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.helpers.queryEngine

import kotlin.reflect.KClass

open class LinkDatabaseEntitiesBidirectional<Source : DatabaseEntity, Target : DatabaseEntity>(
        val source: Source,
        val name: String,
        val oppositeName: String,
        override val entityType: KClass<out Target>) : DatabaseEntities<Target>, MutableCollection<Target> {
    override val queryEngine = source.queryEngine
    /**
     * Reads the forward side only, fresh on each access.
     */
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)

    /**
     * Returns true unconditionally, so callers cannot tell whether the link actually changed.
     */
    override fun add(element: Target): Boolean {
        UndirectedAssociationSemantics.createOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
        return true
    }

    override fun remove(element: Target): Boolean {
        UndirectedAssociationSemantics.removeOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
        return true
    }

    /**
     * Passes oppositeName as well, so the clear goes through the paired one-to-many call instead
     * of touching only the forward list.
     */
    override fun clear() {
        UndirectedAssociationSemantics.clearOneToMany(unwrapSource(source), name, oppositeName)
    }
}
