package asset.cache

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import asset.cache2.AssetCacheDatabaseImpl
import asset.cache2.createAssetDatabase

/**
 * The asset cache database: both query objects over one driver. Schema creates and migrates the
 * asset_cache and asset_detail_cache tables; invoke builds the database on a driver.
 */
interface AssetCacheDatabase : Transacter {
    val assetCacheQueries: AssetQueries

    val assetDetailQueries: AssetDetailQueries

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = AssetCacheDatabaseImpl.AssetCacheSchema

        operator fun invoke(driver: SqlDriver): AssetCacheDatabase =
            AssetCacheDatabase::class.createAssetDatabase(driver)
    }
}
