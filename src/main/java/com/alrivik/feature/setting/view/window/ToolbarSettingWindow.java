/*
 * Shows the toolbar settings page: a CommonView filled with the items for byte key 9 from
 * SettingItemProvider2. A posted task then restyles the last row from the
 * "setting_home_toolbar_quantum_mode" setting. loadSettingItems runs from the constructor and from
 * refreshItems, so each reload repeats both steps. Item clicks go to the window callback, and the
 * params map given at construction is only stored and returned by getParams.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.controller.SettingItemView2;
import com.alrivik.feature.setting.controller.SettingPresenterListener;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.settingview.common.CommonView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.ucweb.common.util.thread.ThreadManager;

import app.setting.SettingItemProvider;
import app.setting.SettingItemProvider2;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import settings.SettingsManager;

import presenter.BasePresenter;

import java.util.Map;

/**
 * 工具栏设置
 */
public class ToolbarSettingWindow extends DefaultSettingWindow implements SettingPresenterListener, PageIdentity {
    private CommonView commonView;
    private SettingItemView2 presenter;

    private SettingItemProvider settingCallback;

    private Map<String, Object> params;
    public ToolbarSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback, Map<String, Object> params) {
        super(context, settingCallback);
        this.params = params;
        this.settingCallback = settingCallback;
        initWindowStyle();
        //构建滑动显示设置项容器
        commonView = new CommonView(getContext(), this.settingCallback);
        commonView.setSettingViewCallback(this);
        loadSettingItems();
        getContentLayer().addView(
                commonView.getSettingView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowNickName("ToolbarSettingWindow");
    }

    /** The setting controller's name for {@link #loadSettingItems}. */
    public void refreshItems() {
        loadSettingItems();
    }

    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 9));
            commonView.refresh();

            // Queued on ThreadManager rather than run inline, so it reads commonView's children
            // only after this call and the refresh above have returned.
            ThreadManager.post(2, ToolbarSettingWindow.this::updateCloudSyncItem);
        }
    }

    /**
     * Treats the last child of commonView as the cloud sync row. With the setting on (it defaults
     * to off), the content text takes its own item color and the description is hidden. With it
     * off, the text turns gray and the description shows. With no children, getChildAt(-1) gives
     * null and the method returns early. Any exception, such as a last child that is not a
     * RelativeLayout or a missing text view, is swallowed and leaves the row unchanged.
     */
    public void updateCloudSyncItem(){
        try {
            boolean cloudSyncState = SettingsManager.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false);

            ViewGroup gridLayoutManager = commonView;
            RelativeLayout utcsItemView = (RelativeLayout) gridLayoutManager.getChildAt(gridLayoutManager.getChildCount() - 1);
            if (null == utcsItemView){
                return;
            }
            ATTextView tvDesc = utcsItemView.findViewById(R.id.cloud_dalvetec_tv_content);
            ATTextView tvExtra =  utcsItemView.findViewById(R.id.cloud_dalvetec_tv_desc);

            if (cloudSyncState){
                tvDesc.setTextColor(ResourceUtil.getColor("cloud_dalvetec_item_desc_text_color"));
                tvExtra.setVisibility(View.GONE);
            }else {
                tvDesc.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                tvExtra.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
        }
    }


    @Override
    public String getPageName() {
        return "Page_toolbar_setting";
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("12525681");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_toolbar_text);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyWindowTheme();
    }

    @Override
    public void onSettingItemClicked(SettingItemView baseSettingView, int position, Object params) {
        SettingWindowCallback settingCallback = getSettingWindowCallback();
        if (settingCallback != null) {
            settingCallback.onSettingItemClick(this, baseSettingView, position, params);
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Throws ClassCastException for any presenter that is not a SettingItemView2.
        presenter = (SettingItemView2) basePresenter;
    }
}
