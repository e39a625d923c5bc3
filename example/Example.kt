// Example: plays the application and the REST framework's part around the library, and calls each of its features.
package example

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.gaprest.db.*
import jetbrains.youtrack.gaprest.db.filter.EntityQueryContext
import jetbrains.youtrack.gaprest.db.filter.field.FilteringFieldValue
import jetbrains.youtrack.gaprest.db.resource.XodusEntityFinder
import jetbrains.youtrack.gaprest.db.resource.XodusEnumFinder
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource

/**
 * Set at the top of main; IssueImpl.constructor, TaskImpl.constructor and StateByName reach the
 * store only through it, so calling any of them before that assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var store: TransientEntityStoreImpl

// The application's persistent classes.
class ProjectImpl : BasePersistentClassImpl()
open class IssueImpl : BasePersistentClassImpl() {
    companion object {
        @JvmStatic
        fun constructor(summary: String): TransientEntity = store.session.newEntity("Issue").also { it.setProperty("summary", summary) }
    }
}
class TaskImpl : IssueImpl() {
    companion object {
        @JvmStatic
        fun constructor(): TransientEntity = store.session.newEntity("Task")
    }
}
class StateImpl : BasePersistentClassImpl()

// The application's wrappers, with the link collections the library offers.
class Project : DatabaseEntity() {
    override val entityType = "Project"
    var name: String by doCreateStringWrapper<Project>()
    /**
     * Being a getter, each read builds a new collection object; membership comes from the
     * "project" link of Issue entities, as EntitiesTest shows by setting that link directly.
     */
    val issues get() = VirtualLink(this, "Issue", "project", Issue::class)
    /**
     * Kept on the project's own "issues" link with "project" as the other end, so adding an issue
     * also points its "project" link at this project.
     */
    val ownIssues get() = LinkDatabaseEntitiesBidirectional(this, "issues", "project", Issue::class)
}
open class Issue : MpsDatabaseEntity() {
    override val mpsClass = IssueImpl()
    val subtasks get() = ChildDatabaseEntities(this, "subtasks", "parent", Task::class)
    /**
     * Two-ended: adding B to A's "dependsOn" also puts A in B's "requiredFor".
     */
    val dependsOn get() = LinkDatabaseEntitiesManyToMany(this, "dependsOn", "requiredFor", Issue::class)
    val seeAlso get() = LinkDatabaseEntities(this, "seeAlso", Issue::class)
}
class Task : Issue() {
    override val mpsClass = TaskImpl()
}
class State : EnumDatabaseEntity() {
    override val entityType = "State"
}
class IssueFinder(override val parent: Project) : XodusEntityFinder<Project, Issue>
class StateFinder(override val parent: Project) : XodusEnumFinder<Project, State>

// A filter case of the application: states by name.
object StateByName : FilteringFieldValue<Entity> {
    /**
     * Re-reads every State entity on each call and pairs its constant name with it, so states
     * added later are seen at once.
     */
    private fun states() = store.queryEngine.queryGetAll("State").map { it.getProperty("__ENUM_CONST_NAME__") as String to it }
    /**
     * Gives null rather than an empty list when no state has the name, which tells the field the
     * case does not apply: "Fixed" gives the Fixed entity, "Closed" null.
     */
    override fun filter(value: String) = states().filter { it.first == value }.map { it.second }.ifEmpty { null }
    override fun isValid(name: String) = states().any { it.first == name }
    override fun suggest(prefix: String) = states().map { it.first }.filter { it.startsWith(prefix) }.map(::NameOption)
}

/**
 * Prints the label with the result or, when the block throws an Exception, its class name and
 * message, so one failing feature does not stop main.
 */
fun step(label: String, result: () -> Any?) = println("$label: " + try { result() } catch (e: Exception) { "${e.javaClass.simpleName}: ${e.message}" })
fun ids(links: DatabaseEntities<*>) = links.iterator().asSequence().map { it.id }.toList()

/**
 * Runs one add, remove, addAll, removeAll and clear script on a link collection, turning each
 * reading into a string before the next step changes it, since every read walks the links again;
 * the closing clear leaves the link empty for later calls.
 */
fun <T : DatabaseEntity> collection(label: String, links: DatabaseEntities<T>, a: T, b: T) = step(label) {
    links.add(a); links.add(b)
    val added = "added ${ids(links)}, size ${links.size}, contains a ${links.contains(a)}"
    links.remove(a)
    val removed = "after remove ${ids(links)}"
    links.addAll(listOf(a, b)); val addAll = links.size
    links.removeAll(listOf(b)); val removeAll = ids(links)
    links.clear()
    "$added, $removed, addAll size $addAll, removeAll leaves $removeAll, cleared isEmpty ${links.isEmpty()}"
}

