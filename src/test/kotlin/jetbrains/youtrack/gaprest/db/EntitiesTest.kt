/*
 * Tests wrapping by class or by a persistent-class map, name derivation, wrapper equality and
 * deletion, construction, find, the five link collections and the query engine's size, emptiness,
 * membership and index helpers. Each test runs on the new store and session StoreTest opens;
 * assertLive is the one script every link collection goes through, with a lambda that checks the
 * link's other end.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import com.jetbrains.teamsys.dnq.database.EntityOperations
import javax.ws.rs.NotFoundException
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.query.StaticTypedEntityIterable
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class EntitiesTest : StoreTest() {
    private val types = mapOf<Class<out BasePersistentClassImpl>, Class<out DatabaseEntity>>(IssueImpl::class.java to Issue::class.java, TaskImpl::class.java to Task::class.java)

    @Test
    fun `wrap binds an entity to a wrapper chosen by class or by its exact persistent class`() {
        val entity = IssueImpl.constructor()
        assertEquals(entity, XodusDatabase.wrap(Issue::class, entity).entity)
        // The map picks by exact persistent class: an IssueImpl entity gives Issue, and a "Task"
        // entity gives Task although IssueImpl is mapped too.
        assertEquals(Issue::class.java, XodusDatabase.wrap(types, entity).javaClass)
        assertEquals(Task::class.java, XodusDatabase.wrap(types, session.newEntity("Task")).javaClass)
    }

    @Test
    fun `wrap refuses unknown types, unmapped classes and missing constructors`() {
        // "Comment" has no persistent class in the store, so wrap gives IllegalArgumentException;
        // a known class left out of the map gives NotFoundException instead.
        assertThrows<IllegalArgumentException> { XodusDatabase.wrap(types, session.newEntity("Comment")) }
        assertThrows<NotFoundException> { XodusDatabase.wrap(types - TaskImpl::class.java, session.newEntity("Task")) }
        assertThrows<IllegalArgumentException> { XodusDatabase.wrap(Issue::class, IssueImpl.constructor(), "extra") }
    }

    @Test
    fun `getName drops a trailing Impl only`() {
        assertEquals("Issue", XodusDatabase.getName(IssueImpl::class))
        // "ImplNote" keeps its name since Impl is not at the end, and "ImplImpl" loses one suffix
        // only, leaving "Impl".
        assertEquals("ImplNote", XodusDatabase.getName("ImplNote"))
        assertEquals("Impl", XodusDatabase.getName("ImplImpl"))
    }

    @Test
    fun `wrappers of one entity are equal, unsaved ones have none, and delete removes`() {
        val entity = IssueImpl.constructor()
        val (one, two) = List(2) { XodusDatabase.wrap(Issue::class, entity) }
        // Wrappers of one entity compare and hash alike, while Issue() has no entity and throws on
        // access.
        assertEquals(one, two)
        assertEquals(one.hashCode(), two.hashCode())
        assertThrows<IllegalStateException> { Issue().entity }
        one.delete()
        assertTrue(EntityOperations.isRemoved(entity))
    }

    @Test
    fun `constructor creates through the wrapper's type or its MPS class`() {
        val project = project()
        // Project has no MPS class, so its constructor makes a new entity of its entity type,
        // apart from the project's own.
        val created = project.constructor()
        assertEquals("Project", created.type)
        assertNotEquals(project.entity, created)
        assertEquals("Issue", Issue().constructor("Summary").type)
        assertEquals("Summary is required", assertThrows<IllegalStateException> { Issue().constructor("") }.message)
        assertThrows<IllegalArgumentException> { Issue().constructor("a", "b") }
    }

    @Test
    fun `find gives entities by id and enum constants by name from the cache`() {
        val issue = issue()
        assertEquals(issue, store.find(Issue::class.java, issue.id))
        val open = state("Open")
        assertEquals("Open", store.find(State::class.java, "Open")?.id)
        // The rename comes after the first lookup, yet "Open" still finds the same entity, so a
        // constant found by name is kept from then on.
        open.setProperty("__ENUM_CONST_NAME__", "Renamed")
        assertEquals(open, store.find(State::class.java, "Open")?.entity)
        assertThrows<IllegalStateException> { store.find(State::class.java, "Closed") }
        issue.delete()
        assertNull(store.find(Issue::class.java, issue.id))
    }

    /**
     * addAll of a then b reports a change and keeps that order, removing a hides it from both
     * ends, and clear empties the collection; clearsOtherEnd false skips the last check, that b is
     * gone from the other end.
     */
    private fun <T : DatabaseEntity> assertLive(links: DatabaseEntities<T>, a: T, b: T, clearsOtherEnd: Boolean = true, otherEndSees: (T) -> Boolean) {
        assertTrue(links.addAll(listOf(a, b)))
        assertEquals(2, links.size)
        assertEquals(listOf(a, b), links.iterator().asSequence().toList())
        assertTrue(links.contains(a) && otherEndSees(a))
        links.remove(a)
        assertEquals(listOf(b), links.iterator().asSequence().toList())
        assertFalse(links.contains(a) || otherEndSees(a))
        links.clear()
        assertTrue(links.isEmpty())
        if (clearsOtherEnd) assertFalse(otherEndSees(b))
    }

    @Test
    fun `link collections add, remove and clear, and the other end follows`() {
        val project = project()
        val (first, second, third) = List(3) { issue() }
        val (task1, task2) = List(2) { task() }
        val projectLink = { issue: Issue -> project.entity in AssociationSemantics.getToMany(issue.entity, "project") }
        // seeAlso has no named other end, so its check re-reads the same link through a new
        // wrapper.
        assertLive(LinkDatabaseEntities(first, "seeAlso", Issue::class), second, third) { it in LinkDatabaseEntities(first, "seeAlso", Issue::class) }
        assertLive(LinkDatabaseEntitiesBidirectional(project, "issues", "project", Issue::class), first, second, otherEndSees = projectLink)
        assertLive(LinkDatabaseEntitiesManyToMany(first, "dependsOn", "requiredFor", Issue::class), second, third) {
            first in LinkDatabaseEntitiesManyToMany(it, "requiredFor", "dependsOn", Issue::class)
        }
        assertLive(ChildDatabaseEntities(first, "subtasks", "parent", Task::class), task1, task2, clearsOtherEnd = false) {
            it in VirtualLink(first, "Task", "parent", Task::class)
        }
        val issues = VirtualLink(project, "Issue", "project", Issue::class)
        assertLive(issues, first, task1, otherEndSees = projectLink)
        // Setting second's "project" link directly makes it appear in issues, so VirtualLink reads
        // membership from the issues' links.
        DirectedAssociationSemantics.setToOne(second.entity, "project", project.entity)
        assertEquals(listOf(second), issues.iterator().asSequence().toList())
        val other = project()
        DirectedAssociationSemantics.setToOne(third.entity, "project", other.entity)
        // third points at another project, so remove gives false and leaves that link as it was.
        assertFalse(issues.remove(third))
        assertTrue(third.entity.getLinks("project").contains(other.entity))
    }

    @Test
    fun `link collections refuse containsAll and retainAll`() {
        val links = LinkDatabaseEntities(issue(), "seeAlso", Issue::class)
        assertThrows<UnsupportedOperationException> { links.containsAll(listOf()) }
        assertThrows<UnsupportedOperationException> { links.retainAll(listOf()) }
    }

    @Test
    fun `query operations answer for every kind of iterable`() {
        val (a, b, c) = List(3) { issue().entity }
        val absent = project().entity
        val engine = store.queryEngine
        // Typed query, store iterable, plain collection and bare Iterable each hold a, b, c: b is
        // at index 1, the project entity gives -1.
        val iterables = mapOf<String, Iterable<Entity>>("typed" to engine.queryGetAll("Issue"), "store" to EntityIterableBase(listOf(a, b, c)),
                "collection" to listOf(a, b, c), "iterable" to Iterable { listOf(a, b, c).iterator() })
        for ((kind, iterable) in iterables) {
            assertEquals(3, engine.getSize(iterable), kind)
            assertFalse(engine.isEmpty(iterable), kind)
            assertTrue(engine.contains(iterable, b), kind)
            assertEquals(1, engine.indexOf(iterable, b), kind)
            assertFalse(engine.contains(iterable, absent), kind)
            assertEquals(-1, engine.indexOf(iterable, absent), kind)
        }
        // null and the empty store iterable both give size 0 and empty, and a typed iterable whose
        // supplier gives null counts 0 too.
        for (empty in listOf(null, EntityIterableBase.EMPTY)) {
            assertEquals(0, engine.getSize(empty))
            assertTrue(engine.isEmpty(empty))
            assertEquals(-1, engine.indexOf(empty, a))
        }
        assertEquals(0, engine.getSize(StaticTypedEntityIterable { null }))
    }
}
