/*
 * Maps a row given as Array<Any?> onto FileInfo, using only array position to pick each field. The
 * length must be exactly 43, and each slot's runtime type must fit its field, otherwise an
 * exception ends the call. Because columns are matched by index and not by name, a column added or
 * reordered at the source has to be reflected in these indexes.
 */
package asset.cache

import transfer.RowMapper

/**
 * A single instance with nothing stored between calls, and its result rests entirely on the values
 * passed in.
 */
internal object FileInfoFactoryD0 : RowMapper {
    /**
     * The array is never modified. The built FileInfo is returned as Any to fit the RowMapper
     * signature.
     */
    override fun invoke(values: Array<Any?>): Any {
        // This check is the only guard against a mis-sized row, and its failure message is
        // "Expected 43 arguments".
        require(values.size == 43) { "Expected 43 arguments" }
        // An Int 3 at index 8 becomes sizeBytes 3L through Number, but the same Int 3 at index 25
        // throws ClassCastException because that slot is cast exactly to Long?. Indexes 1 to 4
        // must hold non-null strings. Nulls are accepted at 6, 9 to 32 and 35 to 42.
        return FileInfo(
            rowId = (values[0] as Number).toLong(),
            userId = values[1] as String,
            parentId = values[2] as String,
            fileId = values[3] as String,
            name = values[4] as String,
            createTime = (values[5] as Number).toLong(),
            editTime = values[6] as String?,
            updateTime = (values[7] as Number).toLong(),
            sizeBytes = (values[8] as Number).toLong(),
            mimeType = values[9] as String?,
            categoryName = values[10] as String?,
            contentHash = values[11] as String?,
            content = values[12] as String?,
            tags = values[13] as String?,
            thumbnailTime = values[14] as String?,
            metaPath = values[15] as String?,
            sourceId = values[16] as String?,
            thumbnailSize = values[17] as String?,
            exifTime = values[18] as String?,
            exif = values[19] as String?,
            bizTags = values[20] as String?,
            extra = values[21] as String?,
            remoteThumbnailTime0 = values[22] as Long?,
            remoteThumbnailTime1 = values[23] as Long?,
            remoteThumbnailTime2 = values[24] as Long?,
            remoteThumbnailTime3 = values[25] as Long?,
            remoteThumbnailTime4 = values[26] as Long?,
            remoteThumbnailTime5 = values[27] as Long?,
            remoteThumbnailTime6 = values[28] as Long?,
            remoteThumbnailTime7 = values[29] as Long?,
            geoHash = values[30] as String?,
            styles = values[31] as String?,
            transform = values[32] as String?,
            long0 = (values[33] as Number).toLong(),
            long1 = (values[34] as Number).toLong(),
            string0 = values[35] as String?,
            string1 = values[36] as String?,
            string2 = values[37] as String?,
            string3 = values[38] as String?,
            string4 = values[39] as String?,
            string5 = values[40] as String?,
            string6 = values[41] as String?,
            string7 = values[42] as String?
        )
    }
}
