package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The bar above a web page: the row of the current toolbar style (url text and buttons), a thin
 * load progress line under it and a security mark for https pages. Without a toolbar style it
 * shows the url in a plain text view.
 */
public class AddressBar extends LinearLayout {
    public static final int TOOLBAR_TYPE_DEFAULT = 0;

    /** The stored toolbar styles (AddressBarConfigs): 1 is the new five-button style. */
    public static final class AddressBarType {
        public static final int NEW = 1;
    }

    private final FrameLayout toolbarFrame;
    private final TextView plainUrlText;
    private final ProgressBar progressBar;
    private AddressBarToolbar addressToolbar;
    private int toolbarType = TOOLBAR_TYPE_DEFAULT;
    private String url = "";
    private String feedAddressText;
    private int searchSource;
    private int barStyle = AddressBarConfigs.getDefault();
    private float progress;
    private boolean securityIconShown;
    private boolean atTop = true;
    private int foregroundColor = Color.BLACK;
    private View.OnClickListener backListener;
    private View.OnClickListener homeListener;
    private View.OnClickListener forwardListener;

    public AddressBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        toolbarFrame = new FrameLayout(context);
        plainUrlText = new TextView(context);
        plainUrlText.setSingleLine(true);
        plainUrlText.setGravity(Gravity.CENTER_VERTICAL);
        toolbarFrame.addView(plainUrlText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(toolbarFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
    }

    /**
     * A bar of the given toolbar type (the row a search window asks for), toolbar style (the stored
     * AddressBarConfigs style it is built under) and search source.
     */
    public AddressBar(Context context, int toolbarType, int barStyle, int searchSource) {
        this(context);
        this.toolbarType = toolbarType;
        this.barStyle = barStyle;
        this.searchSource = searchSource;
    }

    // ---- toolbar style

    public AddressBarToolbar getAddressToolbar() {
        return addressToolbar;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public int getBarStyle() {
        return barStyle;
    }

    /** Sets the toolbar type and AddressBarConfigs style the bar reports, as the four-argument constructor does. */
    public void updateToolBar(int toolbarType, int barStyle) {
        this.toolbarType = toolbarType;
        this.barStyle = barStyle;
    }

    public void setBackListener(View.OnClickListener listener) {
        backListener = listener;
        if (addressToolbar != null && addressToolbar.getBackBtn() != null) addressToolbar.getBackBtn().setOnClickListener(listener);
    }

    public void setHomeListener(View.OnClickListener listener) {
        homeListener = listener;
        if (addressToolbar != null && addressToolbar.getHomeBtn() != null) addressToolbar.getHomeBtn().setOnClickListener(listener);
    }

    public void setForwardListener(View.OnClickListener listener) {
        forwardListener = listener;
    }

    // ---- url

    public String getUrl() {
        return url;
    }

    public void updateUrl(String url) {
        this.url = url == null ? "" : url;
        refreshState();
    }

    public void updateUrl(String oldUrl, String newUrl) {
        updateUrl(newUrl);
    }

    /** Text shown instead of the url, e.g. the query of a search result page. */
    public void setFeedAddressTxt(String text) {
        feedAddressText = text;
        refreshState();
    }

    public void setSearchSource(int source) {
        searchSource = source;
    }

    public int getSearchSource() {
        return searchSource;
    }

    public void refreshState() {
        String shown = feedAddressText != null && !feedAddressText.isEmpty() ? feedAddressText : url;
        plainUrlText.setText(shown);
        plainUrlText.setTextColor(foregroundColor);
        if (addressToolbar != null) {
            addressToolbar.updateForUrl(feedAddressText, url);
        }
    }

    public void refresh() {
        refreshState();
    }

    public void refreshDeepThink() {
        if (addressToolbar != null) addressToolbar.refreshDeepThinkType();
    }

    // ---- progress

    /** progress in percent; below 100 the line shows, at 100 it hides. */
    public void setProgress(float progress) {
        this.progress = progress;
        progressBar.setProgress((int) progress);
        if (progress > 0 && progress < 100) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
        if (addressToolbar != null) addressToolbar.onLoadingStateChanged(progress > 0 && progress < 100);
    }

    public float getProgress() {
        return progress;
    }

    public void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    // ---- security mark

    public void showSecurityIcon() {
        securityIconShown = url != null && url.startsWith("https://");
        plainUrlText.setCompoundDrawablesWithIntrinsicBounds(securityIconShown ? android.R.drawable.ic_lock_lock : 0, 0, 0, 0);
    }

    public boolean isSecurityIconShown() {
        return securityIconShown;
    }

    public void resetSecurityIcon() {
        securityIconShown = false;
        plainUrlText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    // ---- look and position

    public void setForegroundColor(int color) {
        foregroundColor = color;
        refreshState();
    }

    public void onThemeChanged() {
        if (addressToolbar != null) addressToolbar.onThemeChanged();
        refreshState();
    }

    /** Whether the bar sits at the top of the page (true) or at the bottom. */
    public void setPosition(boolean toTop) {
        atTop = toTop;
    }

    /** The page scrolled: the bar's shadow follows whether the page is at its top. */
    public void onScrollChanged(int l, int t) {
        setElevation(t > 0 ? 4f : 0f);
    }

    public void onContentScroll(int l, int t) {
        onScrollChanged(l, t);
    }

    /** An engine page event of the shown page: the bar re-reads its state. */
    public void onWebEvent(int eventType) {
        refreshState();
    }
}
