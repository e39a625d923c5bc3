/*
 * Names a super type, a persistent class paired with its wrapper class, and turns a stored entity
 * into a wrapper.
 */
package jetbrains.youtrack.gaprest.db.mapping

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity

interface TypeMapping {
    val superType: Pair<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>>
    fun wrap(entity: Entity): DatabaseEntity
}
