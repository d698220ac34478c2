package tagconfig

import product.ProductNameMapper

/**
 * Asset tab name to the three product tags whose files the tab lists (the same table the product
 * name mapper resolves tabs from).
 */
val TAG_MAP: Map<String, List<String>>
    get() = ProductNameMapper.assetsByType
