// Stand-in for the REST framework's root resource over a sequence of elements.
package jetbrains.gap.resource.components.impl.entity

import javax.ws.rs.NotFoundException
import jetbrains.gap.filter.query.context.QueryContext
import kotlin.reflect.KClass

interface RootEntitySequenceResource<T : Any> {
    val baseType: KClass<out T>
    val queryContext: QueryContext
    fun assertUpdateAccess()
    fun getAll(): Sequence<T>
    fun applySecurity(values: Sequence<T>): Sequence<T>
    fun getElementById(id: String): Any
    fun getElementResource(element: T): Any
    fun elementNotFound(id: String) = NotFoundException("No element with id $id")
}

open class RootSequenceElementResource<T : Any>(val element: T, val parent: RootEntitySequenceResource<T>)
