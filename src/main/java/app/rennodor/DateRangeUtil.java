package app.rennodor;

import java.util.Calendar;
import java.util.Date;

public class DateRangeUtil {

    /**
     * Check if the relationship between the dates satisfies:
     * -> target > start && target < end
     *
     * @param target Target to be checked
     * @param start  The start date
     * @param end    The end date
     * @return true if target is in range, false if any date is null
     */
    public static boolean isWithinRange(Date target, Date start, Date end) {
        // Any null date gives false rather than throwing.
        if (target == null || start == null || end == null) {
            return false;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(target);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(start);

        Calendar calendar3 = Calendar.getInstance();
        calendar3.setTime(end);

        // need to check > start && < end
        return calendar1.after(calendar2) && calendar1.before(calendar3);
    }
}
