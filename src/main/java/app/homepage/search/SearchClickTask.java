/*
 * Reports a click on a homepage search item. It adds the search data's mid and the URL-encoded
 * item text to the window context's parameter map, then sends the scan_king_search_click stat
 * event with a dot-joined span path.
 */
package app.homepage.search;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;

import app.context2.Logger2;
import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

import java.net.URLEncoder;
import java.util.HashMap;

public final class SearchClickTask implements Runnable {
    public final SKHomeWindowContext context;
    public final SearchData data;
    public final SearchItem item;

    public SearchClickTask(SKHomeWindowContext context, SearchData data, SearchItem item) {
        this.context = context;
        this.data = data;
        this.item = item;
    }

    @Override
    public final void run() {
        String encoded;
        SearchItem searchItem = this.item;
        HashMap<String, String> params = this.context.getParams();
        params.put("mid", this.data.getMid());
        try {
            // If encoding throws, the exception is logged and "text" is stored as null rather than
            // aborting the report.
            encoded = URLEncoder.encode(searchItem.text, "UTF-8");
        } catch (Exception e) {
            Logger2.onException();
            encoded = null;
        }
        params.put("text", encoded);
        StatDelegate.trackBySpan(StatEvent.create("quark_scan_king", "scan_king_search_click", SpmUtils.joinWithDots("visual", "scan_king", "search", "click")), params);
    }
}
