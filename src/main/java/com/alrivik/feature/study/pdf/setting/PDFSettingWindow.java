/*
 * Hosts the full-screen PDF export settings page. The constructor seeds a PDFSettingConfigStore
 * from the params' config and builds no views. setData builds the whole page: a top bar, a
 * scrolling body with the password row, two horizontal icon rows and a text grid, and a bottom bar
 * with reset and confirm. Every list shares that one store. Back, reset and confirm go to the
 * PDFSettingListener presenter, and confirm hands it store.getConfig(). Password changes always
 * pass through checkSvipForPassword, which gates on an SVIP check before showing the set or remove
 * dialog. A one-time prompt may run after layout when warnOnLoad is set.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.pdf.PDFSettingListener;
import app.stat4.PageIdentity;
import app.util5.StringUtils2;

import java.util.List;

public class PDFSettingWindow extends AbsWindow implements PageIdentity {

    private TextView passwordStatusText;
    private TextView resetButton;
    private TextView confirmButton;
    private ImageView passwordVipIcon;
    private ImageView pageNumberVipIcon;
    /**
     * Receives back, reset and confirm. While it is null those clicks do nothing, apart from the
     * stats that reset and confirm still report.
     */
    private PDFSettingListener presenter;
    /**
     * The four lists are kept from the last setData call. The layout itself is built from the
     * method arguments.
     */
    private List<PDFSettingVerticalItem> firstVerticalItems;
    private List<PDFSettingVerticalItem> secondVerticalItems;
    private List<TextSettingItem> firstTextItems;
    private List<TextSettingItem> secondTextItems;
    /**
     * The single mutable settings store shared with every list adapter. Its password decides the
     * password row text and which branch a password tap takes.
     */
    private PDFSettingConfigStore settingViewModel;

    private PDFSettingParams settingParams;
    /**
     * Set once the load-time prompt has run, so calling setData again on the same window does not
     * repeat it.
     */
    private boolean dialogShown;

    @Override
    public String getPageName() {
        return "page_pdf_setting";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * Only configures the window and reports the page-show stat. That stat fires once per
     * instance, not once per setData, and the page stays empty until setData is called.
     */
    public PDFSettingWindow(Context context, PDFSettingParams settingParams) {
        super(context);
        setWindowGroup("camera");
        this.settingParams = settingParams;
        // The store is created before any view, so setData can read its password when it builds
        // the password row.
        settingViewModel = new PDFSettingConfigStore(settingParams.getConfig());
        // With the swipe gesture off, the page cannot be swiped away, and leaving it goes through
        // the back icon's presenter.onBack.
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setWindowStatusBarMode(0);
        PDFSettingStats.reportSettingPageShow(settingParams);
    }

    public void setPresenter(PDFSettingListener presenter) {
        this.presenter = presenter;
    }

    public PDFSettingConfigStore getSettingViewModel() {
        return settingViewModel;
    }

    /**
     * Clears the layer container first, so a repeated call replaces the whole page instead of
     * stacking a second copy. firstVerticalItems feeds the row under the page-number header,
     * secondVerticalItems feeds the second icon row, and secondTextItems feeds the grid.
     */
    public void setData(List<PDFSettingVerticalItem> firstVerticalItems, List<PDFSettingVerticalItem> secondVerticalItems, List<TextSettingItem> firstTextItems, List<TextSettingItem> secondTextItems) {
        getLayerContainer().removeAllViews();
        this.firstVerticalItems = firstVerticalItems;
        this.secondVerticalItems = secondVerticalItems;
        this.firstTextItems = firstTextItems;
        this.secondTextItems = secondTextItems;
        Context context = getContext();
        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout topLayout = new FrameLayout(context);
        FrameLayout.LayoutParams topLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inserted at index 0 so the scroll view and the button bar added later draw above it. The
        // icon wrapper is 18 + 22 + 20 = 60dp tall, which matches the scroll view's 60dp top
        // margin.
        getLayerContainer().addView(topLayout, 0, topLayoutLayoutParams);
        // The 25dp margins around the 23x22dp icon make the clickable wrapper larger than the icon
        // itself.
        FrameLayout iconWrapper = new FrameLayout(context);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(23), DimenUtil.dp(22));
        iconLayoutParams.leftMargin = DimenUtil.dp(25);
        iconLayoutParams.topMargin = DimenUtil.dp(18);
        iconLayoutParams.bottomMargin = DimenUtil.dp(20);
        iconLayoutParams.rightMargin = DimenUtil.dp(25);
        iconLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        iconWrapper.addView(backIcon, iconLayoutParams);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLayout.addView(iconWrapper, layoutParams);
        iconWrapper.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onBack();
            }
        });
        com.alrivik.ui.widget.TextView titleView = new com.alrivik.ui.widget.TextView(context);
        titleView.setTextColor(0xDD000000);
        titleView.setText(ResourceUtil.getString(R.string.PDFSettingWindow_4edf7f0a));
        titleView.setTextSize(16);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        topLayout.addView(titleView, layoutParams);

        //main layout
        Context mainContext = getContext();
        NestedScrollView scrollView = new NestedScrollView(mainContext);
        FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A 66dp bottom margin keeps the content clear of the bottom bar: a 10dp margin, a 46dp
        // button and another 10dp margin add up to 66dp.
        scrollViewLayoutParams.bottomMargin = DimenUtil.dp(66);
        scrollViewLayoutParams.topMargin = DimenUtil.dp(60);
        getLayerContainer().addView(scrollView, scrollViewLayoutParams);
        LinearLayout root = new LinearLayout(mainContext);
        root.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout layout = new FrameLayout(mainContext);
        FrameLayout.LayoutParams passwordRowLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        passwordRowLayoutParams.leftMargin = DimenUtil.dp(18);
        passwordRowLayoutParams.rightMargin = DimenUtil.dp(0);
        root.addView(layout, passwordRowLayoutParams);
        TextView textView = new TextView(mainContext);
        textView.setText(ResourceUtil.getString(R.string.PDFSettingWindow_940515cd));
        textView.setTextSize(16);
        textView.setPadding(0, DimenUtil.dp(11), 0, DimenUtil.dp(11));
        textView.setTextColor(0xFF222222);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layout.addView(textView, layoutParams);
        // The badge is placed by a fixed 66dp left margin inside the FrameLayout, not relative to
        // the label's width.
        passwordVipIcon = new ImageView(mainContext);
        passwordVipIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_setting_vip_icon.png"));
        layoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        layoutParams.leftMargin = DimenUtil.dp(66);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layout.addView(passwordVipIcon, layoutParams);
        passwordStatusText = new TextView(mainContext);
        passwordStatusText.setTextColor(0xFF3B45EF);
        passwordStatusText.setTextSize(14);
        passwordStatusText.setPadding(DimenUtil.dp(18), DimenUtil.dp(11), DimenUtil.dp(18), DimenUtil.dp(11));
        // The row text mirrors the store: one string when the password is blank, the other when
        // one is set. Every later change to the password also rewrites this text.
        String text = StringUtils2.isBlank(settingViewModel.getPassword()) ? ResourceUtil.getString(R.string.PDFSettingWindow_1db99754) : ResourceUtil.getString(R.string.PDFSettingWindow_580ddc84);
        passwordStatusText.setText(text);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layout.addView(passwordStatusText, layoutParams);
        addDivider(mainContext, root, DimenUtil.dp(3), DimenUtil.dp(2));

        LinearLayout pageNumberLayout = new LinearLayout(mainContext);
        pageNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DimenUtil.dp(18);
        root.addView(pageNumberLayout, linearLayoutParams);

        textView = new TextView(mainContext);
        textView.setText(ResourceUtil.getString(R.string.PDFSettingWindow_133486c5));
        textView.setTextSize(16);
        textView.setPadding(0, DimenUtil.dp(12), 0, DimenUtil.dp(12));
        textView.setTextColor(0xFF222222);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        pageNumberLayout.addView(textView, linearLayoutParams);
        pageNumberVipIcon = new ImageView(mainContext);
        pageNumberVipIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_setting_vip_icon.png"));
        linearLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        linearLayoutParams.leftMargin = DimenUtil.dp(10);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        pageNumberLayout.addView(pageNumberVipIcon, linearLayoutParams);
        // The first icon row sits directly under the page-number header and its VIP badge.
        PDFSettingVerticalList verticalList = new PDFSettingVerticalList(mainContext, firstVerticalItems, settingViewModel, settingParams);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        root.addView(verticalList, linearLayoutParams);
        addDivider(mainContext, root, DimenUtil.dp(14), DimenUtil.dp(14));
        textView = new TextView(mainContext);
        textView.setText(ResourceUtil.getString(R.string.PDFSettingWindow_32b9971d));
        textView.setTextSize(16);
        textView.setTextColor(0xFF222222);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        linearLayoutParams.bottomMargin = DimenUtil.dp(12);
        linearLayoutParams.leftMargin = DimenUtil.dp(18);
        root.addView(textView, linearLayoutParams);
        verticalList = new PDFSettingVerticalList(mainContext, secondVerticalItems, settingViewModel, settingParams);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        root.addView(verticalList, linearLayoutParams);
        addDivider(mainContext, root, DimenUtil.dp(14), DimenUtil.dp(14));
        textView = new TextView(mainContext);
        textView.setText(ResourceUtil.getString(R.string.PDFSettingWindow_993d644d));
        textView.setTextSize(16);
        textView.setTextColor(0xFF222222);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        linearLayoutParams.leftMargin = DimenUtil.dp(18);
        linearLayoutParams.bottomMargin = DimenUtil.dp(12);
        root.addView(textView, linearLayoutParams);
        // With nested scrolling off, the grid does not scroll on its own, and drags go to the
        // outer NestedScrollView.
        PDFSettingTextList textList = new PDFSettingTextList(mainContext, secondTextItems, settingViewModel, settingParams);
        textList.setNestedScrollingEnabled(false);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DimenUtil.dp(16);
        linearLayoutParams.rightMargin = DimenUtil.dp(16);
        linearLayoutParams.bottomMargin = DimenUtil.dp(20);
        root.addView(textList, linearLayoutParams);


        // Added to the layer container after the scroll view, with elevation, so it stays pinned
        // to the bottom and draws above the scrolling content.
        LinearLayout buttonLayout = new LinearLayout(mainContext);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setElevation(6);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        buttonLayout.setBackgroundColor(Color.WHITE);
        getLayerContainer().addView(buttonLayout, layoutParams);
        resetButton = new TextView(mainContext);
        resetButton.setTextColor(0xDC000000);
        resetButton.setText(ResourceUtil.getString(R.string.PDFSettingWindow_724de5f0));
        resetButton.setTextSize(14);
        resetButton.setGravity(Gravity.CENTER);
        resetButton.setBackground(ResourceUtil.createBackground(0xFFF8F8F8, 0, 0xFFF8F8F8, DimenUtil.dp(12)));
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
        linearLayoutParams.topMargin = DimenUtil.dp(10);
        linearLayoutParams.leftMargin = DimenUtil.dp(20);
        linearLayoutParams.rightMargin = DimenUtil.dp(5);
        linearLayoutParams.bottomMargin = DimenUtil.dp(10);
        // Both buttons have weight 1, so they split the width evenly, with 20dp outer margins and
        // 5dp between them.
        linearLayoutParams.weight = 1;
        buttonLayout.addView(resetButton, linearLayoutParams);

        confirmButton = new TextView(mainContext);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText(ResourceUtil.getString(R.string.PDFSettingWindow_72f959be));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(14);
        confirmButton.setBackground(ResourceUtil.createBackground(0xFF3B45EF, 0, 0xFF3B45EF, DimenUtil.dp(12)));
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
        linearLayoutParams.rightMargin = DimenUtil.dp(20);
        linearLayoutParams.leftMargin = DimenUtil.dp(5);
        linearLayoutParams.topMargin = DimenUtil.dp(10);
        linearLayoutParams.bottomMargin = DimenUtil.dp(10);
        linearLayoutParams.weight = 1;
        buttonLayout.addView(confirmButton, linearLayoutParams);
        // Reset only delegates to the presenter. The store is not touched here, so any reset of
        // the values and the lists is up to the presenter.
        resetButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onReset();
            }
            PDFSettingStats.reportResetClick(settingParams);
        });
        // Confirm hands the presenter the store's current config. The stat reads getConfig a
        // second time, after onConfirm has run.
        confirmButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onConfirm(settingViewModel.getConfig());
            }
            PDFSettingStats.reportConfirmClick(settingParams, settingViewModel.getConfig());
        });

        //setting items
        passwordStatusText.setOnClickListener((view) -> {
            checkSvipForPassword();
        });
        // Each VIP badge opens the VIP center directly with its own source tag and reports the
        // same tag. Neither badge checks rights first.
        passwordVipIcon.setOnClickListener(v -> {
            CameraVipPurchasePanelManager.openVipCenter("camera_pdf_password", "", true);
            PDFSettingStats.reportVipClick(settingParams, "camera_pdf_password");
        });
        pageNumberVipIcon.setOnClickListener(v -> {
            CameraVipPurchasePanelManager.openVipCenter("camera_pdf_pagenumber", "", true);
            PDFSettingStats.reportVipClick(settingParams, "camera_pdf_pagenumber");
        });
        // Deferred with post so it runs on the UI thread once the window is attached and laid out.
        // It is skipped when the prompt has already run or warnOnLoad is false. With no password
        // it takes the same path as tapping the row; with a password it asks whether to keep it.
        post(() -> {
            if (dialogShown || !settingParams.isWarnOnLoad()) {
                return;
            }
            if (StringUtils2.isBlank(settingViewModel.getPassword())) {
                checkSvipForPassword();
            } else {
                ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
                dialog.setContentText(ResourceUtil.getString(R.string.PDFSettingWindow_d2a07761));
                dialog.setButtonStyle(3);
                dialog.setDialogType(1);
                dialog.setButtonTexts(ResourceUtil.getString(R.string.PDFSettingWindow_cd592401), ResourceUtil.getString(R.string.PDFSettingWindow_66e7c7de));
                dialog.show();
                dialog.setOnClickListener((view, type, data) -> {
                    // In this dialog YES only dismisses and NO clears the password, the reverse of
                    // the removal dialog in checkSvipForPassword, where YES clears it.
                    if (type == ProDialog4.ID_BUTTON_YES) {
                        dialog.dismiss();
                    } else if (type == ProDialog4.ID_BUTTON_NO) {
                        // Clearing the store and rewriting the row text together keep the row in
                        // step with the store.
                        settingViewModel.setPassword(null);
                        passwordStatusText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_79bc8359));
                        dialog.dismiss();
                    }
                    return false;
                });
            }
            // Set on both branches, including the SVIP path, so the prompt runs at most once per
            // window whatever the user chooses.
            dialogShown = true;
        });
    }

    /**
     * Adds a full-width 1dp line of 0x05000000 (black at about 2% alpha). The margins are in
     * pixels, so callers pass DimenUtil.dp values such as dp(14).
     */
    private void addDivider(Context context, LinearLayout root, int topMargin, int bottomMargin) {
        ImageView divider = new ImageView(context);
        divider.setImageDrawable(new ColorDrawable(0x05000000));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(1));
        linearLayoutParams.topMargin = topMargin;
        linearLayoutParams.bottomMargin = bottomMargin;
        root.addView(divider, linearLayoutParams);
    }

    /**
     * Requires network for the SVIP check. Only a successful result branches on the store's
     * password: blank opens PasswordSettingDialog, otherwise a confirm dialog offers removal. A
     * no-network error shows a toast, and other failures change nothing. The trailing stat is
     * chosen from the password as it stands when checkAndOpenPurchase returns, not from the
     * result.
     */
    private void checkSvipForPassword() {
        CameraSVIPHelper.Builder2 exchangeVip = new CameraSVIPHelper.Builder2("pdf_setting");
        exchangeVip.setRequireNetwork(true);
        exchangeVip.build().checkAndOpenPurchase("camera_pdf_password", "PDF", null, result -> {
            if (result.isSuccess()) {
                if (StringUtils2.isBlank(settingViewModel.getPassword())) {
                    new PasswordSettingDialog(getContext(), password -> {
                        // A blank entry is not stored. Only the empty stat is reported, and the
                        // row text stays as it was.
                        if (!StringUtils2.isBlank(password)) {
                            settingViewModel.setPassword(password);
                            passwordStatusText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_96789b2d));
                            PDFSettingStats.reportPasswordConfirm(settingParams);
                        } else {
                            PDFSettingStats.reportPasswordEmpty(settingParams);
                        }
                    }).show();
                    // Reported right after show(), whatever the user later enters.
                    PDFSettingStats.reportPasswordShow(settingParams);
                } else {
                    ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
                    dialog.setContentText(ResourceUtil.getString(R.string.PDFSettingWindow_df0f0ba5));
                    dialog.setButtonStyle(3);
                    dialog.setDialogType(1);
                    dialog.setButtonTexts(ResourceUtil.getString(R.string.PDFSettingWindow_6d185dfa), ResourceUtil.getString(R.string.PDFSettingWindow_3fed9c3b));
                    dialog.show();
                    dialog.setOnClickListener((view, type, data) -> {
                        // YES removes the password and rewrites the row text, and NO keeps the
                        // password.
                        if (type == ProDialog4.ID_BUTTON_YES) {
                            settingViewModel.setPassword(null);
                            passwordStatusText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_601148f3));
                            dialog.dismiss();
                        } else if (type == ProDialog4.ID_BUTTON_NO) {
                            dialog.dismiss();
                        }
                        return false;
                    });
                }
            } else if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
            }
        });
        // Reports a click when no password is set and a delete when one is set, from the store's
        // state at this point.
        if (StringUtils2.isBlank(settingViewModel.getPassword())) {
            PDFSettingStats.reportPasswordClick(settingParams);
        } else {
            PDFSettingStats.reportPasswordDelete(settingParams);
        }
    }

}
