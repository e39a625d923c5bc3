/*
 * Lets an entity wrapper tied to a generated persistent class report its store type name and
 * create new store entities through that class. Subclasses override mpsClass with a narrower
 * return type. The constructor reads that declared type by reflection and calls the class's static
 * constructor method with the matching number of parameters. It falls back to base creation when
 * the declared type is the base class itself.
 */
package jetbrains.youtrack.gaprest.db

import com.fasterxml.jackson.annotation.JsonIgnore
import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

import jetbrains.exodus.database.TransientEntity

abstract class MpsDatabaseEntity : DatabaseEntity() {
    @get:JsonIgnore
    open val mpsClass: BasePersistentClassImpl?
        get() = null
    /**
     * Fails with an exception while mpsClass is still null, so any subclass that uses entityType
     * must override mpsClass.
     */
    open override val entityType: String
        @JsonIgnore
        get() = XodusDatabase.getName(mpsClass!!.javaClass)

    companion object {
        fun findMpsConstructor(args: Array<out Any?>, mpsClass: Class<*>): Method {
            // Picks the first static method named constructor whose parameter count equals the
            // argument count; overloads with the same count are not told apart. For example, two
            // args find constructor(a, b).
            return mpsClass.declaredMethods.find { method -> Modifier.isStatic(method.modifiers) && method.name == "constructor" && method.parameterTypes.size == args.size }
                    ?: throw IllegalArgumentException("Class must have a 'constructor' static method with ${args.size} parameters")
        }
    }

    override fun constructor(vararg args: Any?): TransientEntity {
        // The declared return type of an overridden getMpsClass names the concrete MPS class
        val mpsClass = this::class.java.getDeclaredMethod("getMpsClass").returnType
        if (mpsClass != BasePersistentClassImpl::class.java) {
            try {
                val constructorMethod = findMpsConstructor(args, mpsClass)
                // Static call, hence the null receiver. The result is cast, so a return value that
                // is not an entity fails with ClassCastException.
                return constructorMethod.invoke(null, *args) as TransientEntity
            } catch (e: InvocationTargetException) {
                // Rethrows the exception raised inside the constructor rather than the reflection
                // wrapper, so callers see the original error.
                throw e.targetException
            }
        }

        return super.constructor(*args);
    }
}
