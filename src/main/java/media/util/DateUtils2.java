package media.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

	/**
	 * Compares calendar dates in the default time zone, so two instants a minute apart across
	 * local midnight count as different days.
	 */
	public static boolean isSameDay(long millis1, long millis2) {
		DateFormat sf = new SimpleDateFormat("yyyyMMdd");
		String dateStr1 = sf.format(new Date(millis1));
		String dateStr2 = sf.format(new Date(millis2));
		
		return TextUtils.equals(dateStr1, dateStr2);
	}
}
