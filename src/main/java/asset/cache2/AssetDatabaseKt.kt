package asset.cache2

import asset.cache.AssetDatabase2
import data.sql.Driver
import kotlin.reflect.KClass

/**
 * Extension on the class object so callers can write
 * AssetDatabase2::class.createAssetDatabase(driver).
 */
internal fun KClass<AssetDatabase2>.createAssetDatabase(driver: Driver): AssetDatabase2 {
    return AssetCacheDatabaseImpl(driver)
}
