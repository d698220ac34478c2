/*
 * Builds a full-screen download chooser dialog entirely in code. It shows a rounded panel at the
 * bottom in portrait or against the end edge in landscape, holding a title, an optional network
 * warning, a file button, a description line, an optional m3u8 checkbox and the download buttons
 * (cloud drive, fast download, normal). The constructor creates every view, appends rows to
 * contentLayout in creation order, and records one colouring callback per themed view, which it
 * runs once at the end. Setters called after construction fill in the file name, icons and
 * description text. Taps on the dialog's own views go to onClick, which forwards the view id to
 * the ButtonListener and then dismisses for the backdrop and the three download buttons.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.collectpanel.view.TextViewWithCheckBox;
import com.alrivik.feature.downloadpage.dialog.cms.CmsDlDialogBtnData;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconTextView;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.ucweb.common.util.thread.ThreadManager;
import app.task.AppPaths;
import pelreto.PelreToManager;
import settings.SettingsManager;
import app.sysinfo.DimenUtil;
import app.util7.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownloadDirDialog so callers can drive it like other download dialogs: setMessage
 * writes the file button's text and getFileTitle reads it back.
 */
public class DownloadSelectDialog extends ProDialog implements DownloadDirDialog, View.OnClickListener {
    /**
     * Ids are drawn from ViewUtils.nextId once, when the class loads, so every instance shares the
     * same values; onClick compares against them, and ButtonListener receives them as btnId.
     */
    public static final int rootId = ViewUtils.nextId();
    public static final int contentId = ViewUtils.nextId();
    public static final int normalId = ViewUtils.nextId();
    public static final int cloudDriveId = ViewUtils.nextId();
    public static final int fastDownId = ViewUtils.nextId();
    /**
     * Panel that every row is stacked into; addRowLayout appends to it, so the vertical order on
     * screen is the order in which the constructor adds rows.
     */
    public LinearLayout contentLayout;
    protected ButtonListener listener;
    /**
     * Stays null when the network-warning setting was off at construction; setWarningVisibility
     * and onClick both tolerate that.
     */
    private ATTextView noMoreTipView;
    private LinearLayout warningLayout;
    private IconTextView iconButton;
    private ATTextView descView;
    /**
     * One colouring callback per themed button or text; the constructor's final loop runs each
     * once to set the initial colours.
     */
    protected List<ThemeChangeListener> themedItems = new ArrayList<>();
    /**
     * Looked up once per dialog. Null means the button is shown with built-in fallback texts;
     * otherwise its visible flag decides whether the button is built, and its primaryText and
     * secondaryText are shown.
     */
    private final CmsDlDialogBtnData cloudDriveBtnData = PelreToManager.getInstance().getBtnData("video", "clouddrive");
    private final CmsDlDialogBtnData fastDownBtnData = PelreToManager.getInstance().getBtnData("video", "fastdown");
    /**
     * Read once in the constructor; every layout, colour and icon choice below branches on this
     * value.
     */
    private final boolean landscape;
    /**
     * Shared MATCH_PARENT by WRAP_CONTENT params that addRowLayout falls back to when passed null.
     */
    protected LinearLayout.LayoutParams defaultParams;

    /**
     * Becomes true whenever fast download was requested or forced, even if the button data then
     * hid the fast-download button.
     */
    private boolean fastDownEnabled;
    private TextViewWithCheckBox m3u8CheckBox;

