/*
 * Reads a named column of the cursor's current row as a string and returns null if anything
 * throws.
 */
package app.parse;

import android.database.Cursor;

public class CursorHelper {

	public static String getColumnString(Cursor cursor, String columnName) {
		try {
			int colIndex = cursor.getColumnIndex(columnName);
			return cursor.getString(colIndex);
		} catch (Exception e) {
			
		}
		return null;
	}
}
