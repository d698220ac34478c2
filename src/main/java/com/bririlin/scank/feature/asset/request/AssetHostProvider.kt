package com.bririlin.scank.feature.asset.request

import app.servicelocator.ServiceLocator

// Delegates to the implementation registered with the service locator.
object AssetHostProvider : AssetRequestConfig {
    /**
     * Resolved once on first access; the non-null assertion makes that first access throw if
     * nothing is registered.
     */
    private val delegate = ServiceLocator.get(AssetRequestConfig::class.java, false)!!

    // Callers reach the provider as AssetHostProvider.instance.
    val instance: AssetHostProvider get() = this

    override fun isEnabled(): Boolean = delegate.isEnabled

    override fun getHost(): String = delegate.host

    // Property forms Kotlin callers use; the Java interface only has the getter methods.
    val isEnabled: Boolean
        @JvmName("isEnabledValue") get() = isEnabled()

    val host: String
        @JvmName("hostValue") get() = getHost()
}
