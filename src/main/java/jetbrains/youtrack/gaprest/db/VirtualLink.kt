/*
 * Presents the reverse side of a to-one link as a mutable collection. Its members are the name
 * entities whose oppositeName link points at source, and they are re-queried on each read of
 * iterable. add and remove set or clear that link on the element itself, so membership is stored
 * in the targets.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.helpers.queryEngine
import kotlin.reflect.KClass

open class VirtualLink<Self : DatabaseEntity, Target : DatabaseEntity>(val source: Self, val name: String,
                                                                       val oppositeName: String, override val entityType: KClass<out Target>) : DatabaseEntities<Target>, MutableCollection<Target> {

    final override val queryEngine: QueryEngine

    init {
        queryEngine = source.queryEngine
    }

    override val iterable: Iterable<Entity>
        get() = source.queryEngine.query(name, LinkEqual(oppositeName, unwrapSource(source)))

    override fun add(element: Target): Boolean {
        // Returns true even when the element was already a member.
        DirectedAssociationSemantics.setToOne(unwrapTarget(element), oppositeName, unwrapSource(source))
        return true
    }

    override fun remove(element: Target): Boolean {
        // Without this check, removing a non-member would clear its link to some other entity.
        if (!contains(element)) return false
        DirectedAssociationSemantics.setToOne(unwrapTarget(element), oppositeName, null)
        return true
    }

    override fun clear() {
        iterable.forEach { DirectedAssociationSemantics.setToOne(it, oppositeName, null) }
    }
}
