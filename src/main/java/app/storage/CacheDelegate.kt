/*
 * Singleton KeyPathStore that passes each operation unchanged to an implementation looked up from
 * ServiceLocator.
 */
package app.storage

import app.servicelocator.ServiceLocator

// Forwards every call to the registered KeyPathStore implementation
object CacheDelegate : KeyPathStore {

    /**
     * Resolved once when the object initializes; the !! throws if no implementation is registered.
     */
    private val delegate: KeyPathStore = ServiceLocator.get(KeyPathStore::class.java, false)!!

    override fun clear() {
        delegate.clear()
    }

    override fun put(key: String, path: String) {
        delegate.put(key, path)
    }

    override operator fun get(key: String): String? {
        return delegate.get(key)
    }

    override suspend fun getSuspend(key: String, dir: String): String? {
        return delegate.getSuspend(key, dir)
    }
}
