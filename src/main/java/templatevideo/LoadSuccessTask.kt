package templatevideo

import app.functions.BooleanCallback

/**
 * Tells the waiting caller that the dynamic library is loaded: the callback gets a successful
 * Result.
 */
class LoadSuccessTask(private val callback: BooleanCallback<Result<Unit>, Unit>) : Runnable {
    override fun run() {
        callback.invoke(Result.success(Unit))
    }
}
