/*
 * Tests, on StoreTest's new store, the root sequence resource over Issue and Task, the entity and
 * enum finders, and the query context and filtering fields built from FilteringFieldValue cases.
 * case() builds a case from fixed names and one fixed filter result, whatever the value, so the
 * way a field merges its cases can be traced by hand.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.execute.Executor
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.gaprest.db.filter.EntityFilteringFieldBuilder
import jetbrains.youtrack.gaprest.db.filter.EntityQueryContext
import jetbrains.youtrack.gaprest.db.filter.field.FilteringFieldValue
import jetbrains.youtrack.gaprest.db.resource.XodusEntityFinder
import jetbrains.youtrack.gaprest.db.resource.XodusEnumFinder
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class IssueFinder(override val parent: Project) : XodusEntityFinder<Project, Issue>
class StateFinder(override val parent: Project) : XodusEnumFinder<Project, State>

class ResourceTest : StoreTest() {
    private val types = arrayOf<Pair<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>>>(
            IssueImpl::class.java to Issue::class.java, TaskImpl::class.java to Task::class.java)

    @Test
    fun `root resource lists, finds, creates and deletes elements`() {
        val issue = issue()
        val task = task()
        val resource = XodusRootEntitySequenceResource(store, types)
        // getAll gives the issue then the task, each wrapped by its exact persistent class, and
        // the filter keeps only Task wrappers.
        val all = resource.applySecurity(resource.getAll()).toList()
        assertEquals(listOf(issue, task), all)
        assertEquals(listOf(Issue::class.java, Task::class.java), all.map { it.javaClass })
        val tasks = XodusRootEntitySequenceResource(store, types, filter = { it is Task })
        assertEquals(listOf(task), tasks.applySecurity(tasks.getAll()).toList())
        assertEquals(issue, (resource.getElementById(issue.id) as RootSequenceElementResource<*>).element)
        // A new element appears in getAll after doCreate and is gone after doDelete.
        val created = resource.doCreate(Issue())
        assertEquals(Issue::class.java, created.javaClass)
        assertTrue(created in resource.getAll())
        resource.doDelete(created)
        assertFalse(created in resource.getAll())
    }

    @Test
    fun `root resource refuses bad ids and updates`() {
        val resource = XodusRootEntitySequenceResource(store, types)
        // A malformed id and a well-formed id with no entity both give NotFoundException.
        assertThrows<NotFoundException> { resource.getElementById("not-an-id") }
        assertThrows<NotFoundException> { resource.getElementById("1-999") }
        assertThrows<ForbiddenException> { resource.assertUpdateAccess() }
    }

    @Test
    fun `entity finder finds stored values and rejects the rest`() {
        val finder = IssueFinder(project())
        val issue = issue()
        assertEquals(issue, finder.doFind(issue))
        // No entity gives BadRequestException, while an id that is not an entity id, or a deleted
        // entity, gives null.
        assertThrows<BadRequestException> { finder.doFind(Issue()) }
        assertNull(finder.doFind(object : Issue() {
            override val id = "not-an-id"
        }))
        issue.delete()
        assertNull(finder.doFind(issue))
    }

    @Test
    fun `enum finder gives the constant named by the value's id, cached or not`() {
        val open = state("Open")
        // Two "Open" states exist and value wraps the second, yet the finder gives the first,
        // since it finds the constant by the value's id, its name, not by its entity.
        val value = XodusDatabase.wrap(State::class, state("Open"))
        assertEquals(open, StateFinder(project()).doFind(value)?.entity)
    }

    /**
     * filter ignores its value and gives the fixed result, null by default, meaning the case does
     * not apply.
     */
    private fun case(vararg names: String, result: Iterable<Entity>? = null) = object : FilteringFieldValue<Entity> {
        override fun filter(value: String) = result
        override fun isValid(name: String) = name in names
        override fun suggest(prefix: String) = names.filter { it.startsWith(prefix) }.map(::NameOption)
    }

    @Test
    fun `query context merges fields named alike whatever the case, in first order`() {
        // "State" and "state" merge into one field keeping the first spelling and place, so fields
        // are State then Priority, the empty Priority is still listed, and State accepts Fixed
        // from the later block.
        val context = EntityQueryContext.new(store.queryEngine) {
            field("State") { add(case("Open")) }
            field("Priority") {}
            field("state") { add(case("Fixed")) }
            hash { add(case("Open")) }
        }
        assertEquals(listOf("State", "Priority"), context.fields.map { it.name }.toList())
        assertTrue(context.fields.first().isValid("Fixed"))
        assertEquals(Executor.HASH_FIELD_NAME, context.hashField.name)
        assertTrue(context.hashField.isValid("Open"))
    }

    @Test
    fun `filtering field unions its cases and answers names`() {
        val (a, b) = List(2) { issue().entity }
        // The cases give [a], null and [b, a]; the field skips null, drops the repeated a and
        // keeps first-seen order, giving [a, b].
        val field = EntityFilteringFieldBuilder("State").apply {
            add(case("Open", result = listOf(a)))
            add(case("Fixed"))
            add(case("Fine", result = listOf(b, a)))
        }.build(store.queryEngine)
        assertEquals(listOf(a, b), field.filter("any").toList())
        assertEquals(listOf<Entity>(), EntityFilteringFieldBuilder("Empty").build(store.queryEngine).filter("any").toList())
        assertTrue(field.isValid("Fixed"))
        assertFalse(field.isValid("Closed"))
        // Suggestions follow case order: Open fails the prefix, then Fixed and Fine.
        assertEquals(listOf("Fixed", "Fine"), field.getNameOptions("F").map { it.name })
    }
}
