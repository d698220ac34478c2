package webplugin;

import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;

import app.search.window.SearchWindowParams;

/**
 * Search-page plugin: carries the scripts a search window injects at page start (its default
 * script plus scripts appended later) and the search context (trace id, page id, window params)
 * of the page it serves.
 */
public class ExtraWebPlugin extends AbstractWebPlugin {

    private String defaultJs = "";
    private final StringBuilder appendedJs = new StringBuilder();
    private String traceId;
    private String pageId;
    private SearchWindowParams searchParams;
    private String reloadUrl;

    public void setDefaultJs(String js) {
        defaultJs = js == null ? "" : js;
    }

    /** Adds a script that runs at page start after the default one; also runs it now on a loaded page. */
    public void appendJs(String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        appendedJs.append(js).append('\n');
        if (isAlive()) {
            evaluateJavascript(js);
        }
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setSearchParams(SearchWindowParams params) {
        this.searchParams = params;
    }

    /**
     * Records the url the page now shows; with forReload it also becomes the url the next reload
     * fetches (FeedWindowController.onReload).
     */
    public void updateUrl(String url, boolean forReload) {
        if (forReload) {
            reloadUrl = url;
        }
    }

    public String getReloadUrl() {
        return reloadUrl;
    }

    @Override
    public String getT0InjectJs(String url) {
        if (appendedJs.length() == 0) {
            return defaultJs;
        }
        return defaultJs + "\n" + appendedJs;
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String settingName) {
    }
}
