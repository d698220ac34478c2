/*
 * Holds the state of one search result page: its SgiPage tree, query text, page id and the window
 * showing it. The window is held only through a weak reference, so this holder does not keep it
 * alive, and getWindow returns null before setWindow is called or after the window is collected.
 */
package app.oblabex.info;

import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;

import java.lang.ref.WeakReference;

public class OblaBexInfo {
    private SgiPage info;
    private String queryText;
    private String pageId;
    private WeakReference<OblaBexWebWindow> windowRef;

    public String getPageId() {
        return pageId;
    }

    public SgiPage getInfo() {
        return info;
    }

    public String getQueryText() {
        return queryText;
    }

    public OblaBexWebWindow getWindow() {
        return windowRef == null ? null : windowRef.get();
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setInfo(SgiPage info) {
        this.info = info;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    public void setWindow(OblaBexWebWindow capturePage) {
        this.windowRef = new WeakReference<>(capturePage);
    }

    @Override
    public String toString() {
        // Prints the SgiPage name under the PageId label rather than the pageId field, followed by
        // a literal batchId of null.
        return "updateSgiInfo{" +
                "PageId=" + (info == null ? "" : info.getName()) +
                "," +
                "QueryText='" + queryText + '\'' +
                ',' +
                "batchId='null'" +
                '}';
    }
}
