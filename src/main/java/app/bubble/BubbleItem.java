/*
 * Holds one bubble's type, content, display delay and optional lifecycle listener, and defines two
 * content variants: structured text or a raw JSON string. BubbleController2 uses the timestamp as
 * the auto-hide delay. BubbleLayoutListener uses the type to choose between a fixed left margin
 * and centring on the host. Show paths that cannot proceed call the listener's onClick.
 */
package app.bubble;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.util7.ViewUtils;

/**
 * 气泡数据，决定气泡展示内容，和气泡生命周期
 */
public class BubbleItem<UiType extends BubbleItem.BubbleContent> {
    private final int type;
    /**
     * Used as the auto-hide delay in milliseconds; 0 until set.
     */
    private long timestamp;
    private UiType content;
    /**
     * May stay null; both show paths check it before calling onClick.
     */
    private BubbleListener listener;

    public BubbleItem(int type, @NonNull UiType content) {
        this.type = type;
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public BubbleListener getListener() {
        return listener;
    }

    public int getType() {
        return type;
    }

    public UiType getContent() {
        return content;
    }

    public void setListener(BubbleListener listener) {
        this.listener = listener;
    }

    /**
     * 没有设置该值的话，会经UI层赋予默认值
     */
    public BubbleItem setTimestamp(long time) {
        this.timestamp = time;
        return this;
    }


    /**
     * 气泡生命周期回调
     **/
    public interface BubbleListener {
        void onDismiss();
        void onShow();
        void onClick();
    }

    public interface BubbleClickListener {
        /**
         * Both values come from ViewUtils.nextId when the interface initialises, so they are not
         * compile-time constants and cannot be switch case labels.
         */
        int CLICK_PRIMARY = ViewUtils.nextId();
        int CLICK_SECONDARY = ViewUtils.nextId();

        void onBubbleClick(int action, HashMap<String, String> params);
    }

    public interface BubbleContent {
    }

    /**
     * 气泡展示文字
     */
    public static class TextBubbleData implements BubbleContent {
        private String title, subtitle, detail, sourceTag;
        private BubbleClickListener clickListener;
        /**
         * Public and may be null; NovelBubbleClickListener reads "bookId" and "cg" from it.
         */
        public HashMap<String, String> extras;

        public String getSourceTag() {
            return sourceTag;
        }

        public BubbleClickListener getClickListener() {
            return clickListener;
        }

        public String getDetail() {
            return detail;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public TextBubbleData setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        public TextBubbleData setClickListener(BubbleClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public TextBubbleData setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        /**
         * Unlike the other setters, this returns nothing, so it ends a chain.
         */
        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public TextBubbleData setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * The json string is parsed only for its "message" field when the exposure is reported; when
     * it is null, no text is sent.
     */
    public static class JsonBubbleData implements BubbleContent {
        private String json;
        private BubbleClickListener clickListener;

        public String getJson() {
            return json;
        }

        public BubbleClickListener getClickListener() {
            return clickListener;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public void setClickListener(BubbleClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
