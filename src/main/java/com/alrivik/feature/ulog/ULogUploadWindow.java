/*
 * Hosts the log upload screen inside a setting window. The constructor builds a ULogUploadView and
 * a UlogUploadPresenter, links them both ways and places the view in the content layer. The
 * controller then calls startWithBundle once with the start data and handleLogBundle for each
 * progress update. Each update Bundle is split between the on-screen log and the presenter's
 * upload label.
 */
package com.alrivik.feature.ulog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.ui.resource.ResourceUtil;

import ulog.upload.UlogUploadPresenter;

public class ULogUploadWindow extends DefaultSettingWindow {

    private ULogUploadView view;
    private UlogUploadPresenter presenter;

    public ULogUploadWindow(Context context, SettingWindowCallback callback) {
        super(context, callback);

        view = new ULogUploadView(getContext());
        // The presenter is built from the view before view.setPresenter runs, so the two hold
        // references to each other before the window is shown.
        presenter = new UlogUploadPresenter(view);
        view.setPresenter(presenter);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getContentLayer().addView(view, lp);

        setWindowNickName("ULogUploadWindow");
    }

    public void startWithBundle(Bundle bundle) {
        // Only stores the Bundle on the presenter; what starts from it is up to the presenter.
        presenter.setBundle(bundle);
    }

    public void handleLogBundle(Bundle bundle) {
        // A "wk_msg" entry is appended to the log as a time-stamped line; a missing or empty value
        // is skipped.
        if (bundle.containsKey("wk_msg") && !TextUtils.isEmpty(bundle.getString("wk_msg"))) {
            view.showStatus(bundle.getString("wk_msg"));
        }

        // A non-empty "wk_status" is passed to the presenter as the new upload label,
        // independently of any message in the same Bundle.
        if (bundle.containsKey("wk_status") && !TextUtils.isEmpty(bundle.getString("wk_status"))) {
            presenter.setUploadLabel(bundle.getString("wk_status"));
        }
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.ulog_upload_window_title);
    }

    @Override
    public void handleSettingItemClick(SettingItemView settingItemView, int i, Object o) {
        //empty
    }
}
