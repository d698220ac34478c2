/*
 * Acts as a row callback that gets the cursor as Any?, casts it to SqlCursor and reads the current
 * row. It then returns the result of the injected RowMapper applied to the values. Each array slot
 * has the same index as its column. Columns 0, 5, 7, 8, 22 to 29, 33 and 34 are read as Long, and
 * all the others as String.
 */
package asset.cache

import app.functions.BooleanCallback
import transfer.RowMapper
import app.cash.sqldelight.db.SqlCursor as Cursor2

// Reads all 43 columns of an asset detail row and hands them to the mapper.
class AssetDetailRowMapper(
    val mapper: RowMapper,
) : BooleanCallback<Any?, Any?> {
    /**
     * Columns 0 to 5, 7, 8, 33 and 34 are asserted non-null, so a NULL in any of them throws
     * before the mapper runs. All other columns pass null through. A non-SqlCursor argument throws
     * ClassCastException.
     */
    override fun invoke(cursor: Any?) = mapper(
        arrayOf(
            (cursor as Cursor2).getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6),
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getLong(22),
            cursor.getLong(23),
            cursor.getLong(24),
            cursor.getLong(25),
            cursor.getLong(26),
            cursor.getLong(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getString(30),
            cursor.getString(31),
            cursor.getString(32),
            cursor.getLong(33)!!,
            cursor.getLong(34)!!,
            cursor.getString(35),
            cursor.getString(36),
            cursor.getString(37),
            cursor.getString(38),
            cursor.getString(39),
            cursor.getString(40),
            cursor.getString(41),
            cursor.getString(42),
        ),
    )
}
