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
        val result = XodusDatabase.getOrCreateEnumValue(store, clazz.simpleName, value.id)
        return XodusDatabase.wrap(clazz, result)
    }

    fun doFind(value: T): T? {
        val session = parent.session
        val store = session.store
        val clazz = value.sourceClazz()
        // The enum value is looked up by the class's simple name plus the id and cached in the
        // store. Renaming the class therefore changes the key.
        val result = XodusDatabase.getOrCreateEnumValue(store, clazz.simpleName, value.id)
        return XodusDatabase.wrap(clazz, result)
    }
}
