/*
 * Base dispatcher that keeps a use counter and a lazily created FIFO queue of unconfined tasks.
 * processUnconfinedEvent runs one queued task per call and reports whether one ran.
 */
package eventloop

import kotlinx.coroutines.CoroutineDispatcher
import threadcontext.ArrayQueue

private const val DELTA: Long = 1L shl 32

abstract class EventLoop : CoroutineDispatcher() {
    var useCount: Long = 0L
    var unconfined = false

    fun decrementUseCount() {
        // Each unconfined use weighs DELTA (2^32), and shutdown happens only when the count drops
        // to zero or below while unconfined is set.
        useCount -= DELTA
        if (useCount > 0) return
        if (unconfined) shutdown()
    }

    var unconfinedQueue: ArrayQueue<DispatchedTask<*>>? = null

    fun enqueue(task: DispatchedTask<*>) {
        val queue = unconfinedQueue ?: ArrayQueue<DispatchedTask<*>>().also { unconfinedQueue = it }
        queue.addLast(task)
    }

    fun processUnconfinedEvent(): Boolean {
        val queue = unconfinedQueue ?: return false
        return queue.removeFirstOrNull()?.run { run(); true } ?: false
    }

    open fun shutdown() {}
}
