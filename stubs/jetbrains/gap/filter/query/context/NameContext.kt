// Stand-in for the REST framework's filter query context: the fields a query names.
package jetbrains.gap.filter.query.context

interface NameContext {
    val name: String
    val description: String?
    val primary: Boolean
    val identity: Boolean
    fun isValid(name: String): Boolean
    fun getNameOptions(prefix: String): Iterable<NameOption>
}

/**
 * A suggested name.
 */
data class NameOption(val name: String)

interface QueryContext
