/*
 * Maps today's date on the device calendar to one of the twelve constellations. The date becomes a
 * month.day number that is tested against the range bounds in order. The result map carries
 * constellation_name, taken from constellationNames, and constellation_date, a text range that
 * matches Const.
 */
package com.alrivik.feature.usercenter.constellation;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstellationData {

    /**
     * Same order as Const.constellations; ConstellationPickDialog relies on this to turn a name
     * into a grid position.
     */
    public static final List<String> constellationNames = Arrays.asList("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座");

    public static Map<String, String> getCurrentConstellation() {
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1.
        int month = ca.get(Calendar.MONTH) + 1;
        // Days below 10 are padded so that March 5 becomes 3.05; unpadded, it would be 3.5, which
        // passes the 3.21 lower bound and lands in Aries.
        int day = ca.get(Calendar.DAY_OF_MONTH);
        // month.day as a number, e.g. March 21 -> 3.21, used for the range checks below
        Double currentDate = Double.parseDouble(month + "." + (day < 10 ? "0" + day : day));
        Map<String, String> result = new HashMap<>();
        if (3.21 <= currentDate && 4.19 >= currentDate) {
            result.put("constellation_name", constellationNames.get(0));
            result.put("constellation_date", "3.21-4.19");
        } else if (4.2 <= currentDate && 5.2 >= currentDate) {
            result.put("constellation_name", constellationNames.get(1));
            result.put("constellation_date", "4.20-5.20");
        } else if (5.21 <= currentDate && 6.21 >= currentDate) {
            result.put("constellation_name", constellationNames.get(2));
            result.put("constellation_date", "5.21-6.21");
        } else if (6.22 <= currentDate && 7.22 >= currentDate) {
            result.put("constellation_name", constellationNames.get(3));
            result.put("constellation_date", "6.22-7.22");
        } else if (7.23 <= currentDate && 8.22 >= currentDate) {
            result.put("constellation_name", constellationNames.get(4));
            result.put("constellation_date", "7.23-8.22");
        } else if (8.23 <= currentDate && 9.22 >= currentDate) {
            result.put("constellation_name", constellationNames.get(5));
            result.put("constellation_date", "8.23-9.22");
        } else if (9.23 <= currentDate && 10.23 >= currentDate) {
            result.put("constellation_name", constellationNames.get(6));
            result.put("constellation_date", "9.23-10.23");
        } else if (10.24 <= currentDate && 11.22 >= currentDate) {
            result.put("constellation_name", constellationNames.get(7));
            result.put("constellation_date", "10.24-11.22");
        } else if (11.23 <= currentDate && 12.21 >= currentDate) {
            result.put("constellation_name", constellationNames.get(8));
            result.put("constellation_date", "11.23-12.21");
        } else if (12.22 <= currentDate || 1.19 >= currentDate) {
            result.put("constellation_name", constellationNames.get(9));
            result.put("constellation_date", "12.22-1.19");
        } else if (1.2 <= currentDate && 2.18 >= currentDate) {
            result.put("constellation_name", constellationNames.get(10));
            result.put("constellation_date", "1.20-2.18");
        } else if (2.19 <= currentDate && 3.2 >= currentDate) {
            result.put("constellation_name", constellationNames.get(11));
            result.put("constellation_date", "2.19-3.20");
        }

        // Every real calendar date falls in exactly one range, so the map always holds both keys.
        return result;
    }

}
