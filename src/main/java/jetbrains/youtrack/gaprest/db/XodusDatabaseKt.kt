/*
 * Extensions that return the store's current thread session, failing when none is open, and find a
 * wrapped entity by id. For enum classes the id is resolved as a constant name, and for other
 * classes it is parsed as an entity id.
 */
@file:JvmName("XodusDatabaseKt")

package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession

val TransientEntityStore.session: TransientStoreSession
    get() = threadSession ?: throw IllegalStateException("No current session")

fun <Target : DatabaseEntity> TransientEntityStoreImpl.find(clazz: Class<out Target>, id: String): Target? {
    val entity: TransientEntity = if (EnumDatabaseEntity::class.java.isAssignableFrom(clazz)) {
        XodusDatabase.getOrCreateEnumValue(this, clazz.simpleName, id)
    } else {
        session.let { it.getEntity(it.toEntityId(id)) as TransientEntity }
    }
    return XodusDatabase.findEntity(clazz, entity) as Target?
}
