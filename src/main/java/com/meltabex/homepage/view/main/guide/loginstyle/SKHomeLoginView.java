/*
 * Home-page login panel whose children are all built by setViewType, not by the constructor.
 * Depending on the style it adds a top-left block (avatar with account name and a fixed label, a
 * masked phone number with carrier name, or a plain not-logged-in line). Below that it adds a blue
 * login button on the left half and a row of phone, WeChat and QQ icons on the right half. Clicks
 * either post a login-dialog message or call the presenter. Each setViewType call also logs an
 * exposure event on a background thread.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.ScreenInfo;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.DimenUtil;

import java.util.HashMap;

public class SKHomeLoginView extends FrameLayout implements ISKHomeLoginView{
    /**
     * These two stay null unless setViewType(PHONE_NUMBER) ran, which is why both setters check
     * for null first.
     */
    private TextView maskPhoneNumView;
    private TextView phoneServiceNameView;
    /**
     * Only assigned in the QUARK_AUTHORITY branch.
     */
    private ImageView avatarView;
    private TextView accountNameView;
    private ImageView phoneLoginIcon;
    private ImageView wechatLoginIcon;
    private ImageView qqLoginIcon;
    /**
     * The click handlers cast this to SKLoginPresenter, so it must be that type and be set before
     * the WeChat, QQ or phone-number button is tapped.
     */
    private LoginPresenter presenter;

    public SKHomeLoginView(@NonNull Context context) {
        // Adds no children; the panel stays empty until setViewType is called.
        super(context);

    }

    @Override
    public void setMaskPhoneNum(String maskNum) {
        // Takes effect only once the PHONE_NUMBER views exist; a number passed earlier, or for
        // another style, is dropped and not kept for later.
        if (maskPhoneNumView != null) {
            maskPhoneNumView.setText(maskNum);
        }
    }

    @Override
    public void setPhoneServiceName(String name) {
        // Same rule as setMaskPhoneNum: ignored unless the PHONE_NUMBER views were built.
        if (phoneServiceNameView != null) {
            phoneServiceNameView.setText(name);
        }
    }

    public void setPresenter(LoginPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * 弹出登录弹窗
     */
    private void showLoginDialog() {
        // No dialog is created here: a DialogConfig (popup style, message call method, entry tag
        // sk_main_page, not cancelable) is sent as SHOW_LOGIN_DIALOG to whichever handler takes
        // that message. Used by the phone icon and by the NORMAL button.
        DialogConfig config = new DialogConfig();
        config.setShowing(false);
        config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG,
                new AccountDefine.LoginEntry("sk_main_page"), AccountDefine.BindEntry.OTHERS));
        config.setTitle("2");
        config.setCancelable(false);
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_DIALOG, 0, 0, config);
    }

    @Override
    public void setViewType(Style style) {
        // Every call adds another full set of children without removing earlier ones, so the
        // layout assumes one call per instance; a null style throws at this switch.
        switch (style){
            // Top block pinned 30dp from the left at the top: 32dp avatar, account name capped at
            // 100dp on one line with an end ellipsis, then a fixed grey label.
            case QUARK_AUTHORITY:{
                LinearLayout group = new LinearLayout(getContext());
                group.setOrientation(LinearLayout.HORIZONTAL);

                avatarView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
                layoutParams.gravity = Gravity.CENTER;
                group.addView(avatarView, layoutParams);


                accountNameView = new TextView(getContext());
                accountNameView.setTextColor(ColorUtil.withAlpha(0.86f, 0XFF000000));
                accountNameView.setTextSize(14);
                accountNameView.setMaxWidth(DimenUtil.dpToPx(100));
                accountNameView.setMaxLines(1);
                accountNameView.setEllipsize(TextUtils.TruncateAt.END);
                accountNameView.setTypeface(Typeface.DEFAULT_BOLD);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DimenUtil.dpToPx(12);
                lp.gravity = Gravity.CENTER;
                group.addView(accountNameView, lp);

                TextView serviceName = new TextView(getContext());
                serviceName.setText(ResourceUtil.getString(R.string.SKHomeLoginView_005aa1be));
                serviceName.setTextColor(0xFF666666);
                serviceName.setTextSize(12);
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DimenUtil.dpToPx(12);
                lp.gravity = Gravity.CENTER;
                group.addView(serviceName, lp);

                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.leftMargin = DimenUtil.dpToPx(30);
                lp2.gravity = Gravity.TOP | Gravity.LEFT;
                addView(group, lp2);

                break;
            }
            case PHONE_NUMBER: {
                // Kept in fields so setMaskPhoneNum and setPhoneServiceName can fill them later;
                // both start with no text.
                maskPhoneNumView = new TextView(getContext());
                maskPhoneNumView.setTextSize(14);
                maskPhoneNumView.setTextColor(ColorUtil.withAlpha(0.86f, 0XFF000000));
                maskPhoneNumView.setTypeface(Typeface.DEFAULT_BOLD);


                LinearLayout group = new LinearLayout(getContext());
                group.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                group.addView(maskPhoneNumView, layoutParams);

                phoneServiceNameView = new TextView(getContext());
                phoneServiceNameView.setTextSize(12);
                phoneServiceNameView.setTextColor(0xFF666666);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DimenUtil.dpToPx(14);
                group.addView(phoneServiceNameView, layoutParams);

                // Resolves to FrameLayout.LayoutParams since this class extends FrameLayout; with
                // no gravity set the row sits at the top-left.
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DimenUtil.dpToPx(30);
                addView(group, lp);
                break;
            }
            case NORMAL: {
                TextView normalView = new TextView(getContext());
                normalView.setText(ResourceUtil.getString(R.string.SKHomeLoginView_302d7b6d));
                normalView.setTextColor(ColorUtil.withAlpha(0.86f, 0XFF000000));
                normalView.setTextSize(14);
                normalView.setTypeface(Typeface.DEFAULT_BOLD);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 5dp top margin places this line lower than the other styles' top blocks.
                lp2.topMargin = DimenUtil.dpToPx(5);
                lp2.leftMargin = DimenUtil.dpToPx(30);
                addView(normalView, lp2);
                break;
            }
        }

        // Bottom row shared by all styles; listeners read presenter at tap time, so setPresenter
        // may come after setViewType as long as it precedes any tap.
        LinearLayout iconGroup = new LinearLayout(getContext());
        phoneLoginIcon = new ImageView(getContext());
        phoneLoginIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_phone_login));
        phoneLoginIcon.setOnClickListener(v -> {
            showLoginDialog();
        });

        wechatLoginIcon = new ImageView(getContext());
        wechatLoginIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_wechat_login));
        wechatLoginIcon.setOnClickListener(v ->{
            ((SKLoginPresenter) presenter).loginByWechat();
        });
        qqLoginIcon = new ImageView(getContext());
        qqLoginIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_qq_login));
        qqLoginIcon.setOnClickListener(v ->{
            ((SKLoginPresenter) presenter).loginByQq();
        });
        // One LayoutParams object serves all three icons; weight 1 with 8dp side margins splits
        // the row's width evenly among them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DimenUtil.dpToPx(8);
        layoutParams.rightMargin = DimenUtil.dpToPx(8);
        layoutParams.weight = 1;
        iconGroup.addView(phoneLoginIcon, layoutParams);
        iconGroup.addView(wechatLoginIcon, layoutParams);
        iconGroup.addView(qqLoginIcon, layoutParams);
        TextView loginView = new TextView(getContext());
        loginView.setTextSize(14);
        loginView.setTextColor(0XFFFFFFFF);
        loginView.setGravity(Gravity.CENTER);
        int cor = DimenUtil.dpToPx(4);
        loginView.setBackground(ResourceUtil.createRoundRectDrawable(cor, cor, cor, cor, 0xFF0D53FF));
        // Button label and action follow the same style chosen for the top block.
        switch (style) {
            case QUARK_AUTHORITY:
                loginView.setText(ResourceUtil.getString(R.string.SKHomeLoginView_b03fa85d));
                loginView.setOnClickListener(v -> {
                });
                break;
            case PHONE_NUMBER: {
                loginView.setText(ResourceUtil.getString(R.string.SKHomeLoginView_10f14de9));
                loginView.setOnClickListener(v -> {
                    ((SKLoginPresenter) presenter).loginByPhone();
                });
                break;
            }
            case NORMAL: {
                loginView.setText(ResourceUtil.getString(R.string.SKHomeLoginView_ca011e32));
                loginView.setOnClickListener(v -> {
                    showLoginDialog();
                });
                break;
            }
        }
        // Left half of the screen minus 33dp. Example: a 1080px-wide screen at density 3 gives 540
        // - 99 = 441px.
        int buttonWidth = ScreenInfo.displayMetrics.widthPixels/2 - DimenUtil.dpToPx(24 + 9);
        // If the screen is so narrow that the width goes negative, the button falls back to the
        // full screen width.
        buttonWidth = buttonWidth < 0? ScreenInfo.displayMetrics.widthPixels : buttonWidth;
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(buttonWidth, DimenUtil.dpToPx(40));
        // Bottom gravity anchors the button to the panel's lower edge; the 41dp top margin, shared
        // with the icon row, keeps room above it for the top block.
        lp2.gravity = Gravity.BOTTOM;
        lp2.leftMargin = DimenUtil.dpToPx(30);
        lp2.topMargin = DimenUtil.dpToPx(41);
        addView(loginView, lp2);

        lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40));
        // Margins use the screen width, not this view's width, so the split lines up only when the
        // panel spans the screen. Example at 1080px and density 3: the button ends at 90 + 441 =
        // 531px and the icons start at 540 + 27 = 567px, a 12dp gap.
        lp2.leftMargin = ScreenInfo.displayMetrics.widthPixels/2 + DimenUtil.dpToPx(9);
        lp2.rightMargin = DimenUtil.dpToPx(22);
        lp2.topMargin = DimenUtil.dpToPx(41);
        addView(iconGroup, lp2);
        // Runs on every setViewType call, tagging the event with the lower-cased style name, e.g.
        // phone_number.
        ThreadManager.runOnBackground(() -> {
            HashMap<String, String> kv = new HashMap<>();
            kv.put("ev_ct", "visual");
            kv.put("style", style.name().toLowerCase());
            StatAgent.onEvent(LoginStatKeys.HOME_LOGIN_EXPOSURE, kv);
        });
    }
}
