/*
 * Reads the first 22 columns of a SQLDelight cursor row into typed locals and passes them, in
 * column order, to the AssetRowCreator handler, returning its result. The order of the values
 * matches the constructor parameter order of AssetDetailCache.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import data.sql.callback.AssetRowCreator
import app.functions.BooleanCallback

public class AssetRowMapper(
  public val handler: AssetRowCreator
) : BooleanCallback<Any?, Any?> {
  override fun invoke(cursor: Any?): Any? {
    val innerCreator = this.handler
     (cursor as Cursor2)
    // Columns 0 to 4 (id, parent id, fid, name, sort order) and 19 to 20 (the two times) use !!,
    // so a NULL there throws NullPointerException.
    val id: Long = cursor.getLong(0)!!
    val parentId: String = cursor.getString(1)!!
    val fid: String = cursor.getString(2)!!
    val name: String = cursor.getString(3)!!
    val sortOrder: Long = cursor.getLong(4)!!
    // Columns 5 to 18 and 21 may be NULL and are passed on as null.
    val originUrl: String? = cursor.getString(5)
    val previewUrl: String? = cursor.getString(6)
    val detailUrl: String? = cursor.getString(7)
    val supply1: String? = cursor.getString(8)
    val supply2: String? = cursor.getString(9)
    val supply3: String? = cursor.getString(10)
    val localId: String? = cursor.getString(11)
    val localParentId: String? = cursor.getString(12)
    val uploadState: String? = cursor.getString(13)
    val isUploading: String? = cursor.getString(14)
    val originPath: String? = cursor.getString(15)
    val resultPath: String? = cursor.getString(16)
    val originCopy: String? = cursor.getString(17)
    val resultCopy: String? = cursor.getString(18)
    val createdTime: Long = cursor.getLong(19)!!
    val updatedTime: Long = cursor.getLong(20)!!
    val ext: String? = cursor.getString(21)
    // Arguments are positional, so reordering the reads above without changing the handler would
    // shift values into the wrong parameters.
    return innerCreator.invoke(id,parentId,fid,name,sortOrder,originUrl,previewUrl,detailUrl,supply1,supply2,supply3,localId,localParentId,uploadState,isUploading,originPath,resultPath,originCopy,resultCopy,createdTime,updatedTime,ext)
  }
}
