package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

/**
 * One row of the search associate list: the kind icon, the suggestion text with its url line
 * under it, a "hot" tag and the fill button. A tap on the row reports the item to the callback:
 * a search row searches its title, a url row opens the url shown in its url line.
 */
public class AssociateItemView extends LinearLayout {

    /** The list adapter's side of a row: the item click and the hint/suggestion requests. */
    public interface TransformListener {
        void requestHints(CharSequence source, CharSequence editing);

        void reportItemClick(CharSequence keyword, CharSequence source, boolean isQuerySug, SuggestionItem item);

        void requestSuggestions(CharSequence keyword, CharSequence source, boolean isQuerySug, SuggestionItem item);
    }

    private final ImageView searchBtnImageView;
    private final TextView associateText;
    private final TextView associateUrl;
    private final TextView sugTag;
    private final ImageView copyBtn;
    private TransformListener callback;
    private SuggestionItem data;
    private boolean isSearch = true;

    public AssociateItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPxI(16);
        setPadding(padding, ResourceUtil.dpToPxI(10), padding, ResourceUtil.dpToPxI(10));

        searchBtnImageView = new ImageView(context);
        int iconSize = ResourceUtil.dpToPxI(18);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = ResourceUtil.dpToPxI(12);
        addView(searchBtnImageView, iconParams);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        associateText = new TextView(context);
        associateText.setSingleLine(true);
        associateText.setEllipsize(TextUtils.TruncateAt.END);
        associateText.setTextSize(16);
        textColumn.addView(associateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        associateUrl = new TextView(context);
        associateUrl.setSingleLine(true);
        associateUrl.setEllipsize(TextUtils.TruncateAt.END);
        associateUrl.setTextSize(12);
        associateUrl.setVisibility(GONE);
        textColumn.addView(associateUrl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        sugTag = new TextView(context);
        sugTag.setTextSize(10);
        sugTag.setVisibility(GONE);
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagParams.leftMargin = ResourceUtil.dpToPxI(6);
        addView(sugTag, tagParams);

        copyBtn = new ImageView(context);
        copyBtn.setImageDrawable(ResourceUtil.getDrawable("searchpage_search_associate_list_fill.png"));
        int btnSize = ResourceUtil.dpToPxI(24);
        LayoutParams btnParams = new LayoutParams(btnSize, btnSize);
        btnParams.leftMargin = ResourceUtil.dpToPxI(12);
        addView(copyBtn, btnParams);

        setOnClickListener(v -> {
            if (callback == null || data == null) {
                return;
            }
            CharSequence url = associateUrl.getText();
            CharSequence source = !isSearch && !TextUtils.isEmpty(url) ? url : data.title;
            callback.reportItemClick(data.title, source, isSearch, data);
        });
        onThemeChanged();
    }

    public void onThemeChanged() {
        associateText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        associateUrl.setTextColor(ResourceUtil.getColor("default_gray50"));
        sugTag.setTextColor(ResourceUtil.getColor("default_orange"));
    }

    public void setCallback(TransformListener callback) {
        this.callback = callback;
    }

    public void setData(SuggestionItem item) {
        this.data = item;
    }

    public SuggestionItem getData() {
        return data;
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public TextView getAssociateText() {
        return associateText;
    }

    public TextView getAssociateUrl() {
        return associateUrl;
    }

    public TextView getSugTag() {
        return sugTag;
    }

    public ImageView getCopyBtn() {
        return copyBtn;
    }

    public ImageView getSearchBtnImageView() {
        return searchBtnImageView;
    }

    /** Sets the kind icon; alpha 0.5 for the built-in fallback, 1 for a loaded icon. */
    public void setIcon(Drawable drawable, float alpha) {
        searchBtnImageView.setImageDrawable(drawable);
        searchBtnImageView.setAlpha(alpha);
    }

    public Drawable getSearchDrawable() {
        return ResourceUtil.getDrawable("search_page_ic_search.png");
    }

    public Drawable getClockDrawable() {
        return ResourceUtil.getDrawable("search_page_ic_search.png");
    }

    public Drawable getPaaDrawable() {
        return ResourceUtil.getDrawable("search_page_ic_search.png");
    }

    public Drawable getUrlDrawable() {
        return ResourceUtil.getDrawable("discover_bk_item_web_icon.png");
    }
}
