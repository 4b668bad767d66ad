/*
 * Tests updateThreadContext and restoreThreadContext with Slot elements that log each call:
 * elements are set in context order and restored in reverse with the state each returned,
 * CoroutineName is skipped, and a context without thread elements yields NO_THREAD_ELEMENTS.
 */
package threadcontext

import eventloop.ThreadContextElement
import kotlinx.coroutines.CoroutineName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ThreadContextTest {
    private val log = mutableListOf<String>()

    private inner class Slot(private val name: String) : ThreadContextElement<String> {
        // Each Slot has its own key object, so several Slots coexist in one context instead of the
        // later replacing the earlier.
        override val key = object : CoroutineContext.Key<Slot> {}

        override fun updateThreadContext(context: CoroutineContext): String {
            log += "set $name"
            return "old $name"
        }

        override fun restore(oldState: String) {
            log += "restore $oldState"
        }
    }

    private fun runIn(context: CoroutineContext) {
        // Mimics running a coroutine: set, run, then restore with the state update returned.
        val state = updateThreadContext(context, null)
        log += "run"
        restoreThreadContext(context, state)
    }

    @Test
    fun setsAndRestoresEveryThreadElement() {
        runIn(CoroutineName("plain") + Slot("a"))
        assertEquals(listOf("set a", "run", "restore old a"), log)

        log.clear()
        runIn(Slot("a") + CoroutineName("plain") + Slot("b") + Slot("c"))
        assertEquals(listOf("set a", "set b", "set c", "run", "restore old c", "restore old b", "restore old a"), log)
    }

    @Test
    fun noThreadElementsLeaveNothingToRestore() {
        assertSame(NO_THREAD_ELEMENTS, updateThreadContext(EmptyCoroutineContext, null))
        runIn(CoroutineName("plain"))
        assertEquals(listOf("run"), log)
    }
}
