/*
 * Provides a factory that returns the asset cache database implementation for a driver.
 */
package asset.cache2

import asset.cache.AssetCacheDatabase as AssetDatabase2
import app.cash.sqldelight.db.SqlDriver as Driver
import kotlin.reflect.KClass

/**
 * The KClass receiver is never read; it only lets callers write
 * AssetDatabase2::class.createAssetDatabase(driver).
 */
internal fun KClass<AssetDatabase2>.createAssetDatabase(driver: Driver): AssetDatabase2 {
    return AssetCacheDatabaseImpl(driver)
}
