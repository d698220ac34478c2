/*
 * Fetches the Android Context from the service locator, throwing if none is registered.
 */
package app.network2

import android.content.Context
import app.servicelocator.ServiceLocator

object AppContextProvider {
    @JvmStatic
    fun getContext(): Context {
        return ServiceLocator.instance.get<Context>(Context::class.java, false)!!
    }
}
