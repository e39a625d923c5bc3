package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface XodusEntityCreator<T : DatabaseEntity> {
    /**
     * Stores a new entity through the value's own constructor and wraps it as the value's class.
     */
    fun doCreate(value: T): T = XodusDatabase.wrap(value.sourceClazz(), value.constructor())
}
