/*
 * Installs and undoes thread state for a context's ThreadContextElements, with a state shape
 * chosen by element count. No elements give the NO_THREAD_ELEMENTS marker, one element gives its
 * own saved value, and several give a ThreadState of elements and values. The state returned by
 * updateThreadContext must be passed to restoreThreadContext together with the same context.
 */
package threadcontext

import common.Symbol
import eventloop.ThreadContextElement
import kotlin.coroutines.CoroutineContext

@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        // Restores in the reverse of installation order.
        for (i in oldState.elements.size - 1 downTo 0) {
            oldState.elements[i]!!.restore(oldState.values[i])
        }
        return
    }
    val element = context.fold(null, FindThreadElement) as ThreadContextElement<Any?>
    element.restore(oldState)
}

fun threadContextElements(context: CoroutineContext): Any = context.fold(0, ElementCounter)!!

@Suppress("UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any {
    val state = oldState ?: threadContextElements(context)
    if (state == 0) return NO_THREAD_ELEMENTS
    return if (state is Int) {
        context.fold(ThreadState(context, state), UpdateState)!!
    } else {
        (state as ThreadContextElement<Any?>).updateThreadContext(context)!!
    }
}
