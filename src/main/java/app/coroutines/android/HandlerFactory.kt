/*
 * Builds Handlers, preferring asynchronous ones, whose messages are not held back by
 * synchronization barriers. It also wraps an asynchronous main-looper Handler as a coroutine
 * dispatcher.
 */
@file:JvmName("HandlerFactory")

package app.coroutines.android

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Volatile
private var choreographer: Choreographer? = null

/**
 * Null when the main looper or its dispatcher can't be created, for example off-device; callers
 * must handle a missing main dispatcher.
 */
private val main: HandlerDispatcher? = runCatching {
    createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
}.getOrNull()

@VisibleForTesting
internal fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) {
        return Handler(looper)
    }
    // On API 28 and later the public static createAsync is called by reflection. Below that, the
    // hidden constructor taking an async flag is tried, falling back to a plain synchronous
    // Handler when it is missing.
    if (Build.VERSION.SDK_INT >= 28) {
        val createAsyncMethod = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return createAsyncMethod.invoke(null, looper) as Handler
    }
    try {
        val constructorWithAsync = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
        return constructorWithAsync.newInstance(looper, null, java.lang.Boolean.TRUE)
    } catch (e: NoSuchMethodException) {
        return Handler(looper)
    }
}
