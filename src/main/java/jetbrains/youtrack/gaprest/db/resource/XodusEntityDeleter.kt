/*
 * Deletion for resources: doDelete hands the value to its own delete.
 */
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.youtrack.gaprest.db.DatabaseEntity

interface XodusEntityDeleter<T : DatabaseEntity> {
    fun doDelete(value: T) = value.delete()
}
