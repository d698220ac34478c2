package dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers the app runs its work on: the main thread, I/O, and the shared background pool.
 */
object AppDispatchers {
    @JvmField
    val Main: CoroutineDispatcher = Dispatchers.Main

    @JvmField
    val ui: CoroutineDispatcher = Main

    @JvmField
    val IO: CoroutineDispatcher = Dispatchers.IO

    @JvmField
    val io: CoroutineDispatcher = IO

    @JvmField
    val Default: CoroutineDispatcher = Dispatchers.Default

    @JvmField
    val DEFAULT: CoroutineDispatcher = Default

    @JvmField
    val DEFAULT_VALUE: CoroutineDispatcher = Default

    @JvmField
    val default: CoroutineDispatcher = Default

    @JvmField
    val background: CoroutineDispatcher = Default

    @JvmField
    val dispatcher: CoroutineDispatcher = Default
}
