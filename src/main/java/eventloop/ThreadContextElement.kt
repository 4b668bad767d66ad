package eventloop

import kotlin.coroutines.CoroutineContext

// A context element that sets a thread-local state while its coroutine runs and puts the old one back.
interface ThreadContextElement<S> : CoroutineContext.Element {
    /**
     * Returns the state it replaced; restore later gets that value back.
     */
    fun updateThreadContext(context: CoroutineContext): S

    fun restore(oldState: S)
}
