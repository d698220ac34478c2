package functions

/**
 * Builds one row object from the 22 columns of an asset row, in column order: _id, parent_id, fid, name, the
 * long at index 4, fourteen nullable strings, the two non-null longs and the last nullable string.
 */
typealias AssetFactory = (Long, String, String, String, Long, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, String?, Long, Long, String?) -> Any
