package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.controller.HomePageView;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.settingview.common.CommonView;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemData;
import app.setting.SettingItemProvider2;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import java.util.HashMap;
import java.util.Map;

import presenter.BasePresenter;

/**
 * The common settings page: a scrolling list of the provider's common items (list 3). Pages with
 * another list extend it and override loadSettingItems. The list is redrawn after each item click.
 */
public class CommonSettingWindow extends DefaultSettingWindow implements HomePageView, PageIdentity,
        SettingItemData.SceneInfoHolder {

    protected CommonView commonView;
    private BasePresenter presenter;

    public CommonSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        commonView = new CommonView(getContext(), settingCallback);
        commonView.setSettingViewCallback(this);
        loadSettingItems();
        getContentLayer().addView(
                commonView.getSettingView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowNickName("CommonSettingWindow");
    }

    /** Rebuilds the rows from the provider's list and shows the current values. */
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 3));
            commonView.refresh();
        }
    }

    public void refreshItems() {
        loadSettingItems();
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        presenter = basePresenter;
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    public Map<String, String> getExtras() {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "setting");
        return map;
    }

    @Override
    public String getPageName() {
        return "Page_set";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.common");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.main_setting_item_clear_common);
    }

    @Override
    public void onSettingItemClicked(SettingItemView baseSettingView, int position, Object params) {
        super.onSettingItemClicked(baseSettingView, position, params);
        // Posted so the redraw shows the values the callback changed while handling the click.
        post(new Runnable() {
            @Override
            public void run() {
                if (commonView != null) {
                    commonView.refresh();
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (commonView != null) {
            commonView.applyTheme();
        }
    }
}
