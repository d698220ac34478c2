/*
 * Shows a full-screen confirmation for linking two apps and turns the user's choice into events.
 * The constructor inflates the layout, fills both description lines with the two app names and
 * applies theme colors. onThemeChanged repaints everything later. Confirming dispatches the
 * request type with its payload and then closes the window. Leaving any other way, by the back
 * button or any other detach, sends a bind-cancelled notification. The two paths share the
 * cancelOnDetach flag. Confirm, the agreement link and the cancel notification all need a
 * presenter set through setPresenter first.
 */
package com.alrivik.feature.personal.bind;

import presenter.BasePresenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;

import webwindow2.WebWindowView;
import webwindow2.WebWindowPresenter;

import message.EventDispatcher;
import event.EventDispatcher2;
import event.NotificationIds;

/**
 * 个人中心三方绑定的确认页
 */
public class PersonalBindConfirmWindow extends AbsWindow implements WebWindowView, View.OnClickListener {

    /**
     * Inflated without being attached, then added through addLayer.
     */
    private View rootView;

    private ImageView backButton;

    private TextView titleView, des1View, des2View, confirmButton, agreementTipView, agreementContentView;

    private ImageView flagIcon, app1Icon, app2Icon;

    /**
     * Both apps must be non-null, because the constructor and onThemeChanged dereference them
     * without checks. BindConfirmInfo.Builder.build guarantees this.
     */
    private BindConfirmInfo bindInfo;

    /**
     * Null until setPresenter runs. While it is null, confirm, the agreement link and the cancel
     * notification do nothing.
     */
    private WebWindowPresenter presenter;

    /**
     * Stays true until confirm succeeds. The detach handler reads it to decide whether leaving
     * counts as a cancellation.
     */
    private boolean cancelOnDetach = true;

    public PersonalBindConfirmWindow(Context context, BindConfirmInfo info) {
        super(context);
        setWindowNickName("PersonalBindConfirmWindow");
        bindInfo = info;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_bind_confirm_window, this, false);
        addLayer(rootView);

