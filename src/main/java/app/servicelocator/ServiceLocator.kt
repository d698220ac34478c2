/*
 * Process-wide service registry keyed by class. Callers register ready instances or factories, and
 * a lookup returns a stored instance first and otherwise asks the factory. Both maps live on one
 * singleton held in LocatorHolder. The get, getService, resolve and getInstances variants all pass
 * straight to get2.
 */
package app.servicelocator

import android.os.Looper
import kmpservice.ServiceProvider
import java.util.concurrent.ConcurrentHashMap

class ServiceLocator private constructor() {
    private val instances: ConcurrentHashMap<Class<*>?, Any?> = ConcurrentHashMap<Class<*>?, Any?>()
    private val factories: ConcurrentHashMap<Class<*>?, ServiceProvider?> =
        ConcurrentHashMap<Class<*>?, ServiceProvider?>()

    companion object {
        fun getInstance(): ServiceLocator {
            return LocatorHolder.locator
        }

        // A later registration for the same class replaces the earlier instance.
        fun <T> register(clazz: Class<T>, `object`: T) {
            synchronized(getInstance().instances) {
                getInstance().instances[clazz] = `object`
            }
        }

        fun registerFactory(clazz: Class<*>, factory: ServiceProvider?) {
            synchronized(getInstance().factories) {
                getInstance().factories.put(clazz, factory)
            }
        }

        // The instance map is read without a lock first. Only when nothing is stored and a factory
        // exists does it lock and check again, so two racing callers with cache true share one
        // factory-made instance.
        fun <T> get2(clazz: Class<T>, cache: Boolean): T? {
            val thread = Thread.currentThread()
            val existInstance = getInstance().instances[clazz] as T?
            if (existInstance != null) {
                return existInstance
            }
            val mainThread = Looper.getMainLooper().getThread()
            val factory = getInstance().factories[clazz]
            if (factory == null) {
                val locator = getInstance()
                return null
            }

            // Look again under the lock before creating the instance through the factory
            synchronized(getInstance().instances) {
                val instance = getInstance().instances[clazz]
                return if (instance != null) {
                    instance as T?
                } else {
                    val t = factory.getService(clazz)
                    if (t == null) {
                        return null
                    } else {
                        // With cache false the result is returned but not stored, so the factory
                        // is asked again on the next lookup. A null result is never stored.
                        if (cache) {
                            getInstance().instances[clazz] = t
                        }
                        return t as T?
                    }
                }
            }
        }


        /** The companion itself, for callers that write ServiceLocator.instance.get(...). */
        val instance: Companion
            get() = this

        /** The registered (or factory-made) service of the class, null when there is none. */
        @JvmStatic
        fun <T> get(clazz: Class<T>, cache: Boolean): T? = get2(clazz, cache)

        @JvmStatic
        fun <T> getService(clazz: Class<T>, cache: Boolean): T? = get2(clazz, cache)

        fun <T> resolve(clazz: Class<T>, cache: Boolean): T? = get2(clazz, cache)

        @JvmStatic
        fun <T> getInstances(clazz: Class<T>, cache: Boolean): T? = get2(clazz, cache)

        /** The service of type T; fails when none is registered. */
        inline fun <reified T> get(): T =
            get2(T::class.java, true) ?: throw IllegalStateException("no " + T::class.java.name + " registered")

        // Holds the single ServiceLocator, created when this object is first accessed.
        object LocatorHolder {
            val locator: ServiceLocator = ServiceLocator()
        }
    }
}