    /**
     * Precondition: context must be an Activity, because it is cast to one to read the
     * orientation. The m3u8 checkbox is only considered when type equals "m3u8".
     */
    public DownloadSelectDialog(Context context, boolean showFastDown, String type) {
        super(context, R.style.dialog_theme_translucent_fullscreen);
        int px;
        landscape = !ScreenMetrics.DEFAULT_VALUE.isScreenPortrait((Activity) context);
        ConstraintLayout rootLayout = new ConstraintLayout(context);
        rootLayout.setId(rootId);
        // The full-screen backdrop reports clicks under rootId, so a tap outside the panel reaches
        // onClick and dismisses the dialog.
        rootLayout.setOnClickListener(this);
        defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Window window = getWindow();
        if (null != window) {
            window.setDimAmount(0.65f);
            // Landscape uses a different enter and exit animation style, matching the side panel
            // instead of the bottom sheet.
            if (landscape) {
                window.setWindowAnimations(R.style.dialog_pushpop_right);
            } else {
                window.setWindowAnimations(R.style.dialog_pushpop);
            }
            // From API 28 the window is made translucent under the status bar and allowed to
            // extend past screen limits, so the dim covers the whole display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            window.setAttributes(window.getAttributes());
        }

        ScrollView scrollLayout = new ScrollView(getContext());
        // fillViewport stretches rootLayout to at least the screen height, so the portrait panel,
        // constrained to the parent bottom, really sits at the bottom edge.
        scrollLayout.setFillViewport(true);
        scrollLayout.setVerticalScrollBarEnabled(false);
        scrollLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollLayout.setFitsSystemWindows(true);
        scrollLayout.addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(scrollLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (null != window) {
            // Dialog windows otherwise size to their content; forcing MATCH_PARENT after
            // setContentView makes the backdrop cover the screen so outside taps land on
            // rootLayout.
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        //内容view
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setId(contentId);

        ConstraintLayout.LayoutParams params;
        int rightPadding;
        ShapeDrawable drawable;
        // Landscape gives a 375dp-wide, full-height panel pinned to the end edge. Portrait gives a
        // full-width, content-height panel pinned to the bottom. Both use the same radius, but on
        // different corners and with a different fill colour.
        if (landscape) {
            params = new ConstraintLayout.LayoutParams(DimenUtil.toPx(375f), LinearLayout.LayoutParams.MATCH_PARENT);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            px = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            drawable = ResourceUtil.getRoundRectShapeDrawable(px, 0, px, 0, ResourceUtil.getColor("quark_video_duration_bg_color"));
        } else {
            params = new ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            px = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            drawable = ResourceUtil.getRoundRectShapeDrawable(px, px, 0, 0, ResourceUtil.getColor("default_panel_white"));
        }
        contentLayout.setBackground(drawable);
        rootLayout.addView(contentLayout, params);
        // Making the panel clickable keeps taps inside it from reaching rootLayout; contentId is
        // not in onClick's dismiss list, so such taps leave the dialog open, though the
        // ButtonListener is still told.
        contentLayout.setOnClickListener(this);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(landscape ? ResourceUtil.getTintDrawable("download_dialog_close.png", "default_maintext_white") : ResourceUtil.getDrawable("download_dialog_close.png"));
        // The 24dp close icon sits on rootLayout, not in the panel, constrained to the panel's top
        // and end by contentId with 12dp insets. It therefore needs contentLayout to be added with
        // that id first. Its clicks go to PromptDialogCloseListener rather than onClick.
        params = new ConstraintLayout.LayoutParams(DimenUtil.toPx(24f), DimenUtil.toPx(24f));
        params.topToTop = contentId;
        params.endToEnd = contentId;
        params.topMargin = DimenUtil.toPx(12f);
        params.rightMargin = DimenUtil.toPx(12f);
        rootLayout.addView(imageView, params);
        imageView.setOnClickListener(new PromptDialogCloseListener(this));

        //标题行
        TextView titleView = new TextView(getContext());
        titleView.setText(ResourceUtil.getString(R.string.download));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20f));
        titleView.getPaint().setFakeBoldText(true);
        // The title is indented 40dp in landscape and 30dp in portrait; the other paddings are
        // fixed.
        px = landscape ? DimenUtil.toPx(40f) : DimenUtil.toPx(30f);
        titleView.setPadding(px, DimenUtil.toPx(30f), DimenUtil.toPx(30f), DimenUtil.toPx(0f));
        themedItems.add(new TextColorThemeListener(this, titleView));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        // Passing null makes this row use defaultParams; it is the first row, so the title stays
        // on top.
        LinearLayout titleLayout = addRowLayout(Gravity.CENTER_VERTICAL, null);
        titleLayout.addView(titleView, titleParams);

        // Built only while "download_show_network_warning" is true, which is the default. Tapping
        // the no-more tip stores false, so dialogs created later skip this whole block.
        if (SettingsManager.getInstance().getBoolean("download_show_network_warning", true)) {
            warningLayout = new LinearLayout(getContext());
            ATTextView textView = new ATTextView(getContext());
            textView.setText(ResourceUtil.getString(R.string.download_dialog_tips));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_common_title_desc));
            textView.setTextColor(ResourceUtil.getColor("default_warning"));
            // Despite its name, this 10dp value is used as the top and bottom padding of both
            // warning texts.
            rightPadding = DimenUtil.toPx(10f);
            textView.setPadding((int) ResourceUtil.getDimension(R.dimen.dialog_common_margin), rightPadding, (int) ResourceUtil.getDimension(R.dimen.dialog_common_margin), rightPadding);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the message take the remaining width and ellipsize, so the no-more tip
            // beside it is never pushed out.
            textParams.weight = 1;
            warningLayout.addView(textView, textParams);

