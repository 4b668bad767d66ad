/*
 * Tests EventLoop through a subclass whose dispatch runs blocks inline and whose shutdown counts
 * calls: queued tasks run one per processUnconfinedEvent in order, and an unconfined loop shuts
 * down when its count runs out.
 */
package eventloop

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class EventLoopTest {
    private class Loop : EventLoop() {
        var shutdowns = 0

        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()

        override fun shutdown() {
            shutdowns++
        }
    }

    @Test
    fun runsQueuedTasksInOrder() {
        val loop = Loop()
        val ran = mutableListOf<String>()
        assertFalse(loop.processUnconfinedEvent())
        for (name in listOf("a", "b")) {
            loop.enqueue(object : DispatchedTask<Unit>() {
                override fun run() {
                    ran += name
                }
            })
        }
        assertTrue(loop.processUnconfinedEvent())
        assertTrue(loop.processUnconfinedEvent())
        assertFalse(loop.processUnconfinedEvent())
        assertEquals(listOf("a", "b"), ran)
    }

    @Test
    fun shutsDownOnceUnusedWhenUnconfined() {
        // 2L shl 32 is 2 × 2^32; the first decrement must leave the loop running and the second
        // must shut it down, exactly once.
        val loop = Loop().apply { useCount = 2L shl 32; unconfined = true }
        loop.decrementUseCount()
        assertEquals(0, loop.shutdowns)
        loop.decrementUseCount()
        assertEquals(1, loop.shutdowns)

        val confined = Loop()
        // Starting from zero, a confined loop must not shut down.
        confined.decrementUseCount()
        assertEquals(0, confined.shutdowns)
    }
}
