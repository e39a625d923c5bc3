/*
 * Fixtures for the store tests: persistent classes, their wrappers, a top-level store and a base
 * class whose openStore gives every test a new store and session. The helpers create entities in
 * that session and wrap them; IssueImpl.constructor reaches the store through the top-level store,
 * so it works only after openStore has run.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientStoreSession
import org.junit.jupiter.api.BeforeEach

lateinit var store: TransientEntityStoreImpl

class ProjectImpl : BasePersistentClassImpl()
open class IssueImpl : BasePersistentClassImpl() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun constructor(summary: String = "New"): TransientEntity {
            check(summary.isNotEmpty()) { "Summary is required" }
            return store.session.newEntity("Issue")
        }
    }
}
class TaskImpl : IssueImpl()
class StateImpl : BasePersistentClassImpl()

class Project : DatabaseEntity() {
    override val entityType = "Project"
}
open class Issue : MpsDatabaseEntity() {
    override val mpsClass = IssueImpl()
}
class Task : Issue()
class State : EnumDatabaseEntity() {
    override val entityType = "State"
}

abstract class StoreTest {
    lateinit var session: TransientStoreSession

    @BeforeEach
    fun openStore() {
        store = TransientEntityStoreImpl(ProjectImpl(), IssueImpl(), TaskImpl(), StateImpl())
        session = store.beginSession()
    }

    fun project() = XodusDatabase.wrap(Project::class, session.newEntity("Project"))
    fun issue() = XodusDatabase.wrap(Issue::class, IssueImpl.constructor())
    fun task() = XodusDatabase.wrap(Task::class, session.newEntity("Task"))
    fun state(name: String) = session.newEntity("State").apply { setProperty("__ENUM_CONST_NAME__", name) }
}
