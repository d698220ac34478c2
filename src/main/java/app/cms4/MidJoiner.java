/*
 * Joins the non-empty mids into one string with an @ before, between and after them, so
 * ["a","","b"] gives "@a@b@". A null or empty list gives "".
 */
package app.cms4;

import java.util.List;

import app.util5.StringUtils2;

public class MidJoiner {

    public static String join(List<String> midList) {

        if (midList == null || midList.size() == 0) return "";
        StringBuilder builder = new StringBuilder("@");
        for (String mid : midList) {
            if (StringUtils2.isNotEmpty(mid)) {
                builder.append(mid).append("@");
            }
        }
        return builder.toString();
    }
}
