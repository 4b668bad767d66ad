/*
 * Checks that createHandler binds the handler to the given looper and marks the messages it sends
 * asynchronous, and that the callback runs on the looper's thread once the shadow looper is idled.
 */
package mainthread

import android.os.Looper
import android.os.Message
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainThreadHandlerTest {
    @Test
    fun handlerPostsAsynchronouslyToItsLooper() {
        val looper = Looper.getMainLooper()
        val handler = MainThreadHandler.createHandler(looper)
        assertSame(looper, handler.looper)
        var ranOn: Thread? = null
        val message = Message.obtain(handler) { ranOn = Thread.currentThread() }
        handler.sendMessage(message)
        assertTrue(message.isAsynchronous)
        shadowOf(looper).idle()
        assertSame(looper.thread, ranOn)
    }
}
