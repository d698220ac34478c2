/*
 * Parses a JSON response body into a code and a message. Code -1 stands for an empty or
 * unparseable body or a missing "code" field.
 */
package app.notify;

import android.text.TextUtils;

import com.alrivik.feature.entitymigration.EntityMigrationStatistics;

import org.json.JSONObject;

public class Response2 {
    private int code = -1;
    private String message;

    public static Response2 parse(String jsonStr) {
        final Response2 resp = new Response2();
        // Null or empty input returns code -1 and a null message without a parse attempt.
        if (TextUtils.isEmpty(jsonStr)) {
            return resp;
        }
        try {
            JSONObject responseJson = new JSONObject(jsonStr);
            final int code = responseJson.optInt("code", -1);
            // A missing "msg" field gives an empty string, not null.
            final String message = responseJson.optString("msg");
            resp.code = code;
            resp.message = message;
        } catch (Exception e) {
            EntityMigrationStatistics.reportParseRespErr(jsonStr);
        }
        return resp;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        return "Resp{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                '}';
    }
}
