/*
 * Turns an HTTP response body into a MyFollowData holding one AccountItemBean per object in the
 * top-level "data" JSON array. After parsing, it reports the outcome to AccountListStatReporter
 * for the given base URL. On success it returns the filled MyFollowData. On any throwable it
 * reports the error text and returns null, so callers get either a complete list or nothing.
 */
package app.follow;

import app.stat.accountlist.AccountListStatReporter;

import com.uc.base.net.unet.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowDataParser implements app.net.model.ResponseParser {
    @Override
    public Object parse(HttpResponse httpResponse, long millis, String baseUrl) {
        // Measured before the body is read or parsed, so the reported time runs from the caller's
        // start timestamp up to the start of parsing.
        long elapsed = System.currentTimeMillis() - millis;
        try {
            MyFollowData myFollowData = new MyFollowData();
            String body = httpResponse.string();
            JSONArray dataArray = new JSONObject(body).getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item = dataArray.optJSONObject(i);
                // Entries that are not JSON objects yield null from optJSONObject and are skipped
                // without failing the whole response.
                if (item != null) {
                    String name = item.optString("name");
                    String id = item.optString("id");
                    String subTitle = item.optString("sub_title");
                    // Unlike the other fields, "category" is required: getString throws when it is
                    // absent, and the catch below then turns the whole response into null.
                    String category = item.getString("category");
                    String image = item.optString("image");
                    long followerNum = item.optLong("follower_num");
                    long lastPublishTime = item.optLong("last_publish_time");
                    int type = item.optInt("type");
                    int articleNum = item.optInt("article_num");
                    app.net.model.AccountItemBean account = new app.net.model.AccountItemBean();
                    account.setName(name);
                    account.setAccountId(id);
                    account.setSubTitle(subTitle);
                    account.setCategory(category);
                    account.setIconUrl(image);
                    account.setFollowerNum(followerNum);
                    account.setLastPublishTime(lastPublishTime);
                    account.setType(type);
                    account.setArticleNum(articleNum);
                    myFollowData.getItems().add(account);
                }
            }
            // Status 2 with an empty message is reported only after every entry has been
            // converted.
            AccountListStatReporter.reportResponse(baseUrl, elapsed, 2, "");
            return myFollowData;
        } catch (Throwable e) {
            // Catches Throwable, so parse failures and errors from reading the body both end here
            // with status 0.
            AccountListStatReporter.reportResponse(baseUrl, elapsed, 0, e.toString());
            return null;
        }
    }
}