fun main() {
    // Created first, with all four persistent classes, because the constructors and StateByName
    // below reach it through store.
    store = TransientEntityStoreImpl(ProjectImpl(), IssueImpl(), TaskImpl(), StateImpl())
    val session = store.beginSession()
    // Enum constants exist only as State entities with this property; find, StateFinder and
    // StateByName look them up by it.
    for (name in listOf("Open", "Fixed")) session.newEntity("State").setProperty("__ENUM_CONST_NAME__", name)
    val project = XodusDatabase.wrap(Project::class, session.newEntity("Project")).apply { name = "Library" }
    val (first, second) = listOf("Build", "Test").map { XodusDatabase.wrap(Issue::class, IssueImpl.constructor(it)) }
    val (task1, task2) = List(2) { XodusDatabase.wrap(Task::class, TaskImpl.constructor()) }

    // Wrapping
    step("wrap by class") { XodusDatabase.wrap(Issue::class, first.entity).id }
    // The map picks the wrapper by the entity's exact persistent class, so task1's entity gives
    // "Task" even though IssueImpl is mapped too.
    step("wrap by persistent-class map") { XodusDatabase.wrap(mapOf(IssueImpl::class.java to Issue::class.java, TaskImpl::class.java to Task::class.java), task1.entity).javaClass.simpleName }
    // Only a trailing "Impl" is dropped: IssueImpl gives "Issue", while "Implementation" stays as
    // it is.
    step("getName") { "${XodusDatabase.getName(IssueImpl::class)}, ${XodusDatabase.getName("Implementation")}, project ${project.name}" }

    // Wrappers
    step("id and equality") { "${first.id} equal ${first == XodusDatabase.wrap(Issue::class, first.entity)}" }
    // A bare Issue() has no entity; its constructor goes through IssueImpl's with "Document",
    // which the printed summary shows.
    step("constructor through the MPS class") { Issue().constructor("Document").let { "$it summary ${it.getProperty("summary")}" } }
    step("constructor of DatabaseEntity") { project.constructor() }
    val doomed = XodusDatabase.wrap(Issue::class, IssueImpl.constructor("Doomed")).apply { delete() }
    step("delete") { "${doomed.id} removed, find gives ${store.find(Issue::class.java, doomed.id)}" }

    // Link collections
    collection("VirtualLink project.issues", project.issues, first, second)
    // The clear of project.issues just before left first and second with no project, so this
    // collection starts empty.
    collection("Bidirectional project.ownIssues", project.ownIssues, first, second)
    collection("ChildDatabaseEntities issue.subtasks", first.subtasks, task1, task2)
    collection("ManyToMany issue.dependsOn", first.dependsOn, second, task1)
    collection("LinkDatabaseEntities issue.seeAlso", first.seeAlso, second, task2)

    // QueryOperations
    val engine = store.queryEngine
    // Refills seeAlso after its clear, so the link holds second then task1: getSize 2, isEmpty
    // false, contains task1 true, indexOf task1 1.
    first.seeAlso.addAll(listOf(second, task1))
    val link = AssociationSemantics.getToMany(first.entity, "seeAlso")
    step("on a link") { "getSize ${engine.getSize(link)}, isEmpty ${engine.isEmpty(link)}, contains task1 ${engine.contains(link, task1.entity)}, indexOf task1 ${engine.indexOf(link, task1.entity)}" }
    // Only task1 and task2 are Task entities here, so contains first is false and indexOf task2 is
    // 1.
    val tasks = engine.queryGetAll("Task")
    step("on a query") { "getSize ${engine.getSize(tasks)}, isEmpty ${engine.isEmpty(tasks)}, contains first ${engine.contains(tasks, first.entity)}, indexOf task2 ${engine.indexOf(tasks, task2.entity)}" }

    // find
    step("find issue by id") { store.find(Issue::class.java, second.id)?.id }
    step("find enum constant") { store.find(State::class.java, "Open")?.id }
    step("find deleted issue") { store.find(Issue::class.java, doomed.id) }
    // "Closed" was never created, so find throws IllegalStateException, which step prints.
    step("find missing constant (the library's own error)") { store.find(State::class.java, "Closed") }

    // The root resource over Issue and Task
    val types = arrayOf<Pair<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>>>(IssueImpl::class.java to Issue::class.java, TaskImpl::class.java to Task::class.java)
    val resource = XodusRootEntitySequenceResource(store, types)
    val tasksOnly = XodusRootEntitySequenceResource(store, types, filter = { it is Task })
    // Each element is wrapped by its exact persistent class, so issues print as Issue and tasks as
    // Task.
    step("getAll") { resource.applySecurity(resource.getAll()).map { "${it.javaClass.simpleName} ${it.id}" }.toList() }
    step("getAll with a filter") { tasksOnly.applySecurity(tasksOnly.getAll()).map { it.id }.toList() }
    step("getElementById") { (resource.getElementById(second.id) as RootSequenceElementResource<*>).element.let { (it as Issue).id } }
    step("getElementById malformed") { resource.getElementById("not-an-id") }
    step("assertUpdateAccess") { resource.assertUpdateAccess() }
    // doCreate calls the blank Task's constructor and wraps the new entity as the value's class,
    // Task.
    val created = resource.doCreate(Task())
    step("doCreate") { "${created.javaClass.simpleName} ${created.id}" }
    step("doDelete") { resource.doDelete(created); "${created.id} found ${store.find(Task::class.java, created.id)}" }

    // Finders
    val finder = IssueFinder(project)
    step("XodusEntityFinder found") { finder.doFind(second)?.id }
    step("XodusEntityFinder without id") { finder.doFind(Issue()) }
    step("XodusEntityFinder deleted") { finder.doFind(doomed) }
    step("XodusEnumFinder") { StateFinder(project).doFind(store.find(State::class.java, "Open")!!)?.id }

    // Filtering
    val context = EntityQueryContext.new(engine) {
        field("State") { add(StateByName) }
        hash { add(StateByName) }
    }
    val field = context.fields.first()
    // With one case, the field's result is that case's: the Fixed entity, printed by its name.
    step("filter State on Fixed") { field.filter("Fixed").map { it.getProperty("__ENUM_CONST_NAME__") } }
    step("isValid") { "Open ${field.isValid("Open")}, Closed ${field.isValid("Closed")}" }
    step("getNameOptions for F") { field.getNameOptions("F").toList() }
    // The hash field carries the query framework's hash field name; the empty prefix suggests both
    // Open and Fixed.
    step("hash field") { "${context.hashField.name} suggests ${context.hashField.getNameOptions("").toList()}" }
}
