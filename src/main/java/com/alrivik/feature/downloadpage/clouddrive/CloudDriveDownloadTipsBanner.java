/*
 * Bottom-anchored, non-modal banner dialog that slides in above the toolbar with a tip line, a
 * close icon, a do-not-disturb button and an open button, and dismisses itself 10 seconds after
 * each show call. Each button listener first stores a DismissType through the static
 * setDismissType accessor and then calls dismiss, so onDismiss can branch on the reason.
 * Do-not-disturb sets a SettingFlags value and logs an event, close logs an event, and every other
 * reason records nothing. onShow resets the reason to BLANK_AREA on every showing. Both the show
 * statistics and the dismiss handling run only when a listener has been set through setListener.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import device.DeviceInfo2;

import java.util.HashMap;

/**
 * <p>
 * 云盘下载提示横幅，从底部滑入，显示在工具栏上方，10秒后自动关闭
 */
public class CloudDriveDownloadTipsBanner extends ProDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    // 打开按钮
    private TextView openButton = new TextView(getContext());
    // 不再提醒按钮
    private TextView doNotDisturbButton;

    /**
     * Reason for the current dismissal, read by onDismiss. Outside touches and plain dismiss calls
     * leave it at the BLANK_AREA value written by onShow, because they never write it themselves.
     */
    private DismissType dismissType = DismissType.BLANK_AREA;

    /**
     * Besides gating the statistics, this object carries the download details: OpenButtonListener
     * casts it to DownloadTipsBannerArgs. When it is null, show and dismiss log nothing, and the
     * open button only dismisses.
     */
    private BannerListener listener;

    public CloudDriveDownloadTipsBanner(@NonNull Context context) {
        super(context, R.style.dialog_theme);
        int midGap = ResourceUtil.midGap;
        // The 64dp content row is added at the frame's top, so the remaining 22dp of this 86dp
        // frame show only the shadow background.
        int height = DimenUtil.dpToPx(86f);

        /*
            tip banner 所在的弹框
         */
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, height);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundDrawable(ResourceUtil.getDrawable("shadow_layer.9.png"));
        setContentView(frameLayout, layoutParams11);

        /*
            tip banner
         */
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // 高度为64
        int bannerHeight = DimenUtil.dpToPx(64f);
        frameLayout.addView(linearLayout, new FrameLayout.LayoutParams(-1, bannerHeight));
        /*
            关闭按钮
         */
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getTintedDrawable("window-close.svg", "default_gray15"));
        // A 20dp square with 2dp padding leaves 16dp for the drawn icon, and the 6dp margins on
        // both sides make the icon column 32dp wide.
        int closeBtnSize = DimenUtil.dpToPx(20f);
        LinearLayout.LayoutParams imageView_param = new LinearLayout.LayoutParams(closeBtnSize, closeBtnSize);
        int padding = DimenUtil.dpToPx(2f);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setOnClickListener(new CloseButtonListener(this));
        int margin = DimenUtil.dpToPx(6f);
        imageView_param.leftMargin = margin;
        imageView_param.rightMargin = margin;
        linearLayout.addView(imageView, imageView_param);


        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives this column all the width left after the icon and both
        // buttons. The buttons keep their wrap-content width, and the single-line tip is
        // ellipsized instead of pushing them off screen.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1f));

        /*
            tip 信息
         */
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setText("80%任务1分钟内可存完");
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ResourceUtil.getColor("default_gray"));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the converted value is applied as raw pixels.
        textView.setTextSize(0, ResourceUtil.convertDipToPixels(14.0f));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout2.addView(textView);

        /*
            tip 不再提醒按钮
         */
        TextView textView2 = new TextView(getContext());
        textView2.setText("");
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextColor(ResourceUtil.getColor("dialog_button_text_default_color"));
        textView2.setTextSize(0, ResourceUtil.convertDipToPixels(11.0f));
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        int width = DimenUtil.dpToPx(8f);
        textView2.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(width, width, width, width, ResourceUtil.getColor("default_frame_gray")));
        textView2.setOnClickListener(new DoNotDisturbListener(this));
        textView2.setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0);
        int buttonHeight = DimenUtil.dpToPx(30f);
        LinearLayout.LayoutParams textView2_param = new LinearLayout.LayoutParams(-2, buttonHeight);
        textView2_param.leftMargin = DimenUtil.dpToPx(9f);
        linearLayout.addView(textView2, textView2_param);
        // Kept in a field so that setDoNotDisturbVisible can hide or show it after construction.
        doNotDisturbButton = textView2;

        /*
            tip 打开按钮
         */
        openButton = new TextView(getContext());
        openButton.setText("");
        openButton.setGravity(Gravity.CENTER);
        openButton.setTextColor(ResourceUtil.getColor("default_white"));
        openButton.setTextSize(0, ResourceUtil.convertDipToPixels(11.0f));
        openButton.setTypeface(Typeface.DEFAULT_BOLD);
        int width2 = DimenUtil.dpToPx(8f);
        openButton.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(width2, width2, width2, width2, ResourceUtil.getColor("default_purpleblue")));
        openButton.setOnClickListener(new OpenButtonListener(this));
        openButton.setPadding(DimenUtil.dpToPx(8f), 0, DimenUtil.dpToPx(8f), 0);
        int buttonHeight2 = DimenUtil.dpToPx(30f);
        LinearLayout.LayoutParams temp_param2 = new LinearLayout.LayoutParams(-2, buttonHeight2);
        temp_param2.leftMargin = DimenUtil.dpToPx(8f);
        temp_param2.rightMargin = DimenUtil.dpToPx(10f);
        linearLayout.addView(openButton, temp_param2);

        Window window = getWindow();
        // When getWindow returns null, every window setting below is skipped and the theme's
        // defaults remain.
        if (window != null) {
            window.setWindowAnimations(R.style.SlideFromBottomAnim);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Flags 8, 32 and 262144 are FLAG_NOT_FOCUSABLE, FLAG_NOT_TOUCH_MODAL and
            // FLAG_WATCH_OUTSIDE_TOUCH. The page underneath keeps focus and still receives touches
            // outside the banner, and those touches also reach onTouchEvent as ACTION_OUTSIDE.
            window.addFlags(8);
            window.addFlags(32);
            window.addFlags(262144);

            // 宽度为屏幕短边
            int screenWidth = ScreenMetrics.INSTANCE.getScreenWidth();
            int screenHeight = ScreenMetrics.INSTANCE.getScreenHeight();
            // Taking the shorter side gives the same width in both orientations; for example,
            // 1080x2340 and 2340x1080 both yield 1080.
            int dialogWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
            layoutParams.width = dialogWidth;

            layoutParams.height = -2;
            layoutParams.gravity = Gravity.BOTTOM;

            // 决定屏幕显示的位置
            int navBarHeight = DeviceInfo2.navBarHeight;
            float verticalMargin;
            // verticalMargin is a fraction of the container height. With a navigation bar it is
            // the toolbar height divided by the navigation bar height; otherwise it is 6%, which
            // is 120px above the bottom on a 2000px tall screen.
            if (navBarHeight > 0) {
                float toolbarHeight = ResourceUtil.getDimension(R.dimen.toolbar_height);
                verticalMargin = toolbarHeight / navBarHeight;
            } else {
                verticalMargin = 0.06f;
            }

            layoutParams.verticalMargin = verticalMargin;
            // Zero dim keeps the page behind fully visible, even when the theme dims behind
            // dialogs.
            layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);

        }

        // The dialog registers itself for both callbacks, so passing another listener to these
        // setters later would replace the statistics and flag handling.
        setOnShowListener(this);
        setOnDismissListener(this);

    }

    /**
     * Package-level static accessors let the separate button listener classes read the listener
     * and write the dismiss reason, since both fields are private.
     */
    static BannerListener getListener(CloudDriveDownloadTipsBanner banner) {
        return banner.listener;
    }

    static void setDismissType(CloudDriveDownloadTipsBanner banner, DismissType dismissType) {
        banner.dismissType = dismissType;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        BannerListener listener = this.listener;
        if (listener != null) {
            DismissType dismissType = this.dismissType;
            // Only the do-not-disturb and close reasons have effects here; dismissals for
            // BLANK_AREA, OPEN and AUTO_CLOSE record nothing.
            if (dismissType == DismissType.DO_NOT_DISTURB_BTN) {
                // Sets the SettingFlags boolean to true before logging the do-not-disturb event.
                SettingFlags.setBooleanValue("", true);
                StatAgent.onEvent(WebWindowConstants2.TIPS_BANNER_DO_NOT_DISTURB);
            } else if (dismissType == DismissType.CLOSE_BTN) {
                StatAgent.onEvent(WebWindowConstants2.TIPS_BANNER_CLOSE);
            }
        }
    }

    /**
     * The reset on every show keeps a reason from an earlier showing, such as AUTO_CLOSE written
     * by a late timer, out of this one.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // 重置标志位
        dismissType = DismissType.BLANK_AREA;
        BannerListener listener = this.listener;
        if (listener != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("scene", "video_banner");
            args.put("video_src", "button");
            // The scene and source arguments are fixed values, and the show event is sent only
            // when a listener is set.
            StatAgent.onEventWithArgs(WebWindowConstants2.TIPS_BANNER_SHOW, args);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // This event arrives because of FLAG_WATCH_OUTSIDE_TOUCH. Dismissing here leaves
        // dismissType at BLANK_AREA, so onDismiss records nothing.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
        // 10s后自动取消
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // The reason is written before dismiss so that onDismiss sees AUTO_CLOSE rather
                // than the BLANK_AREA set by onShow.
                dismissType = DismissType.AUTO_CLOSE;
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 10000L);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; a non-null instance only switches on the statistics and supplies the
     * object that the open button casts.
     */
    public interface BannerListener {
    }

    // 退出类型
    public enum DismissType {
        // 点击了关闭按钮
        CLOSE_BTN,
        // 点击不再提醒按钮
        DO_NOT_DISTURB_BTN,
        // 点击到空白区域退出
        BLANK_AREA,
        // 点击到打开按钮
        OPEN,
        // 10秒后自动退出
        AUTO_CLOSE,
    }

    /**
     * GONE removes the button from layout, so the weighted tip column widens to take its space.
     */
    public void setDoNotDisturbVisible(boolean visible) {
        if (doNotDisturbButton != null) {
            doNotDisturbButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
