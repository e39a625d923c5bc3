// Stand-in for the REST framework's POJO helpers.
package jetbrains.gap.resource.pojo

/**
 * The object's own class, or for an anonymous subclass the nearest named superclass.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> T.sourceClazz(): Class<out T> {
    var clazz: Class<*> = javaClass
    while (clazz.isAnonymousClass) clazz = clazz.superclass
    return clazz as Class<out T>
}
