/*
 * Draws one rounded chip with a 16dp icon followed by a bold single-line label, and reports taps
 * as its stored position through a ClickCallback. The icon comes from loadIcon, which prefers a
 * Glide network load and falls back to a local drawable named by placeholderIcon. onThemeChanged
 * runs once from the constructor and again on theme switches; it recolors text, background and
 * icon tint, and reapplies the local drawable when no URL is set. Taps report position 0 until
 * setPosition is called and are dropped while no callback is set.
 */
package com.alrivik.feature.searchpage.aitool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import search.aitool.AiToolHelper;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;

public class QkEvoSearchAiToolTagView extends LinearLayout implements View.OnClickListener, ThemeChangeListener {

    private TextView textView = null;
    private ImageView iconView = null;
    private ClickCallback callback = null;
    private int position;
    private String imageUrl;
    private String placeholderIcon;

    public QkEvoSearchAiToolTagView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        int bgColor = ResourceUtil.defaultColor;
        int padding = DimenUtil.dpToPx(12.0f);
        setPadding(padding, 0, padding, 0);

        // 图标
        iconView = new ImageView(getContext());
        int iconSize = DimenUtil.dpToPx(16.0f);
        LayoutParams icoLp = new LayoutParams(iconSize, iconSize);
        icoLp.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, icoLp);

        textView = new TextView(getContext());
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX; the int
        // cast drops the fraction.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.search_input_history_keyword_textsize));
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
        tvLp.gravity = Gravity.CENTER_VERTICAL;
        tvLp.leftMargin = DimenUtil.dpToPx(6.0f);
        addView(textView, tvLp);

        setOnClickListener(this);
        onThemeChanged();
    }

    public void loadIcon(String imageUrl, String placeholderIcon) {
        this.imageUrl = imageUrl;
        this.placeholderIcon = placeholderIcon;
        // With both a URL and a local name, the local drawable shows while loading and stays if
        // the load fails.
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(this.placeholderIcon)) {
            Glide.with(AppContextHolder.getAppContext()).load(this.imageUrl)
                    .placeholder(ResourceUtil.getDrawable(this.placeholderIcon))
                    .error(ResourceUtil.getDrawable(this.placeholderIcon))
                    .into(iconView);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(AppContextHolder.getAppContext()).load(imageUrl).into(iconView);
        } else if (!TextUtils.isEmpty(placeholderIcon)) {
            // Clearing cancels any earlier Glide request on this view, so a late network result
            // cannot replace the local drawable. With both arguments empty no branch runs and the
            // previous image stays.
            Glide.with(AppContextHolder.getAppContext()).clear(iconView);
            Drawable drawable = ResourceUtil.getDrawable(placeholderIcon);
            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // Only taps on the chip itself report; the child views register no listener of their own
        // here.
        if (v == this) {
            callback.onItemClick(position);
        }
    }

    @Override
    public void onThemeChanged() {
        textView.setTextColor(ResourceUtil.getColor("Text_Black"));
        if (ResourceUtil.isDayMode()) {
            iconView.setColorFilter(null);
        } else {
            // In night mode the icon is tinted with the shared filter from AiToolHelper; day mode
            // removes it.
            iconView.setColorFilter(AiToolHelper.tintFilter);
        }
        int round = DimenUtil.dpToPx(8.0f);
        setBackground(ResourceUtil.getRoundRectDrawable(round, round, round, round, ResourceUtil.getColor("OnPage_Bg_White")));
        // 没有图片地址时使用本地图标
        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(placeholderIcon)) {
            Drawable drawable = ResourceUtil.getDrawable(placeholderIcon);
            iconView.setImageDrawable(drawable);
        }
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public interface ClickCallback {
        void onItemClick(int index);
    }
}
