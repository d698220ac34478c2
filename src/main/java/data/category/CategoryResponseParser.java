/*
 * Turns an HTTP response body, a JSON object with a "data" array, into a CategoryData holding each
 * array entry as a string. It then reports the outcome with the request id and elapsed time
 * through ResponseStat.
 */
package data.category;

import com.uc.base.net.unet.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.model.ResponseParser;
import app.net.stat.ResponseStat;

public class CategoryResponseParser implements ResponseParser {
    @Override
    public Object parse(HttpResponse response, long requestTime, String requestId) {
        // Elapsed time is measured from requestTime to the start of parsing, so parse time is not
        // included.
        long currentTimeMillis = System.currentTimeMillis();
        try {
            CategoryData ok = new CategoryData();
            JSONArray jSONArray = new JSONObject(response.string()).getJSONArray("data");

            for(int i = 0; i < jSONArray.length(); ++i) {
                // optString adds non-string entries in their string form instead of failing.
                String item = jSONArray.optString(i);
                ok.getCategories().add(item);
            }

            // Status 2 means at least one entry and 1 an empty array. Any exception, such as
            // invalid JSON or a missing "data" key, reports status 0 with the exception text and
            // returns null.
            ResponseStat.report(requestId, currentTimeMillis - requestTime, jSONArray.length() > 0 ? 2 : 1, "");
            return ok;
        } catch (Throwable e) {
            ResponseStat.report(requestId, currentTimeMillis - requestTime, 0, e.toString());
            return null;
        }
    }
}
