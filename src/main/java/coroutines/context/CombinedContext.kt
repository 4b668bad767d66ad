/*
 * Stores a coroutine context as a left-leaning chain in which each node holds one element and the
 * rest of the context on its left. Lookups walk leftward from the newest element, fold visits
 * elements from oldest to newest, and minusKey rebuilds only the nodes above the removed element.
 * Equality compares element counts and then checks that each element of one context is found by
 * key in the other, so order is ignored.
 */
package coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            // A tail that is not a combined node is a single element or an empty context, and its
            // own get ends the walk.
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur: CombinedContext = this
        // Starts at 2 because the innermost node's left is taken to be one element, so a two-node
        // chain counts 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur: CombinedContext = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) cur = next else return contains(next as Element)
        }
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is CombinedContext
            && other.size() == size()
            && other.containsAll(this)
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) "$element" else "$acc, $element"
        } + "]"
}
