package media.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

	/**
	 * Calendar days from start to end in the default time zone (negative when end is earlier);
	 * the times of day are ignored.
	 */
	public static int daysBetween(Date start, Date end) {
		Calendar from = startOfDay(start);
		Calendar to = startOfDay(end);
		long diff = to.getTimeInMillis() - from.getTimeInMillis();
		// Rounded so a daylight-saving shift of an hour does not lose a day.
		return (int) Math.round(diff / (double) (24L * 60 * 60 * 1000));
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The date as yyyy-MM-dd. */
	public static String format(long millis) throws ParseException {
		return format(millis, "yyyy-MM-dd");
	}

	/** Date and time as yyyyMMddHHmmss, safe to put in a file name. */
	public static String formatTime(long millis) throws ParseException {
		return format(millis, "yyyyMMddHHmmss");
	}

	private static String format(long millis, String pattern) throws ParseException {
		if (millis < 0) {
			throw new ParseException("negative time: " + millis, 0);
		}
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
