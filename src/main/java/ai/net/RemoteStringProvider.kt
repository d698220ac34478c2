/*
 * Forwards every fetch to the ValueFetcher that ServiceLocator returns when this object
 * initializes.
 */
package ai.net

import app.servicelocator.ServiceLocator

object RemoteStringProvider : ValueFetcher {

  private val delegate: ValueFetcher

  init {
    delegate = ServiceLocator.get(ValueFetcher::class.java, false)!!
  }
  override suspend fun fetch(key: String): String? {
    return delegate.fetch(key)
  }
}
