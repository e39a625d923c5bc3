package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.components.impl.link.FindComponent
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface XodusEnumFinder<ParentType : DatabaseEntity, T : DatabaseEntity> : FindComponent<T> {
    val parent: ParentType

    @Deprecated("Use doFind without parent instead", ReplaceWith("doFind(value)"))
    fun doFind(parent: ParentType, value: T): T? {
        val session = parent.session
        val store = session.store
        val clazz = value.sourceClazz()
        val result = session.newEntity(store.getCachedEnumValue(clazz.simpleName, value.id))
        return XodusDatabase.wrap(clazz, result)
    }

    fun doFind(value: T): T? {
        val session = parent.session
        val store = session.store
        val clazz = value.sourceClazz()
        // The enum value is taken from the store's cache, keyed by the class's simple name plus
        // the id. Renaming the class therefore changes the key.
        val result = session.newEntity(store.getCachedEnumValue(clazz.simpleName, value.id))
        return XodusDatabase.wrap(clazz, result)
    }
}
