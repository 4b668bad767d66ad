package threadcontext

import eventloop.ThreadContextElement
import kotlin.coroutines.CoroutineContext

// The old values of n thread elements, in the order UpdateState set them.
class ThreadState(val context: CoroutineContext, n: Int) {
    val values = arrayOfNulls<Any>(n)
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    /**
     * Number of slots filled so far; values[i] is the old value for elements[i].
     */
    var index = 0
}
