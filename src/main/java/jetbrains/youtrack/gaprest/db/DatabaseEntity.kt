/*
 * Base for entity wrappers that bind one TransientEntity through _setEntity; until then entity,
 * session, id, property access and delete throw IllegalStateException. Equality and hashing follow
 * the bound entity, and typed property delegates come from the inherited DelegateProvider helpers
 * with zero-like defaults.
 */
package jetbrains.youtrack.gaprest.db

import com.fasterxml.jackson.annotation.JsonIgnore
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.database.EntityOperations

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.DelegateProvider

abstract class DatabaseEntity : DelegateProvider<DatabaseEntity>() {
    /**
     * Null until _setEntity is called.
     */
    private var __entity__: TransientEntity? = null
    @get:JsonIgnore
    val entity: TransientEntity get() = __entity__ ?: throw IllegalStateException("Entity is not saved")
    /**
     * Needs a bound entity to reach its store, and fails when the current thread has no session.
     */
    @get:JsonIgnore
    val session: TransientStoreSession get() = entity.store.threadSession ?: throw IllegalStateException("No current session")

    abstract val entityType: String
    open val id: String get() = entity.id.toString()

    /**
     * Creates a new entity in the current thread's session, typed by the runtime class's simple
     * name, so a subclass named Project creates an entity of type Project.
     */
    open fun constructor(vararg args: Any?): TransientEntity = session.newEntity(javaClass.simpleName)
    override fun equals(other: Any?): Boolean {
        val otherSource = other as? DatabaseEntity ?: return false
        val entity = __entity__
        val otherEntity = otherSource.__entity__
        // Two distinct wrappers bound to the same entity are equal; if either is unbound, the
        // superclass equality decides.
        if (entity != null && otherEntity != null)
            return entity == otherEntity
        return super.equals(other)
    }

    override fun hashCode(): Int {
        val entity = __entity__
        // Matches equals by hashing the bound entity, so the value changes once _setEntity binds
        // one.
        return if (entity != null)
            entity.hashCode()
        else
            super.hashCode()
    }

    /**
     * Each wrapper hands doCreateDelegate a lambda with its type's zero value: 0, 0, false, 0L or
     * an empty string.
     */
    open fun <Self : DatabaseEntity> doCreateIntWrapper(initializer: (() -> Int)? = null): Delegate<Self, Int> = doCreateDelegate<Self, Int> { 0 }
    open fun <Self : DatabaseEntity> doCreateByteWrapper(initializer: (() -> Byte)? = null): Delegate<Self, Byte> = doCreateDelegate<Self, Byte> { 0.toByte() }
    open fun <Self : DatabaseEntity> doCreateBooleanWrapper(initializer: (() -> Boolean)? = null): Delegate<Self, Boolean> = doCreateDelegate<Self, Boolean> { false }
    open fun <Self : DatabaseEntity> doCreateLongWrapper(initializer: (() -> Long)? = null): Delegate<Self, Long> = doCreateDelegate<Self, Long> { 0L }
    open fun <Self : DatabaseEntity> doCreateStringWrapper(initializer: (() -> String)? = null): Delegate<Self, String> = doCreateDelegate<Self, String> { "" }
    /**
     * The nullable variants go through doCreateNullableDelegate with an empty-string lambda.
     */
    open fun <Self : DatabaseEntity> doCreateStringWrapperNullable(): Delegate<Self, String?> = doCreateNullableDelegate<Self, String, Self, String> { "" }
    open fun <Self : DatabaseEntity> doCreateTextWrapper(): Delegate<Self, String?> = doCreateNullableDelegate<Self, String, Self, String> { "" }

    /**
     * Passes the reified class and a null default to PrimitiveAssociationSemantics.get, and throws
     * when the stored value is null.
     */
    private inline fun <reified Type : Comparable<*>> getRequiredProperty(name: String): Type =
            PrimitiveAssociationSemantics.get(entity, name, Type::class.java, null) ?: throw IllegalStateException("Property $name is required")

    private inline fun <reified Type : Comparable<*>> getProperty(name: String, defaultValue: Type): Type =
            PrimitiveAssociationSemantics.get(entity, name, Type::class.java, null) ?: defaultValue

    private inline fun <reified Type : Comparable<*>> getProperty(name: String): Type? =
            PrimitiveAssociationSemantics.get(entity, name, Type::class.java, null)

    private inline fun <reified Type : Comparable<*>> setProperty(name: String, value: Type) {
        PrimitiveAssociationSemantics.set(entity, name, value, Type::class.java)
    }

    fun _setEntity(entity: TransientEntity) {
        __entity__ = entity
    }

    /**
     * Removes the bound entity through EntityOperations; an unbound wrapper throws from the entity
     * getter first.
     */
    fun delete() {
        EntityOperations.remove(entity)
    }
}
