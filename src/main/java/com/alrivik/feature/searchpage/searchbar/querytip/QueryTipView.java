/*
 * Builds a one-line tip bar entirely in code: a rounded background strip inside 16dp side margins,
 * a delete icon near its right end, copy and confirm icons to its left, and a single-line text
 * filling the rest. Callers pick query or url mode, which sets the source tag passed to the
 * callback and shows the copy icon only in url mode. They then set the text and call show or hide.
 * Show and hide report only real visibility changes, and each icon click forwards the current text
 * or source to the one registered QueryTipCallback.
 */
package com.alrivik.feature.searchpage.searchbar.querytip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class QueryTipView extends RelativeLayout implements View.OnClickListener {
    private QueryTipCallback listener;
    private View divider;
    private TextView tipText;
    private ImageView deleteButton;
    private ImageView confirmButton;
    private ImageView copyButton;
    private LinearLayout actionContainer;

    /**
     * Either "query" or "url" once a mode method has run, and null before that; it is passed to
     * every callback except onHide.
     */
    private String source;

    public QueryTipView(Context context) {
        super(context);
        initViews();
    }

    public QueryTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QueryTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public QueryTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Children are created in dependency order because each RelativeLayout rule points to an
     * earlier sibling by its generated id. Adding the background first also draws it beneath the
     * others.
     */
    private void initViews() {
        divider = new View(getContext());
        divider.setId(View.generateViewId());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // touches ResourceUtil before the dimension conversion
        int dpBase = ResourceUtil.dpBase;
        params.leftMargin = DimenUtil.dpToPx(16);
        params.rightMargin = DimenUtil.dpToPx(16);

        addView(divider, params);

        deleteButton = new ImageView(getContext());
        deleteButton.setId(View.generateViewId());
        params = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        // ALIGN_RIGHT plus a 12dp right margin puts the icon's right edge 12dp inside the strip,
        // which is 16 + 12 = 28dp from the parent's right edge.
        params.addRule(RelativeLayout.ALIGN_RIGHT, divider.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DimenUtil.dpToPx(12);
        addView(deleteButton, params);

        actionContainer = new LinearLayout(getContext());
        actionContainer.setOrientation(LinearLayout.HORIZONTAL);
        actionContainer.setId(View.generateViewId());

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the action row just left of the delete icon, with a 16dp gap between them.
        params.addRule(RelativeLayout.LEFT_OF, deleteButton.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DimenUtil.dpToPx(16);
        addView(actionContainer, params);
        {
            copyButton = new ImageView(getContext());
            copyButton.setId(View.generateViewId());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            // This margin spaces copy from confirm. In query mode the copy icon is GONE and its
            // margin goes with it, so confirm alone ends the row.
            params1.rightMargin = DimenUtil.dpToPx(16);
            actionContainer.addView(copyButton, params1);

            confirmButton = new ImageView(getContext());
            confirmButton.setId(View.generateViewId());
            params1 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            actionContainer.addView(confirmButton, params1);
        }

        tipText = new TextView(getContext());
        // COMPLEX_UNIT_PX makes the TextView take the dimenToPx result as raw pixels, without
        // scaling it again.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dimenToPx(12f));
        tipText.setSingleLine();
        tipText.setEllipsize(TextUtils.TruncateAt.END);

        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT, divider.getId());
        // The text runs from 10dp inside the strip's left edge to 9dp before the action row; with
        // single-line end ellipsis, long tips are cut off within that span.
        params.addRule(RelativeLayout.LEFT_OF, actionContainer.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DimenUtil.dpToPx(10);
        params.rightMargin = DimenUtil.dpToPx(9);
        addView(tipText, params);

        // Called here so the strip, text and icons already have their colors and drawables before
        // any later theme change.
        onThemeChanged();

        // Listeners are attached once all three icons exist; onClick tells them apart by
        // reference.
        copyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void hide() {
        // The early return makes repeated hides no-ops, so onHide fires once per change to GONE;
        // hiding from INVISIBLE still fires it.
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onHide();
        }
    }

    /**
     * Back to the initial state: no tip text, hidden.
     */
    public void reset() {
        tipText.setText("");
        hide();
    }

    public void show() {
        // Likewise, onShow fires only on a real visibility change, carrying the source from the
        // last mode call, or null if no mode call was made.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShow(source);
        }
    }

    public void setQueryMode() {
        source = "query";
        // Mode calls change only the source tag and the copy icon's visibility; the text and the
        // shown state stay as they are.
        copyButton.setVisibility(View.GONE);
    }

    public void setUrlMode() {
        source = "url";
        copyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no callback registered, clicks are dropped. The text is read at click time, so it
        // reflects the latest setTipText.
        if (listener == null) return;
        if (v == copyButton) {
            listener.onCopy((String) tipText.getText(), source);
        } else if (v == confirmButton) {
            listener.onConfirm((String) tipText.getText(), source);
        } else if (v == deleteButton) {
            listener.onDelete(source);
        }
    }

    public void onThemeChanged() {
        // touches ResourceUtil before the dimension conversion
        int dpBase = ResourceUtil.dpBase;
        // The strip gets an 8dp radius on all four corners. Colors and tinted icons are looked up
        // by name on every call, so calling this again after a theme switch restyles the views in
        // place.
        int radius = DimenUtil.dpToPx(8);
        divider.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey1")));
        tipText.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        copyButton.setImageDrawable(ResourceUtil.getTintedDrawable("query_tip_copy.png", "Text_Grey2"));
        confirmButton.setImageDrawable(ResourceUtil.getTintedDrawable("query_tip_confirm.png", "Text_Grey2"));
        deleteButton.setImageDrawable(ResourceUtil.getTintedDrawable("query_tip_delete.png", "Text_Grey2"));
    }

    /**
     * This overload takes a QueryTipCallback, not a View.OnClickListener. It replaces any earlier
     * callback, and passing null silences every callback.
     */
    public void setOnClickListener(QueryTipCallback callback) {
        listener = callback;
    }

    public void setTipText(String txt) {
        tipText.setText(txt);
    }

    /**
     * onCopy and onConfirm receive the displayed text with the source, onDelete and onShow only
     * the source, and onHide nothing.
     */
    public interface QueryTipCallback {
        void onCopy(String content, String source);

        void onConfirm(String text, String source);

        void onDelete(String source);

        void onShow(String source);

        void onHide();
    }
}
