/*
 * Maps a HistoryItem onto the table's ContentValues for HistoryStore inserts and updates.
 */
package app.weltanix;

import android.content.ContentValues;

// 将历史记录映射为数据库字段值
class HistoryContentMapper {

    /**
     * Nulls become empty strings; id is omitted, so inserts get an AUTOINCREMENT id and updateItem
     * adds the id separately.
     */
    static ContentValues toContentValues(HistoryItem item) {

        ContentValues values = new ContentValues();
        values.put(HistoryOpenHelper.TITLE, item.title == null ? "" : item.title);
        values.put(HistoryOpenHelper.IMAGE_URL, item.imageUrl == null ? "" : item.imageUrl);
        values.put(HistoryOpenHelper.CREATE_TIME, item.createTime);
        values.put(HistoryOpenHelper.RESULT_URL, item.resultUrl == null ? "" : item.resultUrl);
        values.put(HistoryOpenHelper.CONTENT, item.content == null ? "" : item.content);
        values.put(HistoryOpenHelper.TYPE, item.type == null ? "" : item.type);
        // qcType is stored in EXT_1; EXT_2 and EXT_3 are always blanked, even on update.
        values.put(HistoryOpenHelper.EXT_1, item.qcType == null ? "" : item.qcType);
        values.put(HistoryOpenHelper.EXT_2, "");
        values.put(HistoryOpenHelper.EXT_3, "");
        return values;
    }
}
