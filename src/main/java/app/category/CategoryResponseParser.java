/*
 * Turns an HTTP response whose JSON holds a data array into a CategoryPageData with one
 * AccountItemBean per object entry, and reports the result with its timing to
 * AccountListStatReporter. Any failure, from reading the body to a missing required field, is
 * caught, reported with status 0 and the error text, and gives a null result.
 */
package app.category;

import com.uc.base.net.unet.HttpResponse;

import app.net.model.AccountItemBean;
import app.net.model.ResponseParser;
import app.stat.accountlist.AccountListStatReporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryResponseParser implements ResponseParser {
    @Override
    public Object parse(HttpResponse response, long wallTime, String url) {
        // Elapsed time is measured before the body is read, so reading and JSON parsing are not
        // included.
        long costMs = System.currentTimeMillis() - wallTime;
        try {
            String strResponse = response.string();
            CategoryPageData dataCategory = new CategoryPageData();
            JSONObject json = new JSONObject(strResponse);
            JSONArray array = json.getJSONArray("data");
            for(int i=0; i<array.length(); ++i) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped but still count in array.length().
                if(item ==null) continue;
                String name = item.optString("name");
                String id = item.optString("id");
                String subTitle = item.optString("sub_title");
                // Optional fields default to an empty string or 0, but a missing category throws
                // and fails the whole response.
                String category = item.getString("category");
                String icon = item.optString("image");
                long followerNumber = item.optLong("follower_num");
                long lastPublishTime = item.optLong("last_publish_time");
                int type = item.optInt("type");
                int articleNum = item.optInt("article_num");

                AccountItemBean accountItemBean = new AccountItemBean();
                accountItemBean.setName(name);
                accountItemBean.setAccountId(id);
                accountItemBean.setSubTitle(subTitle);
                accountItemBean.setCategory(category);
                accountItemBean.setIconUrl(icon);
                accountItemBean.setFollowerNum(followerNumber);
                accountItemBean.setLastPublishTime(lastPublishTime);
                accountItemBean.setType(type);
                accountItemBean.setArticleNum(articleNum);
                dataCategory.getItems().add(accountItemBean);
            }
            // status: 2 when items were returned, 1 when empty, 0 on error
            AccountListStatReporter.reportResponse(url, costMs, array.length()>0?2:1, "");
            return dataCategory;
        }catch (Throwable throwable){
            AccountListStatReporter.reportResponse(url, costMs, 0, throwable.toString());
            return null;

        }

    }
}
