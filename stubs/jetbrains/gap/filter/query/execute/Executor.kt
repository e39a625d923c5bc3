// Stand-in for the REST framework's filter query executor: the name of the hash field.
package jetbrains.gap.filter.query.execute

object Executor {
    const val HASH_FIELD_NAME = "#"
}
