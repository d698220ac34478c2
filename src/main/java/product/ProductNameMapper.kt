/*
 * Looks up which scan-type key lists a given asset name, using one table and one search function
 * that four aliases share.
 */
package product

/**
 * Maps a task's product (asset) name to the asset tab it is filed under; unknown names go to "scan_file".
 */
object ProductNameMapper {
        /**
         * mapOf keeps insertion order, so if a name were listed under two keys the earlier key
         * would win; names found under no key fall back in resolveScanType.
         */
        val assetsByType = mapOf(
            "office_doc" to listOf("assets_import", "doc_conversion", "commen_export"),
            "image_text" to listOf("pic_template", "image_text_asset", "ai_matting"),
            "card_holder" to listOf("assets_license", "assets_identify", "assets_pose_photo"),
            "examination_paper" to listOf("assets_paper", "assets_paper", "assets_paper"),
            "meeting_record" to listOf("assets_meeting", "assets_screen_record", "assets_screen_record"),
            "assets_picalbum" to listOf("assets_drawbook", "assets_drawbook", "assets_drawbook")
        )
        @JvmStatic
        fun resolveScanType(assetName: String?): String {
            if (assetName == null) return "scan_file"
            for ((scanType, assets) in assetsByType) {
                if (assets.contains(assetName)) {
                    return scanType
                }
            }
            return "scan_file"
        }

        /**
         * mapName, getTabName, getTabId and map each return exactly what resolveScanType returns,
         * including "scan_file" for null.
         */
        fun mapName(product: String?): String = resolveScanType(product)

        fun getTabName(product: String?): String = resolveScanType(product)

        fun getTabId(product: String?): String = resolveScanType(product)

        fun map(product: String?): String = resolveScanType(product)
}
