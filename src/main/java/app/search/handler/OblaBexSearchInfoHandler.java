/*
 * Turns a Bundle describing a search result into an entry, section and group hierarchy and
 * attaches it to the info object registered for the bundle's web view. The info object is created
 * and registered on first use, and its existing page is reused when present. The query text and
 * the "ds_to_agg" value are stored on the info object, and the controller's callback is registered
 * last.
 */
package app.search.handler;

import android.os.Bundle;

import app.oblabex.info.SgiEntry;
import app.oblabex.info.SgiGroup;
import app.oblabex.info.SgiPage;
import app.oblabex.info.SgiSection;
import app.oblabex.info.OblaBexInfo;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;

public class OblaBexSearchInfoHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object data) {
        if (!(data instanceof Bundle)) {
            return;
        }
        if (sgiController == null) {
            return;
        }
        Bundle bundle = (Bundle) data;
        // Bundle.getString returns null for missing keys here, while agent_id and query_id fall
        // back to "" and a missing web_view_id reads as 0.
        String pageId = bundle.getString("page_id");
        int webViewId = bundle.getInt("web_view_id");
        String agentId = bundle.getString("agent_id", "");
        String queryId = bundle.getString("query_id", "");
        String hId = bundle.getString("hid");
        String rId = bundle.getString("rid");
        String queryText = bundle.getString("query");
        String deepSearchToAgg = bundle.getString("ds_to_agg");
        SgiLog.log("OblaBexSearchInfoMsgHandler have received msg injecting oblaBexSearchInfo, pageId=%s, "
                        + "webViewId=%d, agentId=%s, queryId=%s, hId=%s, rId=%s, queryText=%s, deepSearchToAgg=%s",
                true, pageId, webViewId, agentId, queryId, hId, rId, queryText, deepSearchToAgg);
        // The entry is nested inside a section, the section inside a group, and the group is later
        // attached to the page.
        SgiEntry sgiEntry = new SgiEntry(pageId, agentId, queryId, hId, rId);
        SgiSection sgiSection = new SgiSection(pageId, agentId, queryId, hId);
        sgiSection.setExtra(queryText);
        sgiSection.addEntry(sgiEntry);
        SgiGroup sgiGroup = new SgiGroup(pageId, agentId);
        sgiGroup.addItem(sgiSection);
        OblaBexInfo oblaBexInfo = sgiController.getApi(webViewId);
        // Registering before filling in the page means the controller already holds this object
        // while it is being populated.
        if (oblaBexInfo == null) {
            oblaBexInfo = new OblaBexInfo();
            sgiController.registerApi(webViewId, oblaBexInfo);
        }
        SgiPage sgiPage = oblaBexInfo.getInfo();
        if (sgiPage == null) {
            sgiPage = new SgiPage(pageId, webViewId);
        }
        // The name is overwritten with the current pageId even when an existing page built for an
        // earlier page id is reused.
        sgiPage.setName(pageId);
        sgiPage.addChild(sgiGroup);
        oblaBexInfo.setInfo(sgiPage);
        // The page id stored on the info object is the "ds_to_agg" value, not the "page_id" read
        // above.
        oblaBexInfo.setPageId(deepSearchToAgg);
        oblaBexInfo.setQueryText(queryText);
        sgiController.registerCallback(webViewId, queryText, oblaBexInfo);
    }

}