            noMoreTipView = new ATTextView(getContext());
            noMoreTipView.setText(ResourceUtil.getString(R.string.download_dialog_tips_no_more));
            noMoreTipView.setSingleLine();
            noMoreTipView.setEllipsize(TextUtils.TruncateAt.END);
            noMoreTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_common_title_desc));
            noMoreTipView.setTextColor(ResourceUtil.getColor("default_warning"));
            noMoreTipView.setPadding(0, rightPadding, (int) ResourceUtil.getDimension(R.dimen.dialog_common_margin), rightPadding);
            LinearLayout.LayoutParams noMoreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noMoreParams.gravity = Gravity.CENTER_VERTICAL;
            warningLayout.addView(noMoreTipView, noMoreParams);
            noMoreTipView.setOnClickListener(this);
            px = DimenUtil.toPx(6f);
            warningLayout.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(px, px, px, px, ResourceUtil.getColorWithAlpha("default_warning", 0.05F)));
            LinearLayout.LayoutParams warningParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            warningParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
            warningParams.leftMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
            warningParams.rightMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_right);
            warningParams.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(warningLayout, warningParams);
        }

        // File button; its text comes from setButtonText or setMessage and its click handler from
        // setButtonClickListener, so it does not go through onClick.
        iconButton = new IconTextView(getContext());
        iconButton.setBGStrokeStyle(true);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(50f));
        iconParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        iconParams.leftMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        iconParams.rightMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_right);
        if (landscape) {
            iconButton.setTextColor(ResourceUtil.getColor("default_maintext_white"));
            iconButton.setBGStrokeColor(ResourceUtil.getColor("default_gray"));

        }
        contentLayout.addView(iconButton, iconParams);

        //文本描述行
        descView = new ATTextView(getContext());
        descView.getPaint().setFakeBoldText(true);
        descView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.toPx(14));

        ViewGroup group = new FrameLayout(getContext());
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params0.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        params0.leftMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        params0.rightMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_right);
        contentLayout.addView(group, params0);

        group.addView(descView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // m3u8 AutoTransfer
        if ("m3u8".equals(type) && !landscape && AppPaths.isAutoTransfer()) {
            m3u8CheckBox = new TextViewWithCheckBox(getContext(), ResourceUtil.getString(R.string.download_m3u8_auto_transfer_mp4));
            m3u8CheckBox.setTextSize(ResourceUtil.convertDipToPixels(14f));
            m3u8CheckBox.setSelected(AppPaths.isAutoTransferChecked());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(DimenUtil.toPx(30f), DimenUtil.toPx(20f), DimenUtil.toPx(30f), 0);
            contentLayout.addView(m3u8CheckBox, p);
        }

        //按钮区域上方间距
        if (landscape) {
            px = DimenUtil.toPx(10f);
        } else {
            px = DimenUtil.toPx(20f);
        }

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.topMargin = px;
        addRowLayout(Gravity.CENTER_VERTICAL, params2);

        // Cloud drive button, shown when there is no button data or the data marks it visible;
        // clicks reach onClick as cloudDriveId.
        if (cloudDriveBtnData == null || cloudDriveBtnData.visible) {
            FrameLayout cloudDriveLayout = new FrameLayout(getContext());
            cloudDriveLayout.setId(cloudDriveId);
            cloudDriveLayout.setOnClickListener(this);
            cloudDriveLayout.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));

            LinearLayout textLayout = new LinearLayout(getContext());
            textLayout.setOrientation(LinearLayout.VERTICAL);
            cloudDriveLayout.addView(textLayout, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            TextView cloudDriveTitleView = new TextView(getContext());
            cloudDriveTitleView.setSingleLine();
            cloudDriveTitleView.setText(getCloudDriveTitle());
            cloudDriveTitleView.getPaint().setFakeBoldText(true);
            cloudDriveTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
            textLayout.addView(cloudDriveTitleView, textParams);

            TextView cloudDriveSubTitleView = new TextView(getContext());
            // With no button data, a built-in subtitle is shown instead of secondaryText.
            cloudDriveSubTitleView.setText(cloudDriveBtnData != null ? cloudDriveBtnData.secondaryText : "存网盘，极速云播不占手机空间");
            cloudDriveSubTitleView.setSingleLine();
            cloudDriveSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_subtext_size));
            textLayout.addView(cloudDriveSubTitleView, textParams);

            int height = (int) ResourceUtil.getDimension(R.dimen.dialog_button_height);
            LinearLayout.LayoutParams cloudDriveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            cloudDriveParams.weight = 1;
            // Left and right margins from getButtonMarginWithDialog, which a subclass can override
            // to change all three buttons' insets together.
            cloudDriveParams.leftMargin = getButtonMarginWithDialog();
            cloudDriveParams.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params5.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top);
            LinearLayout cloudDriveAvailableSpaceLayout = addRowLayout(Gravity.CENTER_VERTICAL, params5);
            cloudDriveAvailableSpaceLayout.addView(cloudDriveLayout, cloudDriveParams);
            themedItems.add(new SecondaryButtonThemeListener(this, cloudDriveTitleView, cloudDriveSubTitleView, cloudDriveLayout));
        }

        // 快下
        if (showFastDown || CloudDriveUrls.isForceShowCloudFastDown()) {
            if (fastDownBtnData == null || fastDownBtnData.visible) {
                FrameLayout fastDownLayout = new FrameLayout(getContext());
                fastDownLayout.setId(fastDownId);
                fastDownLayout.setOnClickListener(this);
                fastDownLayout.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));

                LinearLayout textLayout = new LinearLayout(getContext());
                textLayout.setOrientation(LinearLayout.VERTICAL);
                fastDownLayout.addView(textLayout, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                LinearLayout.LayoutParams fastTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fastTextParams.gravity = Gravity.CENTER;
                TextView fastDownTitleView = new TextView(getContext());
                fastDownTitleView.setSingleLine();
                fastDownTitleView.setText(getFastDownTitle());
                fastDownTitleView.getPaint().setFakeBoldText(true);
                fastDownTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
                textLayout.addView(fastDownTitleView, fastTextParams);

                TextView fastDownSubTitleView = new TextView(getContext());
                fastDownSubTitleView.setText(fastDownBtnData != null ? fastDownBtnData.secondaryText : "高速下载至手机，支持边下边播");
                fastDownSubTitleView.setSingleLine();
                fastDownSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_subtext_size));
                textLayout.addView(fastDownSubTitleView, fastTextParams);

                // The button's row gets marginH less margin on the top, left and right, and its
                // inner FrameLayout gives it marginH back. The button therefore lines up with the
                // other buttons, while the group is marginH larger. For example, with marginH at
                // 5dp, the group is the button height plus 5dp, and the badge at the group's top
                // right sticks out 5dp above and beyond the button's corner.
                int marginH = DimenUtil.toPx(5);
                int height = (int) ResourceUtil.getDimension(R.dimen.dialog_button_height) + marginH;
                LinearLayout.LayoutParams fastBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                fastBtnParams.weight = 1;
                fastBtnParams.leftMargin = getButtonMarginWithDialog() - marginH;
                fastBtnParams.rightMargin = getButtonMarginWithDialog() - marginH;
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params5.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top) - marginH;

                //快下推荐
                ViewGroup recommendGroup = new FrameLayout(getContext());
                FrameLayout.LayoutParams recommendGroupParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                recommendGroupParams.rightMargin = recommendGroupParams.leftMargin = recommendGroupParams.topMargin = marginH;
                recommendGroup.addView(fastDownLayout, recommendGroupParams);

                ImageView recommendBg = new ImageView(getContext());
                recommendBg.setImageDrawable(ResourceUtil.getImageDrawable("fast_dl_tips_corner2.png"));
                // Recommendation badge, 75 by 20dp, drawn after the button, so it overlaps the
                // button's top right corner.
                recommendGroup.addView(recommendBg, new FrameLayout.LayoutParams(DimenUtil.toPx(75f),
                        DimenUtil.toPx(20f),
                        Gravity.RIGHT));

                LinearLayout fastDownLayout2 = addRowLayout(Gravity.CENTER_VERTICAL, params5);
                fastDownLayout2.addView(recommendGroup, fastBtnParams);

                // Unlike the other buttons, this one uses the action style, applied to the inner
                // button rather than the badge group.
                themedItems.add(new ActionButtonThemeListener(this, fastDownTitleView, fastDownSubTitleView, fastDownLayout));
            }
            // Set outside the visibility check, so isFastDownEnabled reports the request and not
            // whether a button was actually built.
            fastDownEnabled = true;
        }

        // The normal download button is always built and always added last, with a bottom margin
        // that closes the panel.
        LinearLayout normalDownloadLayout = new LinearLayout(getContext());
        normalDownloadLayout.setId(normalId);
        normalDownloadLayout.setOrientation(LinearLayout.VERTICAL);
        normalDownloadLayout.setOnClickListener(this);
        px = (int) ResourceUtil.getDimension(R.dimen.dialog_common_item_inner_margin);
        normalDownloadLayout.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
        normalDownloadLayout.setPadding(0, px, 0, px);
        normalDownloadLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        TextView normalTitleView = new TextView(getContext());
        normalTitleView.setSingleLine();
        normalTitleView.setText(ResourceUtil.getString(R.string.download_normal));
        normalTitleView.getPaint().setFakeBoldText(true);
        normalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        normalDownloadLayout.addView(normalTitleView, textParams);

        TextView normalSubTitleView = new TextView(getContext());
        // Starts empty; AvailableSpaceLoader receives this view on a background thread.
        normalSubTitleView.setText("");
        normalSubTitleView.setSingleLine();
        normalSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_subtext_size));
        normalDownloadLayout.addView(normalSubTitleView, textParams);

        int height = (int) ResourceUtil.getDimension(R.dimen.dialog_button_height);
        LinearLayout.LayoutParams normalBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        normalBtnParams.weight = 1;
        normalBtnParams.leftMargin = getButtonMarginWithDialog();
        normalBtnParams.rightMargin = getButtonMarginWithDialog();
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top);
        params3.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        LinearLayout layout6 = addRowLayout(Gravity.CENTER_VERTICAL, params3);
        layout6.addView(normalDownloadLayout, normalBtnParams);
        // The normal button is coloured by the static applyButtonTheme instead of a listener
        // class; the lambda captures its three views.
        themedItems.add(() -> applyButtonTheme(DownloadSelectDialog.this, normalTitleView, normalSubTitleView, normalDownloadLayout));

        // Runs off the UI thread so the constructor does not wait on the loader before the dialog
        // can be shown.
        ThreadManager.execute(new AvailableSpaceLoader(normalSubTitleView));

        // Must stay after every view is created and registered, since each callback colours views
        // that already exist.
        for (ThemeChangeListener listener : themedItems) {
            listener.onThemeChanged();
        }
    }

    /** Accessor for the split-off theme listeners (Action/Secondary/TextColor ThemeListener). */
    static boolean isLandscape(DownloadSelectDialog dialog) {
        return dialog.landscape;
    }

    /**
     * Colours the normal download button for the dialog's orientation. Landscape uses the full
     * gray as the resting fill and a 60% alpha gray when pressed; portrait does the reverse with
     * the button gray. Both use 12dp rounded corners.
     */
    public static void applyButtonTheme(DownloadSelectDialog dialog, TextView normalTitleView, TextView normalSubTitleView, LinearLayout normalDownloadLayout) {
        int pressedColor;
        int buttonColor;
        int textColor;
        int subTextColor;
        if (dialog.landscape) {
            buttonColor = ResourceUtil.getColor("default_gray");
            pressedColor = ResourceUtil.getColorWithAlpha("default_gray", 0.6F);
            textColor = ResourceUtil.getColor("default_maintext_white");
            subTextColor = ResourceUtil.getColorWithAlpha("default_maintext_white", 0.6F);
        } else {
            buttonColor = ResourceUtil.getColorWithAlpha("default_button_gray", 0.6F);
            pressedColor = ResourceUtil.getColor("default_button_gray");
            textColor = ResourceUtil.getColor("default_maintext_gray");
            subTextColor = Color.parseColor("#999999");
        }
        normalTitleView.setTextColor(textColor);
        normalSubTitleView.setTextColor(subTextColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        int px;
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry, and an empty set matches every state; in the other order the
        // pressed colour would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ResourceUtil.getRoundRectShapeDrawable(px = DimenUtil.toPx(12f), px, px, px, pressedColor));
        stateListDrawable.addState(new int[]{}, ResourceUtil.getRoundRectShapeDrawable(px = DimenUtil.toPx(12f), px, px, px, buttonColor));
        normalDownloadLayout.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Creates a horizontal row with the given gravity, appends it to contentLayout and returns it
     * for the caller to fill. Null params fall back to defaultParams.
     */
    private LinearLayout addRowLayout(int gravity, ViewGroup.LayoutParams params) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(gravity);
        if (null == params) {
            params = defaultParams;
        }
        contentLayout.addView(linearLayout, params);
        return linearLayout;
    }

    /**
     * Uses the button data's primaryText when present, otherwise a built-in title.
     */
    public String getCloudDriveTitle() {
        return cloudDriveBtnData != null ? cloudDriveBtnData.primaryText : "极速流畅播";
    }

    /**
     * Read by callers after construction; see fastDownEnabled for when it is true.
     */
    public boolean isFastDownEnabled() {
        return fastDownEnabled;
    }

    /**
     * Uses the button data's primaryText when present, otherwise the download_high_speed string
     * resource.
     */
    public String getFastDownTitle() {
        return fastDownBtnData != null ? fastDownBtnData.primaryText : ResourceUtil.getString(R.string.download_high_speed);
    }

    public void setButtonText(String buttonText) {
        iconButton.setText(buttonText);
    }

    public void setDescription(String text) {
        // text becomes part of the format pattern, so each '%' in it is doubled to stay literal.
        // It is also parsed as HTML. The first color goes to the separator character, the second
        // to the trailing label.
        String s2 = text.replace("%", "%%") + "&nbsp;&nbsp;<font color='%s'>\u16c1</font>&nbsp;&nbsp;<font color='%s'>%s</font>";
        // Integer.toHexString of an opaque ARGB colour gives eight hex digits, and substring(2)
        // drops the alpha pair; for example 0xFFE5E5E5 becomes "ffe5e5e5" and then "#e5e5e5".
        String line = "#" + Integer.toHexString(ResourceUtil.getColor("default_cutting_line")).substring(2);
        String color2 = "#" + Integer.toHexString(ResourceUtil.getColor(landscape ? "default_maintext_white" : "default_maintext_gray")).substring(2);
        // In landscape the separator uses a fixed "#333333" instead of the cutting-line colour;
        // the label colour follows the same white or gray main-text choice as the rest of the
        // dialog.
        Spanned desc = Html.fromHtml(String.format(s2, landscape ? "#333333" : line, color2, ResourceUtil.getString(R.string.download_update_dialog_desc)));
        descView.setText(desc);
    }

    public void setButtonIcon(Drawable drawable) {
        if (landscape && null != drawable) {
            // LightingColorFilter multiplies each pixel's RGB by black, which zeroes it, and then
            // adds the white main-text colour. Every opaque pixel becomes that colour while its
            // alpha is kept. The filter is set on the drawable the caller passed in.
            drawable.setColorFilter(new LightingColorFilter(Color.BLACK, ResourceUtil.getColor("default_maintext_white")));
        }
        iconButton.setBtnIconDrawable(drawable);
    }

    /**
     * Sets the file button's own icon, unlike setButtonIcon, which sets its button icon and tints
     * it in landscape.
     */
    public void setIcon(Drawable drawable) {
        iconButton.setIconDrawable(drawable);
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        iconButton.setOnClickListener(clickListener);
    }

    /**
     * Description taps go to this listener directly and never reach onClick, so they do not
     * dismiss the dialog.
     */
    public void setDescriptionClickListener(View.OnClickListener clickListener) {
        descView.setOnClickListener(clickListener);
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the checkbox was not built (not m3u8, landscape, or auto transfer off).
     * Otherwise both checkbox callbacks flip the selection, store it and then notify
     * clickListener, which may be null.
     */
    public void setM3u8ClickListener(View.OnClickListener clickListener) {
        if (null != m3u8CheckBox) {
            m3u8CheckBox.setOnClickListener(new TextViewWithCheckBox.CheckListener() {
                private void toggleSelected() {
                    m3u8CheckBox.setSelected(!m3u8CheckBox.isSelected());
                    boolean checked = m3u8CheckBox.isSelected();
                    SettingsManager settingsManager = SettingsManager.getInstance();
                    // The new tick state is saved under "DOWNLOAD_M3U8_AUTO_TRANSFER_MP4" before
                    // the caller's listener runs, so that listener sees the stored value.
                    settingsManager.putBoolean("DOWNLOAD_M3U8_AUTO_TRANSFER_MP4", checked);
                    if (null != clickListener) {
                        clickListener.onClick(m3u8CheckBox);
                    }
                }
                @Override
                public void onCheckClick() {
                    toggleSelected();
                }

                @Override
                public void onCheckChanged() {
                    toggleSelected();
                }
            });
        }
    }

    /**
     * Takes a View visibility constant; ignored when the warning row was never built.
     */
    public void setWarningVisibility(int visible) {
        if (null != warningLayout) {
            warningLayout.setVisibility(visible);
        }
    }

    /**
     * Single source for the buttons' side margins; the fast-download button derives its margins
     * from this value minus marginH.
     */
    protected int getButtonMarginWithDialog() {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_dialog);
    }

    @Override
    public void setPath(CharSequence text) {
    }

    @Override
    public void setMessage(CharSequence text) {
        // Same effect as setButtonText, used through the DownloadDirDialog interface.
        iconButton.setText(text);
    }

    @Override
    public String getFileTitle() {
        // Returns whatever text the file button shows, so it depends on setButtonText or
        // setMessage having been called.
        return iconButton.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Turning off the tip stores false first and hides the row at once; the click is then
        // still forwarded to the listener under the tip's own id.
        if (v.equals(noMoreTipView)) {
            SettingsManager.getInstance().putBoolean("download_show_network_warning", false);
            if (null != warningLayout) {
                warningLayout.setVisibility(View.GONE);
            }
        }
        // The listener runs before any dismiss, so it sees the dialog still showing and gets every
        // id, including contentId and the backdrop's rootId.
        if (null != listener) {
            listener.onButtonClick(this, v.getId());
        }
        int id = v.getId();
        // Only the backdrop and the three download buttons close the dialog; taps on the panel or
        // the no-more tip leave it open.
        if (id == rootId || id == normalId || id == cloudDriveId || id == fastDownId) {
            dismiss();
        }
    }

    /**
     * Receives the dialog and the clicked view's id, matched against rootId, normalId,
     * cloudDriveId or fastDownId to tell the choice.
     */
    public interface ButtonListener {
        void onButtonClick(DownloadDirDialog dialog, int btnId);
    }
}
