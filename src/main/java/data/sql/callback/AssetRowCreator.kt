package data.sql.callback

/**
 * Creates the row object of asset_detail_cache from its 22 columns, in the order of AssetDetailCache's fields.
 */
typealias AssetRowCreator = (Long, String, String, String, Long, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, Long, Long, String?) -> Any?
