package templatevideo

import app.functions.BooleanCallback

/**
 * Tells the waiting caller that the dynamic library failed to load: the callback gets a failed
 * Result carrying the loader's message.
 */
class LoadFailTask(private val callback: BooleanCallback<Result<Unit>, Unit>, private val message: String?) : Runnable {
    override fun run() {
        callback.invoke(Result.failure(Exception("lib load fail : $message")))
    }
}
