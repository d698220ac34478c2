package tipsmodel;

import java.util.List;

/**
 * One toolbar tip as the tips manager and its views see it: which toolbar button it points at
 * (toolbar), what it says (title, message, bold spans, the action text) and where its action goes
 * (deeplink), plus how many more times it may be shown.
 */
public class TipsItem {
    private final String uniqueId;
    private final String toolbar;
    private int remainingShowTimes;
    private String message;
    private String openText;
    private String style;
    private String title;
    private String deeplink;
    private List<String> boldTitleSpans;

    public TipsItem(String uniqueId, String toolbar) {
        this.uniqueId = uniqueId;
        this.toolbar = toolbar;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Same as {@link #getUniqueId()}.
     */
    public String getId() {
        return getUniqueId();
    }

    public String getToolbar() {
        return toolbar;
    }

    /**
     * The toolbar button the tip is anchored to; same as {@link #getToolbar()}.
     */
    public String getTargetId() {
        return getToolbar();
    }

    public int getRemainingShowTimes() {
        return remainingShowTimes;
    }

    public void setRemainingShowTimes(int remainingShowTimes) {
        this.remainingShowTimes = remainingShowTimes;
    }

    /**
     * How many times the tip may be displayed from now on: its remaining show times.
     */
    public int getMaxDisplayCount() {
        return getRemainingShowTimes();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenText() {
        return openText;
    }

    public void setOpenText(String openText) {
        this.openText = openText;
    }

    /**
     * Text of the tip's action button; same as {@link #getOpenText()}.
     */
    public String getActionTitle() {
        return getOpenText();
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public List<String> getBoldTitleSpans() {
        return boldTitleSpans;
    }

    public void setBoldTitleSpans(List<String> boldTitleSpans) {
        this.boldTitleSpans = boldTitleSpans;
    }

    @Override
    public String toString() {
        return "TipsItem{" + uniqueId + ", " + toolbar + ", remaining=" + remainingShowTimes + "}";
    }
}
