package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The wipe-cache page: the provider's wipe list (list 2) as check rows, and a wipe button at the
 * bottom that is enabled while at least one row is checked. The selection and the wiping belong
 * to the WipeCacheCallback (the setting controller).
 */
public class WipeCacheWindow extends CommonSettingWindow {

    /** Holds the selection of the wipe rows and wipes what is selected. */
    public interface WipeCacheCallback {
        boolean hasSelected();

        boolean isSelect(int itemId);

        void wipeSelectCache();
    }

    private WipeCacheCallback wipeCacheCallback;
    private TextView wipeButton;

    public WipeCacheWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("WipeCacheWindow");
        wipeButton = new TextView(context);
        wipeButton.setGravity(Gravity.CENTER);
        wipeButton.setText(ResourceUtil.getString(R.string.common_clear_cache));
        wipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wipeCacheCallback != null && wipeCacheCallback.hasSelected()) {
                    wipeCacheCallback.wipeSelectCache();
                    if (getUICallbacks() != null) {
                        getUICallbacks().onWindowExitEvent(true);
                    }
                }
            }
        });
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        getContentLayer().addView(wipeButton,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        updateWipeButton();
    }

    public void setWipeCacheWindowPresenter(WipeCacheCallback callback) {
        wipeCacheCallback = callback;
        updateWipeButton();
    }

    private void updateWipeButton() {
        if (wipeButton == null) {
            return;
        }
        boolean enabled = wipeCacheCallback != null && wipeCacheCallback.hasSelected();
        wipeButton.setEnabled(enabled);
        wipeButton.setTextColor(ResourceUtil.getColor(enabled ? "default_maintext_gray" : "default_assisttext_gray"));
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 2));
            commonView.refresh();
        }
        updateWipeButton();
    }

    @Override
    public void onSettingItemClicked(SettingItemView baseSettingView, int position, Object params) {
        super.onSettingItemClicked(baseSettingView, position, params);
        // The controller records the new selection in the click; the button follows it.
        post(new Runnable() {
            @Override
            public void run() {
                updateWipeButton();
            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateWipeButton();
    }

    @Override
    public String getPageName() {
        return "Page_set_wipe_cache";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.wipecache");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_clear_cache);
    }
}
