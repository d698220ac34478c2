package exportitem;

import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import org.json.JSONObject;

import exportmodel.ExportItem;

/**
 * One page of a web result session as an export item: its data is the page's stored OCR record
 * (originImageId / originImageUrl and the "resultData" object), read from the helper's OCR data
 * manager by session, biz and page index.
 */
public class JsOcrExportItem implements ExportItem {
    private final WebResultJsEventHelper helper;
    private final String sessionId;
    private final String biz;
    private final int index;
    private JSONObject resultJson;
    private boolean loaded;
    private int textHash;
    private int formattedHash;
    private int pageIndex;
    private int listIndex;

    public JsOcrExportItem(WebResultJsEventHelper helper, String sessionId, String biz, int index) {
        this.helper = helper;
        this.sessionId = sessionId;
        this.biz = biz;
        this.index = index;
        this.pageIndex = index;
        this.listIndex = index;
    }

    /** The page's stored record, or null when the page has no data yet. Read once. */
    @Override
    public synchronized JSONObject getResultJson() {
        if (!loaded) {
            resultJson = helper.getOcrDataManager().getPageData(sessionId, biz, index);
            loaded = true;
        }
        return resultJson;
    }

    private JSONObject getResultData() {
        JSONObject json = getResultJson();
        return json == null ? null : json.optJSONObject("resultData");
    }

    @Override
    public String getText() {
        JSONObject resultData = getResultData();
        return resultData == null ? null : resultData.optString("text_content", "");
    }

    /** The id of the page's uploaded picture. */
    @Override
    public String getFid() {
        JSONObject json = getResultJson();
        return json == null ? null : json.optString("originImageId", "");
    }

    @Override
    public JSONObject toJson() {
        return getResultJson();
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    @Override
    public int getTextHash() {
        return textHash;
    }

    @Override
    public void setTextHash(int textHash) {
        this.textHash = textHash;
    }

    @Override
    public void setFormattedHash(int formattedHash) {
        this.formattedHash = formattedHash;
    }

    @Override
    public int getFidHash() {
        String fid = getFid();
        return fid == null || fid.isEmpty() ? 0 : fid.hashCode();
    }
}
