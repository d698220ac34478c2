package app.provider

import asset.cache.AssetCacheDatabase

/**
 * Lazy initializer for AssetRepository's database: hands out the one database that
 * AssetDatabase2 opens for the process.
 */
internal class DatabaseInitializer : () -> AssetCacheDatabase {
    override fun invoke(): AssetCacheDatabase = AssetDatabase2.database
}
