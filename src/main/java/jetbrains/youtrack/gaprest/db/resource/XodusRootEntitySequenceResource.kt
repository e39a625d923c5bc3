/*
 * Exposes every stored entity of one type as a read-only JSON root collection. The constructor's
 * class pairs, or an explicit typeMapping, decide which stored type name is queried and how each
 * raw entity is wrapped into a DatabaseEntity subclass. Both getAll and getElementById go through
 * that mapping. Update access is always refused, and applySecurity narrows results with the
 * optional filter.
 */
package jetbrains.youtrack.gaprest.db.resource

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import javax.ws.rs.ForbiddenException
import javax.ws.rs.Produces
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.RootEntitySequenceResource
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.session
import jetbrains.youtrack.gaprest.db.filter.EntityQueryContext
import jetbrains.youtrack.gaprest.db.mapping.PairsBasedTypeMapping
import jetbrains.youtrack.gaprest.db.mapping.TypeMapping
import kotlin.reflect.KClass

@Produces("application/json")
open class XodusRootEntitySequenceResource
constructor(
    val store: TransientEntityStoreImpl,
    values: Array<Pair<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>>>,
    typeMapping: TypeMapping? = null,
    val filter: ((DatabaseEntity) -> Boolean)? = null
) : RootEntitySequenceResource<DatabaseEntity>,
    XodusEntityCreator<DatabaseEntity>,
    XodusEntityDeleter<DatabaseEntity> {
    // An explicit typeMapping takes precedence; the pairs build the mapping only when it is null.
    val typeMapping = typeMapping ?: PairsBasedTypeMapping(*values)

    @Deprecated("use typeMapping")
    protected val mapping: Map<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>> = linkedMapOf(*values)

    // This stored type name is what getAll queries. It is derived from the persistent class of the
    // mapping's super type.
    protected val type = XodusDatabase.getName(this.typeMapping.superType.first)

    override val baseType: KClass<out DatabaseEntity>
        get() = typeMapping.superType.second.kotlin

    // Throws on every call, so updates through this resource are always forbidden.
    override fun assertUpdateAccess() {
        throw ForbiddenException()
    }

    override fun getAll(): Sequence<DatabaseEntity> {
        val all = store.queryEngine.queryGetAll(type).asSequence()
        // Sequence map is lazy, so each entity is wrapped only as the caller consumes it.
        return all.map { typeMapping.wrap(it) }
    }

    override fun getElementById(id: String): Any {
        val entity = try {
            store.session.getEntity(PersistentEntityId.toEntityId(id))
        } catch (iae: IllegalArgumentException) {
            throw elementNotFound(id)
        } catch (bre: EntityRemovedInDatabaseException) {
            throw elementNotFound(id)
        }
        return getElementResource(typeMapping.wrap(entity))
    }

    override fun getElementResource(element: DatabaseEntity): Any {
        return object : RootSequenceElementResource<DatabaseEntity>(element, this@XodusRootEntitySequenceResource), DelegateBasedSubResourceGetter<DatabaseEntity> {}
    }

    override fun applySecurity(values: Sequence<DatabaseEntity>): Sequence<DatabaseEntity> {
        // With no filter the sequence is returned unchanged; with one, elements are dropped lazily
        // as the sequence is read.
        return filter?.let { values.filter(it) } ?: values
    }

    override val queryContext: EntityQueryContext
        get() {
            val queryEngine = store.queryEngine
            // The configuration block is empty, so the context is built from the store's query
            // engine alone.
            return EntityQueryContext.new(queryEngine) {
            }
        }
}
