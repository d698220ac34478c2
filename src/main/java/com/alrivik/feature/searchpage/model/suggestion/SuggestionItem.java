/*
 * Holds one suggestion row for display: where it came from (sourceType, sourceIndex), how to
 * render it (type, title, url, icon, extra texts) and which span of title and URL to highlight.
 * Producers in this package fill the fields directly, and cloud rows keep their original
 * CloudAssociateItem in payload.
 */
package com.alrivik.feature.searchpage.model.suggestion;

public class SuggestionItem {
    public SuggestionSourceItem.SourceType sourceType;
    public int sourceIndex;
    public Type type = Type.TITLE_ONLY;
    public String title;
    public String url;
    public String icon;
    public String iconExtra;

    public String extraText1;
    public String extraText2;

    public String extraText3;

    public String extraText4;
    /**
     * Highlight spans: producers set a start of -1 when no position is known and a length equal to
     * the matched text's length.
     */
    public int titleMatchStart;
    public int titleMatchLen;
    public int urlMatchStart;
    public int urlMatchLen;
    public Object payload;
    /** Modality of the suggested query (e.g. a picture or document mode); null for a plain query. */
    public String modality;
    /** Where the suggestion was recalled from; "search" marks a paa recall. */
    public String recallSource;
    /** Address to open instead of url when set. */
    public String jumpUrl;

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        // The index follows the source type with no separator, as in SOURCE_TYPE_CLOUD-1. Extra
        // texts, payload, modality, recallSource and jumpUrl are not printed.
        out.append("sourceType: ").append(this.sourceType).append(this.sourceIndex);
        out.append(" type: ").append(this.type).append(" title: ").append(this.title);
        out.append(" titleMatchStart: ").append(this.titleMatchStart).append(" titleMatchLen: ").append(titleMatchLen);
        out.append(" url: ").append(this.url).append(" icon: ").append(this.icon).append(this.iconExtra);
        out.append(" urlMatchStart: ").append(this.urlMatchStart).append(" urlMatchLen: ").append(urlMatchLen);
        return out.toString();
    }

    /**
     * Leaves type at TITLE_ONLY and all match fields at 0.
     */
    public SuggestionItem(SuggestionSourceItem.SourceType srcType, int srcIdx, String title, String url, String icon, String iconExtra) {
        this.sourceType = srcType;
        this.sourceIndex = srcIdx;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.iconExtra = iconExtra;
    }

    public SuggestionItem() {
    }

    public enum Type {
        TITLE_ONLY,
        TITLE_AND_URL,
        /**
         * SuggestionServiceImpl assigns this to cloud items of type 5.
         */
        TYPE_SGS_QUERY
    }
}
