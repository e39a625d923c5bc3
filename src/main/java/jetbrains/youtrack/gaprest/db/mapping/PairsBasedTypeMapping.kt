package jetbrains.youtrack.gaprest.db.mapping

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The first pair is the super type; an entity is wrapped by the wrapper of its exact persistent class.
 */
class PairsBasedTypeMapping(vararg pairs: Pair<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>>) : TypeMapping {
    private val types = linkedMapOf(*pairs)
    override val superType = pairs.first()

    override fun wrap(entity: Entity): DatabaseEntity = XodusDatabase.wrap(types, entity)
}
