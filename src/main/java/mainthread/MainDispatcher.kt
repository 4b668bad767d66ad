/*
 * Aliases kotlinx's HandlerDispatcher as MainDispatcher and builds one from any Handler via
 * asCoroutineDispatcher.
 */
package mainthread

import android.os.Handler
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

typealias MainDispatcher = HandlerDispatcher

fun HandlerDispatcher(handler: Handler): MainDispatcher = handler.asCoroutineDispatcher()
