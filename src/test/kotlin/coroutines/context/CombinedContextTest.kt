/*
 * Tests CombinedContext built as CombinedContext(newest element, older context): get returns the
 * newest element for a key, fold and toString go oldest first, minusKey returns the same instance
 * for an absent key and the lone survivor when one of two goes, and equality and hashCode ignore
 * nesting.
 */
package coroutines.context

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class CombinedContextTest {
    private class Element(private val name: String, override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
        override fun toString() = name
    }

    private object KeyA : CoroutineContext.Key<Element>
    private object KeyB : CoroutineContext.Key<Element>
    private object KeyC : CoroutineContext.Key<Element>

    private val a = Element("a", KeyA)
    private val b = Element("b", KeyB)
    private val c = Element("c", KeyC)
    /**
     * b is placed over a, so a is the oldest element and folds first.
     */
    private val ab = CombinedContext(b, a)

    @Test
    fun getFindsTheNewestAndFoldStartsAtTheOldest() {
        val newerA = Element("a2", KeyA)
        assertSame(newerA, CombinedContext(newerA, ab)[KeyA])
        assertSame(b, ab[KeyB])
        assertNull(ab[KeyC])
        assertEquals("ab", ab.fold("") { acc, element -> "$acc$element" })
        assertEquals("[a, b]", ab.toString())
    }

    @Test
    fun minusKey() {
        assertSame(ab, ab.minusKey(KeyC))
        assertSame(a, ab.minusKey(KeyB))
        assertSame(b, ab.minusKey(KeyA))
        // Removing b from the middle builds a new context, hence assertEquals rather than
        // assertSame.
        assertEquals(CombinedContext(c, a), CombinedContext(c, ab).minusKey(KeyB))
    }

    @Test
    fun equalityIgnoresOrder() {
        val abc = CombinedContext(c, ab)
        val cab = CombinedContext(b, CombinedContext(a, c))
        assertEquals(abc, cab)
        assertEquals(abc.hashCode(), cab.hashCode())
        assertNotEquals(abc, ab)
    }
}
