package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

import app.setting.SettingItemProvider;

/**
 * Base of the setting pages: a title bar with a back icon and the page title (getTitleText), and a
 * content layer below it that subclasses fill with their setting views. The settings callback
 * (usually the setting controller) is also the window's UI callback, provides the item values and
 * hears of item clicks and of the window leaving the screen.
 */
public abstract class DefaultSettingWindow extends DefaultWindow {

    /**
     * What a setting page reports to its controller: item clicks and detach, on top of the window
     * callbacks and the item values.
     */
    public interface SettingWindowCallback extends WindowCallbacks, SettingItemProvider {

        void onSettingItemClick(DefaultSettingWindow window, SettingItemView itemView, int clickId, Object data);

        void onDetachFromWindow(DefaultSettingWindow window);
    }

    private final SettingWindowCallback mSettingWindowCallback;
    private final FrameLayout mContentLayer;

    public DefaultSettingWindow(Context context, SettingWindowCallback callback) {
        super(context);
        mSettingWindowCallback = callback;
        if (callback != null) {
            setWindowCallBacks(callback);
        }
        mContentLayer = new FrameLayout(context);
        setContentView(mContentLayer);
        initWindowStyle();
    }

    /** The page title shown in the title bar. */
    public abstract String getTitleText();

    public SettingWindowCallback getSettingWindowCallback() {
        return mSettingWindowCallback;
    }

    /** The layer below the title bar that holds the page's views. */
    public FrameLayout getContentLayer() {
        return mContentLayer;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /** Puts the page title and the back icon on the title bar and applies the theme colors. */
    public void initWindowStyle() {
        mTitleBar.setTitle(getTitleText());
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        applyWindowTheme();
    }

    public void initViews() {
        initWindowStyle();
    }

    public void applyThemeToViews() {
        applyWindowTheme();
    }

    public void applyWindowTheme() {
        mTitleBar.onThemeChanged();
        updateTextColors();
    }

    /** Window colors; pages with their own text views extend this. */
    public void updateTextColors() {
        mContentLayer.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyWindowTheme();
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        // The back icon leaves the page the same way the back key does.
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }

    /**
     * Item click from the page's setting views. Pages override whichever of the three forms they
     * handle; each form passes on to the next and the last one tells the callback.
     */
    public void onSettingItemClick(SettingItemView itemView, int clickId, Object data) {
        onSettingItemClicked(itemView, clickId, data);
    }

    public void onSettingItemClicked(SettingItemView itemView, int clickId, Object data) {
        handleSettingItemClick(itemView, clickId, data);
    }

    public void handleSettingItemClick(SettingItemView itemView, int clickId, Object data) {
        if (mSettingWindowCallback != null) {
            mSettingWindowCallback.onSettingItemClick(this, itemView, clickId, data);
        }
    }
}
