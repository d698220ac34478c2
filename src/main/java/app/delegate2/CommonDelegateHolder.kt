package app.delegate2

import android.location.Location

/**
 * Default throws for every call, including the suspend location lookup.
 */
object CommonDelegateHolder {

    /** This object, as callers name it. */
    @JvmField
    val instance: CommonDelegateHolder = this

    var delegate: LocationProvider = object : LocationProvider {
        override fun resolveKey(url: String): String {
            throw NotImplementedError("init common delegate first.")
        }

        // The exception is raised inside the suspend call, so it reaches the awaiting coroutine
        // rather than the launcher.
        override suspend fun getLastLocation(): Location? {
            throw NotImplementedError("init common delegate first.")
        }

        override fun getParams(url: String): Map<String, String> {
            throw NotImplementedError("init common delegate first.")
        }
    }
}