        // 页面初始化
        backButton = rootView.findViewById(R.id.personal_bind_confirm_back);
        backButton.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.personal_bind_confirm_title);
        app1Icon = rootView.findViewById(R.id.personal_bind_confirm_app1);
        flagIcon = rootView.findViewById(R.id.personal_bind_confirm_flag);
        app2Icon = rootView.findViewById(R.id.personal_bind_confirm_app2);
        des1View = rootView.findViewById(R.id.personal_bind_confirm_des1);
        // The format string gets the first app's name, then the second app's, as its two
        // arguments. The second description line below uses the same order.
        des1View.setText(String.format(ResourceUtil.getString(R.string.bind_confirm_des1), bindInfo.getFirstApp().getAppName(), bindInfo.getSecondApp().getAppName()));
        des2View = rootView.findViewById(R.id.personal_bind_confirm_des2);
        des2View.setText(String.format(ResourceUtil.getString(R.string.bind_confirm_des2), bindInfo.getFirstApp().getAppName(), bindInfo.getSecondApp().getAppName()));
        confirmButton = rootView.findViewById(R.id.personal_bind_confirm_btn);
        confirmButton.setOnClickListener(this);
        agreementTipView = rootView.findViewById(R.id.personal_bind_agreement_tip);
        agreementContentView = rootView.findViewById(R.id.personal_bind_agreement_content);
        agreementContentView.setOnClickListener(this);

        // Run once here because the views have only just been found. Theme switches call it again
        // later.
        onThemeChanged();

        confirm();
    }

    /**
     * Does nothing when no UI callbacks are attached. Back uses the animation, while confirm exits
     * without it.
     */
    private void quitWindow(boolean withAnimation) {
        ULog.i("PersonalBindConfirmWindow", "callQuit");
        if (getUICallbacks() != null) {
            ULog.i("PersonalBindConfirmWindow", "onWindowExitEvent: withAnimation = " + withAnimation);
            getUICallbacks().onWindowExitEvent(withAnimation);
        }
    }

    /**
     * The steps must stay in this order. The event is dispatched first, and the flag is cleared
     * before quitting, so the detach that quitting causes does not also broadcast a cancellation.
     */
    private void confirm() {
        ULog.i("PersonalBindConfirmWindow", "onClickConfirm");
        if (presenter != null) {
            ULog.i("PersonalBindConfirmWindow", "Presenter.onConfirm()");
            EventDispatcher.getInstance().dispatch(bindInfo.getRequestType(), 0, 0, bindInfo.getExtra());
            cancelOnDetach = false;
            quitWindow(false);
        }
    }

    /**
     * A configured URL wins. A null or empty one falls back to the remote config key, which has
     * its own built-in default.
     */
    private String getAgreementPageUrl() {
        String url;
        if (TextUtils.isEmpty(bindInfo.getAgreementUrl())) {
            ULog.i("PersonalBindConfirmWindow", "getAgreementPageUrl: default");
            url = CDParamsService.getInstance().getParamConfig("bind_taobao_agreement_url", "https://agreement.example/legal/bind_agreement.html");
        } else {
            ULog.i("PersonalBindConfirmWindow", "getAgreementPageUrl: config");
            url = bindInfo.getAgreementUrl();
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: back quits with animation, the button confirms, and the agreement
        // text opens the agreement page.
        int viewId = v.getId();
        if (viewId == R.id.personal_bind_confirm_back) {
            quitWindow(true);
        } else if (viewId == R.id.personal_bind_confirm_btn) {
            confirm();
        } else if (viewId == R.id.personal_bind_agreement_content) {
            ULog.i("PersonalBindConfirmWindow", "onClickJumpAgreementPage");
            if (presenter != null) {
                ULog.i("PersonalBindConfirmWindow", "Presenter.onJumpAgreementPage()");
                // The agreement page loads through the presenter instead of opening a separate
                // window.
                presenter.loadUrl(getAgreementPageUrl());
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // This radius is used only for the confirm button. The app icon backgrounds use a fixed
        // 30dp.
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        // 背景
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        // 返回按钮
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        // 标题
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // 图标
        flagIcon.setImageDrawable(ResourceUtil.getDrawable("bind.svg"));
        // Each icon sits on a rounded background in its app's color. For example, TAOBAO resolves
        // the key login_taobao_bg_color.
        int app1Color = ResourceUtil.getColor(bindInfo.getFirstApp().getAppColor());
        RoundRectDrawable tpl2 = new RoundRectDrawable(DimenUtil.dpToPx(30.0F), app1Color);
        app1Icon.setBackgroundDrawable(tpl2);
        app1Icon.setImageDrawable(ResourceUtil.getDrawable(bindInfo.getFirstApp().getAppIcon()));
        // 图标
        int app2Color = ResourceUtil.getColor(bindInfo.getSecondApp().getAppColor());
        RoundRectDrawable tpl1 = new RoundRectDrawable(DimenUtil.dpToPx(30.0F), app2Color);
        app2Icon.setBackgroundDrawable(tpl1);
        app2Icon.setImageDrawable(ResourceUtil.getDrawable(bindInfo.getSecondApp().getAppIcon()));
        // 描述文字
        des1View.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        des2View.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        // 确认按钮
        int buttonColor = ResourceUtil.getColor(bindInfo.getFirstApp().getAppColor());
        RoundRectDrawable tpl = new RoundRectDrawable(radius, buttonColor);
        confirmButton.setBackgroundDrawable(tpl);
        agreementTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        agreementContentView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // Only the state that the log line labels STATE_ON_DETACH is handled here.
        if (windowState == 13) {
            ULog.i("PersonalBindConfirmWindow", "onWindowStateChange: STATE_ON_DETACH");
            if (presenter != null && cancelOnDetach) {
                ULog.i("PersonalBindConfirmWindow", "Presenter.onCancel()");
                // Sent only when the window leaves without a confirm. The payload is always
                // ThirdParyBean.TAOBAO, whatever apps bindInfo holds.
                EventDispatcher2.getInstance().sendNotification(NotificationIds.BIND_CANCELLED, 0, 0, ThirdParyBean.TAOBAO);
            }
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a WebWindowPresenter.
        this.presenter = (WebWindowPresenter) presenter;
    }
}
