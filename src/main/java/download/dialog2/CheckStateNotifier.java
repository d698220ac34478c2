/*
 * Shows a notice that a file was saved to cloud storage and sent to a fast download channel, then
 * runs the caller's runnable when the user confirms. showDialog is the entry point. When the
 * stored flag is set, it skips straight to the runnable. Otherwise it dismisses any earlier
 * notice, builds a new one and records a show event. The constructor lays out a gradient header, a
 * message, a checkbox and a confirm button. A click carrying the confirm id reaches
 * handleDialogClick, which dismisses, runs the runnable and records a click event, while the
 * dismiss listener stores the flag whenever noLongerNotice is still true.
 */
package download.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextCheckBox;
import com.ucweb.common.util.network.URLUtil;
import com.alrivik.util.DensityUtil;
import app.sysinfo.DimenUtil;
import codec.UrlCodec;
import app.util7.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CheckStateNotifier extends BaseProDialog {
    /**
     * Generated once when the class loads. The confirm button takes this id, and handleDialogClick
     * does its work only for a click carrying it.
     */
    public static final int confirmButtonId = ViewUtils.nextId();
    /**
     * Starts true and seeds the checkbox as selected, so a user who confirms or dismisses without
     * touching the box sets the flag and will not see the notice again.
     */
    private boolean noLongerNotice = true;
    private boolean lordeRaStarted;

    /**
     * Weak handle on the last notice shown. showDialog uses it to dismiss that notice before
     * opening a new one, and it does not keep a dismissed dialog alive.
     */
    private static WeakReference<CheckStateNotifier> currentDialog = null;

    /**
     * @param lordeRaStarted 高速下载通道是否启动
     */
    public CheckStateNotifier(Context context, boolean lordeRaStarted) {
        super(context);
        this.lordeRaStarted = lordeRaStarted;

        if (ActivityStateHelper.isLandscape()) {
            // 横屏居中
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        setRootBackgroundColor(Color.TRANSPARENT);

        int radius = (int) ResourceUtil.getDimen(R.dimen.mainmenu_bg_radius);
        // In portrait this is 0, so the corners given bottomRadius are square while the other two
        // stay rounded; in landscape all four use radius.
        int bottomRadius = ActivityStateHelper.isLandscape() ? radius : 0;
        int panelBackgroundColor = ResourceUtil.getColor("default_panel_white");
        ShapeDrawable drawable = ResourceUtil.createRoundRectDrawable(
            radius, radius,
            bottomRadius, bottomRadius,
            panelBackgroundColor
        );
        mRootParentContainer.setBackground(drawable);

        // 头部渐变背景
        FrameLayout headerLayout = new FrameLayout(mContext);
        // Header width follows getDialogWidth, so in landscape it is 375dp like the dialog itself;
        // its height is fixed at 104dp.
        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(getDialogWidth(), DimenUtil.dp2px(104));
        // Inserted at index 0, ahead of any child the container already holds.
        mRootParentContainer.addView(headerLayout, 0, headerLayoutParams);

        int[] colors;
        // The two three-stop color sets differ only by dark mode, and each feeds the left-to-right
        // header gradient.
        if (ResourceUtil.isDarkMode()) {
            colors = new int[]{-132365, -2100, -528423};
        } else {
            colors = new int[]{-197382, -3109, -261};
        }

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // GradientDrawable reads these eight values as x/y pairs for top-left, top-right,
        // bottom-right and bottom-left, so only the two top corners are rounded to match the
        // panel.
        final float[] cornerRadius = new float[]{
            radius, radius,
            radius, radius,
            0, 0,
            0, 0
        };
        gradientDrawable.setCornerRadii(cornerRadius);
        headerLayout.setBackground(gradientDrawable);

        // 底部渐变覆盖
        int[] bColors = new int[]{
            ResourceUtil.getColorWithAlpha(panelBackgroundColor, 0.0f),
            panelBackgroundColor
        };
        // Fades from the panel color at zero alpha at the top to the opaque panel color at the
        // bottom. As the header's foreground it blends the header's lower edge into the panel
        // background.
        GradientDrawable foregroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bColors);
        foregroundDrawable.setCornerRadii(cornerRadius);
        headerLayout.setForeground(foregroundDrawable);

        {
            // 头部内容
            TextView headerTextView = new TextView(getContext());
            headerTextView.setSingleLine();
            headerTextView.setText("高速下载");
            headerTextView.getPaint().setFakeBoldText(true);
            headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(20));
            headerTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

            // 右侧 icon
            Drawable rightIcon = ResourceUtil.getDrawable("cloud_drive_dialog_header_right_icon.png");
            // setCompoundDrawables draws with the drawable's own bounds, so each icon must be
            // sized before use: 36x20dp by default.
            rightIcon.setBounds(0, 0, DimenUtil.dp2px(36), DimenUtil.dp2px(20));
            // 显示会员图标
            if (MemberModel.getInstance().isZVip()) {
                rightIcon = ResourceUtil.getDrawable("cloud_fast_download_dialog_header_icon.png");
                rightIcon.setBounds(0, 0, DimenUtil.dp2px(46), DimenUtil.dp2px(20));
            }

            headerTextView.setCompoundDrawablePadding(DimenUtil.dp2px(10));
            headerTextView.setCompoundDrawables(null, null, rightIcon, null);

            LinearLayout.LayoutParams headerTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 with equal side margins lets the text take the row's free width, inset by
            // the dialog's button margin. The message and checkbox rows repeat this layout.
            headerTextLayoutParams.weight = 1.0f;
            headerTextLayoutParams.leftMargin = getButtonMarginWithDialog();
            headerTextLayoutParams.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.topMargin = DimenUtil.dp2px(30);
            layoutParam.bottomMargin = DimenUtil.dp2px(20);
            // Each block adds its view to the row returned by getCurrentRow right after its own
            // addNewRow call. The blocks run in display order: header, message, checkbox, button.
            addNewRow(Gravity.CENTER_VERTICAL, layoutParam);
            ViewGroup viewGroup = getCurrentRow();
            viewGroup.addView(headerTextView, headerTextLayoutParams);
        }

        {
            TextView centerTextView = new TextView(getContext());
            // lordeRaStarted picks the message. True says fast download has already begun; false
            // says the file is being downloaded again over the fast channel.
            centerTextView.setText(lordeRaStarted ?
                "文件已云收藏至网盘，并发起了高速下载" : "文件已云收藏至网盘，并使用高速通道重新下载");
            centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(14));
            centerTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

            LinearLayout.LayoutParams headerTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerTextLayoutParams.weight = 1.0f;
            headerTextLayoutParams.leftMargin = getButtonMarginWithDialog();
            headerTextLayoutParams.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addNewRow(Gravity.CENTER_VERTICAL, layoutParam);
            ViewGroup viewGroup = getCurrentRow();
            viewGroup.addView(centerTextView, headerTextLayoutParams);
        }

        {
            // 不再提醒
            TextCheckBox textCheckBox = new TextCheckBox(getContext(), null);
            textCheckBox.setTextDesc("下次不再提示");
            textCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(14));
            textCheckBox.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            // Starts selected because noLongerNotice starts true, so the box and the field agree
            // before any click.
            textCheckBox.setSelected(noLongerNotice);
            // The package's CheckBoxListener: TextCheckBox's click handler (CheckBoxClickListener) casts to it.
            textCheckBox.setOnSelectClick(new download.dialog2.CheckBoxListener(this));

            LinearLayout.LayoutParams headerTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerTextLayoutParams.weight = 1.0f;
            headerTextLayoutParams.leftMargin = getButtonMarginWithDialog();
            headerTextLayoutParams.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.topMargin = DimenUtil.dp2px(20);
            layoutParam.bottomMargin = DimenUtil.dp2px(20);
            addNewRow(Gravity.CENTER_VERTICAL, layoutParam);
            ViewGroup viewGroup = getCurrentRow();
            viewGroup.addView(textCheckBox, headerTextLayoutParams);
        }

        {
            // 底部按钮
            FrameLayout button = new FrameLayout(getContext());
            // handleDialogClick compares the clicked id against this one. Any other id skips
            // dismissing, running the runnable and the click event.
            button.setId(confirmButtonId);
            button.setOnClickListener(this);
            int dialogButtonHeight = R.dimen.dialog_button_height;
            button.setMinimumHeight((int) ResourceUtil.getDimen(dialogButtonHeight));

            GradientDrawable buttonDrawable = new GradientDrawable();
            buttonDrawable.setCornerRadius(DensityUtil.dpToPx(12.0F));
            // Theme type 1 selects the dark fill, and every other type gets the light one.
            boolean dark = 1 == ThemeManager.getInstance().getTheme().getThemeType();
            buttonDrawable.setColor(Color.parseColor(dark ? "#FF09071B" : "#FFE9EBFF"));

            button.setBackground(buttonDrawable);

            TextView textView = new TextView(getContext());
            textView.setSingleLine();
            textView.setText("我知道了");
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            button.addView(textView, layoutParams);
            textView.setTextColor(ResourceUtil.getColor("default_purpleblue"));

            // The button sits in buttonFrame with a 5dp inset on the sides and top, and the row's
            // margins are reduced by the same amount, so the button's edges stay at the dialog's
            // button margin. Example: with a button margin of 20px and 5px here, the row margin is
            // 15px plus the frame's 5px, giving 20px. The row height is the button height plus 5px
            // to hold the top inset.
            int margin = DimenUtil.dp2px(5);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) ResourceUtil.getDimen(dialogButtonHeight) + margin);
            buttonLayoutParams.weight = 1.0f;
            buttonLayoutParams.leftMargin = getButtonMarginWithDialog() - margin;
            buttonLayoutParams.rightMargin = getButtonMarginWithDialog() - margin;

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is likewise reduced by margin to absorb the frame's top inset; the
            // bottom margin is left unchanged.
            layoutParam.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_inner_margin_top) - margin;
            layoutParam.bottomMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_bottom);

            FrameLayout buttonFrame = new FrameLayout(getContext());
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.leftMargin = margin;
            frameLayoutParams.rightMargin = margin;
            frameLayoutParams.topMargin = margin;
            buttonFrame.addView(button, frameLayoutParams);

            addNewRow(Gravity.CENTER_VERTICAL, layoutParam);
            ViewGroup viewGroup = getCurrentRow();
            viewGroup.addView(buttonFrame, buttonLayoutParams);
        }
    }

    @Override
    protected int getDialogWidth() {
        if (ActivityStateHelper.isLandscape()) {
            // 横屏时使用固定宽度
            int screenWidth = ResourceUtil.screenWidth;
            // Landscape gets 375dp whatever the screen size; portrait uses the base class width.
            return DimenUtil.dp2px(375);
        }

        return super.getDialogWidth();
    }

    /**
     * Carries the file name and URLs from showDialog so a button click can report them.
     * onDialogClick hands them to handleDialogClick along with the ProDialog4 and button id it
     * received.
     */
    private static class ActionDialogListener implements DialogClickListener {
        private final CheckStateNotifier dialog;
        private final Runnable runnable;
        private final String fileName;
        private final String webUrl;
        private final String downloadUrl;

        private ActionDialogListener(CheckStateNotifier dialog,
                                     Runnable runnable,
                                     String fileName,
                                     String webUrl,
                                     String downloadUrl) {
            this.dialog = dialog;
            this.runnable = runnable;
            this.fileName = fileName;
            this.webUrl = webUrl;
            this.downloadUrl = downloadUrl;
        }

        @Override
        public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object userData) {
            // this.dialog is the notice that owns this listener; the ProDialog4 parameter of the
            // same name is passed on separately as dialogButton.
            return handleDialogClick(this.dialog, runnable,
                    fileName,
                    webUrl,
                    downloadUrl,
                    dialog, buttonId, userData);
        }
    }

    /**
     * Only the confirm id does any work: it dismisses, then runs the caller's runnable, then sends
     * the click event with the checkbox choice. Every id, confirm included, returns false.
     * runnable must be non-null because it is called without a check.
     */
    public static boolean handleDialogClick(CheckStateNotifier dialog, Runnable runnable,
                                            String fileName,
                                            String webUrl,
                                            String downloadUrl,
                                            ProDialog4 dialogButton, int id, Object object) {
        if (id == confirmButtonId) {
            // 关闭弹窗
            dialog.dismiss();
            runnable.run();

            // The event reports 1 when the box is still selected and 0 otherwise; a user who never
            // touched the box sends 1.
            boolean looNoLongerNotice = dialog.noLongerNotice;

            HashMap<String, String> map = new HashMap<>();
            // Each key is always filled: a null URL or a null host is stored as an empty string.
            // Full URLs are encoded, while hosts are stored as returned.
            String webUrlHost = URLUtil.getHost(webUrl);
            String downloadUrlHost = URLUtil.getHost(downloadUrl);
            map.put("down_url", downloadUrl == null ? "" : UrlCodec.encode(downloadUrl));
            map.put("down_host", downloadUrlHost == null ? "" : downloadUrlHost);
            map.put("url", webUrl == null ? "" : UrlCodec.encode(webUrl));
            map.put("host", webUrlHost == null ? "" : webUrlHost);
            // User parameters are merged after the URL keys, so a user parameter with the same key
            // would overwrite them. The file category and checkbox state are put last.
            map.putAll(CloudDriveStats.createUserParams());
            map.put("download_file_type", CloudDriveStats.getFileCategory(fileName));
            map.put("no_longer_notice", looNoLongerNotice ? "1" : "0");
            StatAgent.trackEventWithMap(WebWindowConstants2.EVENT_CONFIRM_CLICK, map);
        }

        return false;
    }

    /**
     * runnable runs at once when the flag is already set, or later from handleDialogClick on
     * confirm. Dismissing the notice any other way does not run it.
     */
    public static void showDialog(
            Context context,
            String fileName,
            String webUrl,
            String downloadUrl,
            boolean lordeRaStarted,
            Runnable runnable) {
        // 下次不再提示
        if (SettingFlags.getFlag("585109DFBC4BDACC6065ACF6AF723DA3", false)) {
            // With the flag set, neither the dialog nor the show event happens.
            runnable.run();
            return;
        }

        // 关闭之前的对话框
        if (currentDialog != null) {
            CheckStateNotifier dialogInstance = currentDialog.get();
            if (dialogInstance != null && dialogInstance.isShowing()) {
                dialogInstance.dismiss();
            }
            currentDialog = null;
        }

        CheckStateNotifier dialog = new CheckStateNotifier(context, lordeRaStarted);
        dialog.setOnClickListener(new ActionDialogListener(dialog,
                runnable,
                fileName,
                webUrl,
                downloadUrl)
        );
        // A dismiss listener fires for any kind of dismissal, so leaving the box selected stores
        // the flag even if confirm was never pressed.
        dialog.setOnDismissListener(d -> onDismissed(dialog, d));
        dialog.show();
        // Stored only after show, so the next showDialog call finds this instance and dismisses
        // it.
        currentDialog = new WeakReference<>(dialog);

        HashMap<String, String> map = new HashMap<>();
        String webUrlHost = URLUtil.getHost(webUrl);
        String downloadUrlHost = URLUtil.getHost(downloadUrl);
        map.put("down_url", downloadUrl == null ? "" : UrlCodec.encode(downloadUrl));
        map.put("down_host", downloadUrlHost == null ? "" : downloadUrlHost);
        map.put("url", webUrl == null ? "" : UrlCodec.encode(webUrl));
        map.put("host", webUrlHost == null ? "" : webUrlHost);
        map.putAll(CloudDriveStats.createUserParams());
        map.put("download_file_type", CloudDriveStats.getFileCategory(fileName));
        // The show event carries the same URL, host, user and file keys as the click event but no
        // no_longer_notice value, and it uses the simple tracking call.
        StatAgent.trackSimpleEventWithMap(WebWindowConstants2.EVENT_SHOW, map);
    }

    /**
     * Writes the flag only when the box is selected. Unchecking never clears a flag already
     * stored, so once set the notice stays off.
     */
    public static void onDismissed(CheckStateNotifier dialog, DialogInterface dialogInterface) {
        // 下次不再提示
        if (dialog.noLongerNotice) {
            SettingFlags.setFlag("585109DFBC4BDACC6065ACF6AF723DA3", true);
        }
    }

    /**
     * Forwards each checkbox toggle into noLongerNotice through setNoLongerNotice.
     */
    private static class CheckBoxListener implements TextCheckBox.CheckedListener {
        private final CheckStateNotifier dialog;

        public CheckBoxListener(CheckStateNotifier dialog) {
            this.dialog = dialog;
        }

        public void onClick(View view, boolean select) {
            setNoLongerNotice(dialog, select);
        }
    }

    /**
     * Static setter so listener classes can change the private field, whose value is read on
     * dismiss and in the click event.
     */
    public static void setNoLongerNotice(CheckStateNotifier dialog, boolean noLongerNotice) {
        dialog.noLongerNotice = noLongerNotice;
    }
}
