/*
 * Horizontal guide header for the home page: a bold 18sp title followed by a small rounded grey
 * badge, both vertically centred. The constructor builds both text views once; afterwards
 * updateLoginState only toggles the badge's visibility, and getView hands this layout itself to
 * the guide host.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.ui.resource.ResourceUtil;

import guide.GuideViewProvider;
import guide.LoginStateInfo;
import app.sysinfo.DimenUtil;

/**
 * 主页引导的登录title
 */
public class SKGuideTitleView extends LinearLayout implements GuideViewProvider {

    /**
     * Only the badge is kept in a field because updateLoginState toggles it after construction;
     * the title text is never changed once set.
     */
    private final TextView badgeView;

    public SKGuideTitleView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.SKGuideTitleView_63ed8a63));
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(20);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(titleView, lp);
        
        TextView lableview = new TextView(context);
        lableview.setText(ResourceUtil.getString(R.string.SKGuideTitleView_57c04bcc));
        lableview.setTextSize(12);
        lableview.setTextColor(0xFF222222);
        lableview.setGravity(Gravity.CENTER);
        int cornor = DimenUtil.dpToPx(4);
        lableview.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(cornor, cornor, cornor, cornor, 0xFFF3F5F8));

        // Fixed 56x22dp box with centred text, so the badge string has to fit that size.
        lp = new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(22));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(8);
        addView(lableview, lp);
        badgeView = lableview;
    }

    public void updateLoginState(LoginStateInfo stateInfo) {
        // 如果不是未登录，隐藏
        boolean visibility = stateInfo == null || stateInfo.getLoginState() == CameraAccountManager.LoginState.UNLOGGED;
        badgeView.setVisibility(visibility? VISIBLE : GONE);
    }

    @NonNull
    @Override
    public View getView() {
        // The provider and its view are the same object, so the host adds this layout directly.
        return this;
    }
}
