package dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine dispatchers the app runs its work on: the main thread, I/O, the shared background pool, and one
 * thread of its own for the browsing history, so history writes keep their order. Used itself as a dispatcher,
 * it runs work on the background pool.
 */
object AppDispatchers : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        Dispatchers.Default.dispatch(context, block)
    }

    @JvmField
    val main: CoroutineDispatcher = Dispatchers.Main

    @JvmField
    val io: CoroutineDispatcher = Dispatchers.IO

    @JvmField
    val IO: CoroutineDispatcher = io

    @JvmField
    val BACKGROUND: CoroutineDispatcher = Dispatchers.Default

    @JvmField
    val background: CoroutineDispatcher = BACKGROUND

    @JvmField
    val DEFAULT_VALUE: CoroutineDispatcher = BACKGROUND

    @JvmField
    val dispatcher: CoroutineDispatcher = BACKGROUND

    @JvmField
    val historyDispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "history-dispatcher").apply { isDaemon = true }
    }.asCoroutineDispatcher()
}
