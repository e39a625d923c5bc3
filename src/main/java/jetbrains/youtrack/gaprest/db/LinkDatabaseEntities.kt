/*
 * Exposes one directed to-many link of a source entity as a mutable collection of typed targets.
 * Reads go through the link's current entity list, while add, remove and clear write the link
 * straight to the store.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.helpers.queryEngine

import kotlin.reflect.KClass

open class LinkDatabaseEntities<Source : DatabaseEntity, Target : DatabaseEntity>(
        val source: Source,
        val name: String,
        override val entityType: KClass<out Target>) : DatabaseEntities<Target>, MutableCollection<Target> {
    override val queryEngine = source.queryEngine
    /**
     * Recomputed on each access, so iteration shows the link as stored at that moment rather than
     * a saved snapshot.
     */
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)

    /**
     * Always returns true, whether or not the element was already linked, because the result of
     * the link call is never checked.
     */
    override fun add(element: Target): Boolean {
        DirectedAssociationSemantics.createToMany(unwrapSource(source), name, unwrapTarget(element))
        return true
    }

    override fun remove(element: Target): Boolean {
        DirectedAssociationSemantics.removeToMany(unwrapSource(source), name, unwrapTarget(element))
        return true
    }

    override fun clear() {
        DirectedAssociationSemantics.clearToMany(unwrapSource(source), name)
    }
}
