/*
 * Wraps raw Xodus entities in DatabaseEntity subclasses and resolves enum constants. Each wrap
 * overload narrows down to the TransientEntity one, which builds the wrapper by reflection and
 * then attaches the entity through _setEntity. The map-based wrap first chooses the wrapper class
 * from the entity's persistent class. Enum constants are cached in the store by class name and id,
 * and each result is passed through the current session's newEntity.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import com.jetbrains.teamsys.dnq.database.EntityOperations
import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import com.jetbrains.teamsys.dnq.database.TransientStoreUtil
import javax.ws.rs.NotFoundException
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import kotlin.reflect.KClass

object XodusDatabase {
    fun <Target : DatabaseEntity> wrap(clazz: KClass<out Target>, entity: Entity, vararg args: Any): Target {
        return wrap(clazz.java, entity, *args)
    }

    fun <Target : DatabaseEntity> wrap(clazz: Class<out Target>, entity: Entity, vararg args: Any): Target {
        // The cast throws ClassCastException for an entity that is not a TransientEntity.
        return wrap(clazz, entity as TransientEntity, *args)
    }

    fun <Target : DatabaseEntity> wrap(clazz: Class<out Target>, entity: TransientEntity, vararg args: Any): Target {
        // Takes the first declared constructor whose parameter count equals args.size.
        // declaredConstructors has no defined order, so when several constructors match, which one
        // is used is not fixed. With no args, a no-argument constructor is required.
        for (cons in clazz.declaredConstructors) {
            if (cons.parameterTypes.size == args.size) {
                val result = cons.newInstance(*args) as DatabaseEntity
                result._setEntity(entity)
                return result as Target
            }
        }
        throw IllegalArgumentException("Class must have a constructor with ${args.size} parameters")
    }

    fun getName(name: String): String {
        // For example, "IssueImpl" becomes "Issue"; a name without the suffix is returned
        // unchanged.
        return name.removeSuffix("Impl")
    }

    fun getName(clazz: Class<out BasePersistentClassImpl>): String {
        return getName(clazz.simpleName)
    }

    fun getName(clazz: KClass<out BasePersistentClassImpl>): String {
        return getName(clazz.java)
    }

    fun wrap(types: Map<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>>, entity: Entity): DatabaseEntity {
        val mpsClazz = TransientStoreUtil.getPersistentClassInstance(entity)
                ?: throw IllegalArgumentException("No persistent class by name ${entity.type}")
        // Lookup uses the exact persistent class, so a subclass of a mapped class finds no entry.
        val c = types[mpsClazz.javaClass]
                ?: throw NotFoundException("Entity class mapping not configured for persistent class ${entity.type}")
        return wrap(c, entity)
    }

    internal fun findEntity(clazz: Class<out DatabaseEntity>, entity: TransientEntity): DatabaseEntity? {
        // A removed entity yields null instead of a wrapper.
        if (EntityOperations.isRemoved(entity)) {
            return null
        }
        return wrap(clazz, entity)
    }

    internal fun getOrCreateEnumValue(store: TransientEntityStoreImpl, className: String, id: String): TransientEntity {
        var entity = store.getCachedEnumValue(className, id)
        val currentSession = store.session
        if (entity == null) {
            // not cached yet: look the constant up by name and remember it in the store
            val it = currentSession.persistentTransaction.find(className, "__ENUM_CONST_NAME__", id).iterator()
            if (it.hasNext()) {
                val next = it.next()
                store.setCachedEnumValue(className, id, next)
                entity = next
            } else {
                throw IllegalStateException("Instance not created: $className.$id")
            }
        }
        return currentSession.newEntity(entity)
    }
}
