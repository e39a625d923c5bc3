/*
 * Resolves an entity reference sent by a client to a live stored entity. Both overloads that take
 * only a T route into the three-argument doFind, passing the reference's source class so that the
 * found entity is wrapped as that type. The lookup always runs in the parent's session.
 */
package jetbrains.youtrack.gaprest.db.resource

import com.jetbrains.teamsys.dnq.database.EntityOperations
import javax.ws.rs.BadRequestException
import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.components.impl.link.FindComponent
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface XodusEntityFinder<ParentType : DatabaseEntity, T : DatabaseEntity> : FindComponent<T> {
    val parent: ParentType

    fun doFind(value: T) = doFind(parent, value, value.sourceClazz())

    @Deprecated("Use doFind without parent instead", ReplaceWith("doFind(value)"))
    fun doFind(parent: ParentType, value: T) = doFind(parent, value, value.sourceClazz())

    fun doFind(parent: ParentType, value: DatabaseEntity, clazz: Class<out T>): T? {
        // An id is required; without one the request fails as a bad request instead of returning
        // null.
        if (!value.provides(DatabaseEntity::id)) {
            throw BadRequestException("Cannot find database entity without id")
        }
        val session = parent.session
        val result = try {
            session.getEntity(session.toEntityId(value.id)) as TransientEntity
        } catch (e: IllegalArgumentException) {
            return null
        }
        // Entities that are marked removed are also reported as not found, so callers never
        // receive a deleted entity.
        if (EntityOperations.isRemoved(result)) return null
        return XodusDatabase.wrap(clazz, result)
    }
}
