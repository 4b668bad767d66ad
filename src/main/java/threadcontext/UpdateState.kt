/*
 * Fold step that installs each ThreadContextElement in turn and records the element and its
 * returned old value at the ThreadState's next index, so restoreThreadContext can undo them later
 * in reverse.
 */
package threadcontext

import eventloop.ThreadContextElement
import kotlin.coroutines.CoroutineContext.Element

object UpdateState : (Any?, Element) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(acc: Any?, element: Element): Any? {
        val state = acc as ThreadState // accumulator is always ThreadState
        if (element is ThreadContextElement<*>) {
            val oldValue = element.updateThreadContext(state.context)
            state.values[state.index] = oldValue
            state.elements[state.index] = element as ThreadContextElement<Any?>
            state.index++
        }
        return state
    }
}
