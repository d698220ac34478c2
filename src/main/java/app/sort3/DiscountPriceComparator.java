/*
 * Orders JSON objects by ascending discountPrice; a null on either side compares as equal.
 */
package app.sort3;

import java.util.Comparator;

import org.json.JSONObject;

public final class DiscountPriceComparator implements Comparator {
    @Override
    public final int compare(Object lhs,Object rhs) {
        JSONObject first = (JSONObject) lhs;
        JSONObject second = (JSONObject) rhs;
        if (first != null && second != null) {
            // Example: 12.5 against 10.0 gives diff 2.5, so 1; if either field is missing,
            // optDouble yields NaN, no test passes and the pair counts as equal.
            double diff = first.optDouble("discountPrice") - second.optDouble("discountPrice");
            if (diff > 0.0D) {
                return 1;
            }
            if (diff < 0.0D) {
                return -1;
            }
        }
        return 0;
    }
}
