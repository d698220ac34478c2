/*
 * Turns the current SQLDelight cursor row into a 43-slot array, keeping column order, and passes
 * the array to the mapper, whose result becomes the return value.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import app.functions.BooleanCallback
import transfer.RowMapper

class CursorToRowArrayTwo(@JvmField val mapper: RowMapper) : BooleanCallback<Any?, Any?> {
    override fun invoke(cursor: Any?): Any? {
        cursor as Cursor2
        // Each slot index equals its column index, so a query with a different column count or
        // order breaks the mapping.
        val row = arrayOfNulls<Any?>(43)
        // A NULL in column 0, 1 to 5, 7, 8, 33 or 34 throws here through !!; the nullable columns
        // keep null as is.
        row[0] = cursor.getLong(0)!!
        row[1] = cursor.getString(1)!!
        row[2] = cursor.getString(2)!!
        row[3] = cursor.getString(3)!!
        row[4] = cursor.getString(4)!!
        row[5] = cursor.getLong(5)!!
        row[6] = cursor.getString(6)
        row[7] = cursor.getLong(7)!!
        row[8] = cursor.getLong(8)!!
        row[9] = cursor.getString(9)
        row[10] = cursor.getString(10)
        row[11] = cursor.getString(11)
        row[12] = cursor.getString(12)
        row[13] = cursor.getString(13)
        row[14] = cursor.getString(14)
        row[15] = cursor.getString(15)
        row[16] = cursor.getString(16)
        row[17] = cursor.getString(17)
        row[18] = cursor.getString(18)
        row[19] = cursor.getString(19)
        row[20] = cursor.getString(20)
        row[21] = cursor.getString(21)
        // Columns 22 to 29 are read with getLong and may be null.
        row[22] = cursor.getLong(22)
        row[23] = cursor.getLong(23)
        row[24] = cursor.getLong(24)
        row[25] = cursor.getLong(25)
        row[26] = cursor.getLong(26)
        row[27] = cursor.getLong(27)
        row[28] = cursor.getLong(28)
        row[29] = cursor.getLong(29)
        row[30] = cursor.getString(30)
        row[31] = cursor.getString(31)
        row[32] = cursor.getString(32)
        row[33] = cursor.getLong(33)!!
        row[34] = cursor.getLong(34)!!
        row[35] = cursor.getString(35)
        row[36] = cursor.getString(36)
        row[37] = cursor.getString(37)
        row[38] = cursor.getString(38)
        row[39] = cursor.getString(39)
        row[40] = cursor.getString(40)
        row[41] = cursor.getString(41)
        row[42] = cursor.getString(42)
        return mapper(row)
    }
}
