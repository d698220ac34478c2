package pagestate;

import android.net.Uri;
import android.text.TextUtils;

import app.quality.QualityDetectInfo;

import java.util.HashMap;

/**
 * What the quality tracker records about one web page (keyed by its web view): the address it was
 * opened with and the one it ended on, how often it changed, whether the user interacted, the
 * quality detection result, the trace span and business parameters for the report.
 */
public class PageState2 {
    private long createTime;
    private int webViewHash;
    private String originUrl;
    private String finalUrl;
    private String referrer;
    private int urlChangeCount;
    private boolean userInteracted;
    private boolean interactionPending;
    private boolean loaded;
    private boolean reported;
    private boolean finished;
    private boolean detected;
    private boolean scriptInjected;
    private boolean invalid;
    private boolean excluded;
    private Object span;
    private HashMap<String, String> bizParams;
    private final HashMap<String, String> extraParams = new HashMap<>();
    private final QualityDetectInfo detectInfo = new QualityDetectInfo();

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setWebViewHash(int webViewHash) {
        this.webViewHash = webViewHash;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getOriginalUrl() {
        return getOriginUrl();
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    /** The page's current address: the final one once known, else the one it was opened with. */
    public String getUrl() {
        return TextUtils.isEmpty(finalUrl) ? originUrl : finalUrl;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /** The search words ("q") of the referring address, or null. */
    public String getQuery() {
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        try {
            return Uri.parse(referrer).getQueryParameter("q");
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getUrlChangeCount() {
        return urlChangeCount;
    }

    public int getJumpCount() {
        return getUrlChangeCount();
    }

    public int getJumpNum() {
        return getUrlChangeCount();
    }

    public void setUrlChangeCount(int urlChangeCount) {
        this.urlChangeCount = urlChangeCount;
    }

    public boolean isUserInteracted() {
        return userInteracted;
    }

    public void setUserInteracted(boolean userInteracted) {
        this.userInteracted = userInteracted;
    }

    public boolean isInteractionPending() {
        return interactionPending;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDetected() {
        return detected;
    }

    public boolean isScriptInjected() {
        return scriptInjected;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isExcluded() {
        return excluded;
    }

    /** The trace span of the page load, in the type the caller stored it as. */
    @SuppressWarnings("unchecked")
    public <T> T getSpan() {
        return (T) span;
    }

    public void setSpan(Object span) {
        this.span = span;
    }

    public HashMap<String, String> getBizParams() {
        return bizParams;
    }

    public void setBizParams(HashMap<String, String> bizParams) {
        this.bizParams = bizParams;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public HashMap<String, String> getExtraInfo() {
        return getExtraParams();
    }

    public QualityDetectInfo getDetectInfo() {
        return detectInfo;
    }

    public QualityDetectInfo getQualityDetectInfo() {
        return getDetectInfo();
    }

    @Override
    public String toString() {
        return "PageState2{webView=" + webViewHash + ", originUrl=" + originUrl + ", finalUrl=" + finalUrl
                + ", urlChangeCount=" + urlChangeCount + ", userInteracted=" + userInteracted
                + ", loaded=" + loaded + ", reported=" + reported + ", detectInfo=" + detectInfo + "}";
    }
}
