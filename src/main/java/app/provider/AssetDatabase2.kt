/*
 * Opens one process-wide SQLDelight database over the "camera_assets.db" SQLite file the first
 * time the object is touched. Before the driver is built, any ClickListenerHolder the service
 * locator returns is released.
 */
package app.provider

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.network2.AppContextProvider
import app.servicelocator.ServiceLocator
import asset.cache.AssetCacheDatabase

internal object AssetDatabase2 {
    val database: AssetCacheDatabase

    init {
        ServiceLocator.get(ClickListenerHolder::class.java, false)?.release()
        val driver = AndroidSqliteDriver(
            AssetCacheDatabase.Schema,
            AppContextProvider.getContext(),
            "camera_assets.db",
        )
        database = AssetCacheDatabase(driver)
    }
}
