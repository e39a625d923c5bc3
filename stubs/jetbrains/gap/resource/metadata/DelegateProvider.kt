// Stand-in for the REST framework's delegate provider: property values held on the object.
package jetbrains.gap.resource.metadata

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

abstract class DelegateProvider<T> {
    /**
     * True when reading the property on this object gives a value.
     */
    @Suppress("UNCHECKED_CAST")
    fun provides(property: KProperty1<T, *>): Boolean =
            try {
                property.get(this as T) != null
            } catch (e: IllegalStateException) {
                false
            }

    fun <R, V> doCreateDelegate(initializer: () -> V): Delegate<R, V> = Delegate(initializer)
    fun <R, V : Any, NullableR, NullableV> doCreateNullableDelegate(initializer: () -> V): Delegate<R, V?> = Delegate(initializer)
}

class Delegate<R, V>(initializer: () -> V) : ReadWriteProperty<R, V> {
    private var value = initializer()

    override fun getValue(thisRef: R, property: KProperty<*>): V = value

    override fun setValue(thisRef: R, property: KProperty<*>, value: V) {
        this.value = value
    }
}
