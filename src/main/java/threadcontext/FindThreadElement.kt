/*
 * Fold step that keeps the first ThreadContextElement met in fold order and ignores all later
 * elements.
 */
package threadcontext

import eventloop.ThreadContextElement
import kotlin.coroutines.CoroutineContext.Element

object FindThreadElement : (Any?, Element) -> Any? {
    override fun invoke(acc: Any?, e: Element): Any? {
        return acc as ThreadContextElement<*>? ?: (e as? ThreadContextElement<*>)
    }
}
