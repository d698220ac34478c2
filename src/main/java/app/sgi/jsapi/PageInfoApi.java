/*
 * Collects page identifiers from page script into a Bundle, logs them to RobotTracer and SgiLog,
 * and posts the Bundle as MSG_SGI_PAGE_INFO. Every string field defaults to empty except
 * ds_to_agg, which defaults to 0.
 */
package app.sgi.jsapi;

import android.os.Bundle;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.sgi.robot.RobotTracer;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class PageInfoApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        JSApiResult jsApiResult = null;
        if (jsonObject == null) {
            // A null payload returns null without sending a message; invoke then returns an empty
            // string and calls no callback.
            return jsApiResult;
        }

        final Bundle bundle = new Bundle();
        final String pageId = jsonObject.optString("page_id", "");
        bundle.putString("page_id", pageId);
        bundle.putInt("web_view_id", webViewId);
        final String agentId = jsonObject.optString("agent_id", "");
        bundle.putString("agent_id", agentId);
        final String hid = jsonObject.optString("hid", "");
        bundle.putString("hid", hid);
        final String rid = jsonObject.optString("rid", "");
        bundle.putString("rid", rid);
        final String query = jsonObject.optString("query", "");
        bundle.putString("query", query);

        final String questionId = jsonObject.optString("query_id", "");
        bundle.putString("query_id", questionId);

        final String dsToAgg = jsonObject.optString("ds_to_agg", "0");
        bundle.putString("ds_to_agg", dsToAgg);

        // Values are read back from the Bundle for the trace text; web_view_id comes back as a
        // boxed int, so String.valueOf prints its number.
        String page_id = String.valueOf(bundle.get("page_id"));
        String webViewId1 = String.valueOf(bundle.get("web_view_id"));
        String agent_id = String.valueOf(bundle.get("agent_id"));
        String queryId = String.valueOf(bundle.get("query_id"));
        String hid1 = String.valueOf(bundle.get("hid"));
        String rid1 = String.valueOf(bundle.get("rid"));
        String query1 = String.valueOf(bundle.get("query"));
        String dsToAgg1 = String.valueOf(bundle.get("ds_to_agg"));
        String pageConfig = "pageData:{pageId='" + page_id +
                "',webViewId='" + webViewId1 + "',agentId='" + agent_id +
                "',queryId='" + queryId + "',hid='" + hid1 +
                "',rid='" + rid1 + "',query='" + query1 + "'" +
                "dsToAgg='" + dsToAgg1 + "'}";
        RobotTracer.getInstance().addLog(webViewId, pageConfig);

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGI_PAGE_INFO, 0, 0, bundle);
        String formatString = "PageInfoTask have received msg injecting info, pageId=%s, webViewId=%d, agentId=%s, hId=%s, rId=%s, queryText=%s, dsToAgg=%s.";
        // The %d placeholder takes the int webViewId; the other placeholders take the string
        // values.
        SgiLog.log(formatString, true, pageId, webViewId, agentId, hid, rid, query, dsToAgg);
        // jsApiResult is never reassigned from null, so no result reaches the callback and the
        // page only gets an empty string back from invoke.
        return jsApiResult;
    }
}
