/*
 * Builds Handlers that post asynchronous messages, and eagerly creates a main-thread dispatcher,
 * which is left null if creation throws. On API 28 and later Handler.createAsync is used. Older
 * versions look up the three-argument constructor by reflection and pass true for async, falling
 * back to a plain Handler when that constructor is absent.
 */
package mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {

    private val mainDispatcher: MainDispatcher? = runCatching { HandlerDispatcher(createHandler(Looper.getMainLooper())) }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler.createAsync(looper)
        } else {
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (ignored: NoSuchMethodException) {
                return Handler(looper)
            }
            constructor.newInstance(looper, null, true)
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

}
