/*
 * Folded from 0, yields 0 with no ThreadContextElement, the element itself for one, and the count
 * for more, since the second sees a non-Int accumulator as 1 and returns 2.
 */
package threadcontext

import eventloop.ThreadContextElement
import kotlin.coroutines.CoroutineContext.Element

object ElementCounter : (Any?, Element) -> Any? {

    override fun invoke(acc: Any?, element: Element): Any? {
        if (element is ThreadContextElement<*>) {
            val c = acc as? Int ?: 1
            return if (c == 0) element else c + 1
        }
        return acc
    }
}
