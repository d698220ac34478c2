/*
 * Shows the progress of exporting to PDF in a dialog with three screens: loading, failed and
 * complete. Each screen is rebuilt from scratch by removing all rows and then adding a title row,
 * an animation or image, text, a spacer and buttons. Callers switch screens through showStatus.
 * Button clicks come through GaoKaoDialogClickListener into handleDialogClick, which reports a
 * ShareDialogAction to the action listener and then dismisses the dialog, except for retry, which
 * goes back to the loading screen. Touching outside the dialog does not cancel it.
 */
package com.alrivik.feature.gaokao;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import app.sysinfo.DimenUtil;
import app.util7.ViewUtils;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public class GaoKaoExportPDFDialog extends BaseProDialog {

    /**
     * The button ids are allocated once, when the class loads, and shared by all instances, which
     * lets the static handleDialogClick compare against them.
     */
    private static final int cancelButtonId = ViewUtils.nextId();
    private static final int retryButtonId = ViewUtils.nextId();
    private static final int openFolderButtonId = ViewUtils.nextId();
    private static final int openFileButtonId = ViewUtils.nextId();

    /**
     * Selects the screen that showStatus builds; the string value is not read inside this class.
     */
    public static enum ShareDialogStatus {
        LOADING("loading"), FAILED("failed"), COMPLETE("complete");

        private final String status;

        ShareDialogStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * The action reported to the listener; handleDialogClick maps each constant to one button id,
     * and the close icon also maps to CANCEL.
     */
    public enum ShareDialogAction {
        CANCEL("cancel"),
        OPEN_FOLDER("open_folder"),
        OPEN_FILE("open_file"),
        RETRY("retry");

        private final String actionType;

        ShareDialogAction(String actionType) {
            this.actionType = actionType;
        }

        public String getActionType() {
            return actionType;
        }
    }

    /**
     * Receives actions from handleDialogClick, which casts it to GaoKaoExportPDFActionHandler, so
     * the object passed in must be of that type or a click throws ClassCastException.
     */
    private final ShareDialogActionListener actionListener;
    /**
     * Only showLoading sets this field; the failed screen builds its own local TextView and leaves
     * the field unchanged.
     */
    private TextView statusText;

    /**
     * The constructor adds no rows, so the dialog has no content until showStatus is called; the
     * click listener forwards every button click to handleDialogClick.
     */
    public GaoKaoExportPDFDialog(@NonNull Context context, @NonNull ShareDialogActionListener actionListener) {
        super(context);
        this.actionListener = actionListener;
        setDialogBgColor(Color.parseColor("#FFFFFFFF"));
        setCanceledOnTouchOutside(false);
        setOnClickListener(new GaoKaoDialogClickListener(this));
    }

    /**
     * Notifies the listener before it dismisses the dialog or rebuilds it, so the listener sees
     * the action while the old screen is still in place. An id that matches none of the four
     * branches does nothing, and true is returned in every case.
     */
    public static boolean handleDialogClick(GaoKaoExportPDFDialog exportPDFDialog, ProDialog4 proDialog, int buttonId, Object o) {
        ShareDialogActionListener listener = exportPDFDialog.actionListener;
        // ProDialog4.CLOSE_ID is the id that addTitleWithCloseIcon gives the title's close icon,
        // so that icon counts as cancel on every screen.
        if (buttonId == cancelButtonId || buttonId == ProDialog4.CLOSE_ID) {
            ((GaoKaoExportPDFActionHandler) listener).onAction(ShareDialogAction.CANCEL);
            exportPDFDialog.dismiss();
        } else if (buttonId == retryButtonId) {
            ((GaoKaoExportPDFActionHandler) listener).onAction(ShareDialogAction.RETRY);
            // Retry keeps the dialog open and switches it straight to the loading screen; any
            // later result must arrive through another showStatus call.
            exportPDFDialog.showLoading();
        } else if (buttonId == openFolderButtonId) {
            ((GaoKaoExportPDFActionHandler) listener).onAction(ShareDialogAction.OPEN_FOLDER);
            exportPDFDialog.dismiss();
        } else if (buttonId == openFileButtonId) {
            ((GaoKaoExportPDFActionHandler) listener).onAction(ShareDialogAction.OPEN_FILE);
            exportPDFDialog.dismiss();
        }
        return true;
    }

    /**
     * Builds the loading screen. It holds the title, a looping Lottie animation 36dp square placed
     * 53dp below the title, bold status text 15dp lower, grey tips text with 30dp side padding
     * 10dp lower, a 36dp spacer, and a cancel button created with AbsProDialog.NO_TEXT.
     */
    private void showLoading() {
        // Clearing first means a second call, for example after retry, replaces the screen instead
        // of stacking rows under the old ones.
        removeAllViews();
        // add title
        ProDialog4 row = addNewRow();
        row.addTitleWithCloseIcon("导出为 PDF 文档");
        // add loading view
        LottieAnimationView lottieAnimationView = new LottieAnimationViewEx(getContext());
        // The animation data and its image folder are both read from the lottie/share/loading
        // assets path and must stay in step.
        lottieAnimationView.setAnimation("lottie/share/loading/data.json");
        lottieAnimationView.setImageAssetsFolder("lottie/share/loading/images");
        lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        lottieAnimationView.playAnimation();
        int row1Color = ResourceUtil.currentThemeType;
        int loadingAnimSize = DimenUtil.dp2px(36);
        LayoutParams loadingLayoutParams = new LayoutParams(loadingAnimSize, loadingAnimSize);
        loadingLayoutParams.gravity = Gravity.CENTER;
        addRowWithMargin(DimenUtil.dp2px(53)).addView(lottieAnimationView, loadingLayoutParams);
        // add status
        statusText = new TextView(getContext());
        statusText.setText(ResourceUtil.getString(R.string.evmeza_saving));
        // The unit is COMPLEX_UNIT_PX, so the value from getScaledSize is used as a pixel count,
        // not as sp.
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(14.0f));
        statusText.getPaint().setFakeBoldText(true);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(Color.parseColor("#FF192338"));
        LayoutParams statusLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusLayoutParams.gravity = Gravity.CENTER;
        addRowWithMargin(DimenUtil.dp2px(15)).addView(statusText, statusLayoutParams);
        // add tips
        TextView tipsText = new TextView(getContext());
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(14.0f));
        tipsText.setText(ResourceUtil.getString(R.string.evmeza_saving_tips));
        tipsText.setPadding(DimenUtil.dp2px(30), 0, DimenUtil.dp2px(30), 0);
        tipsText.setGravity(Gravity.CENTER);
        tipsText.setTextColor(Color.parseColor("#FF5C6678"));
        LayoutParams statusTipsLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusLayoutParams.gravity = Gravity.CENTER;
        addRowWithMargin(DimenUtil.dp2px(10)).addView(tipsText, statusTipsLayoutParams);
        // add space
        View spaceView = new View(getContext());
        ProDialog4 spaceRow = addNewRow();
        // A plain View gives a fixed 36dp gap between the text and the button row.
        spaceRow.addView(spaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(36)));
        // add cancel button
        DialogButton cancelButton = createButton(AbsProDialog.NO_TEXT, cancelButtonId);
        ProDialog4 buttonRow = addNewRow();
        buttonRow.addView(cancelButton,
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
    }

    /**
     * Adds a centred, full-width, wrap-content row. The top margin is in pixels, so callers
     * convert dp with dp2px first. The row from addNewRow is returned so the caller can add its
     * single view to it.
     */
    public ProDialog4 addRowWithMargin(int topMarginPx) {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMarginPx;
        return addNewRow(Gravity.CENTER, layoutParams);
    }

    /**
     * LOADING delegates to showLoading, while FAILED and COMPLETE clear all rows and build their
     * layout inline. A null status matches no branch and leaves the current screen as it is.
     */
    public void showStatus(@NonNull ShareDialogStatus status) {
        if (status == ShareDialogStatus.LOADING) {
            showLoading();
            return;
        }
        if (status == ShareDialogStatus.FAILED) {
            // Builds the failed screen: a warning image 36dp square placed 70dp under the title,
            // bold failure text, a 75dp spacer and a retry button.
            removeAllViews();
            // add title
            ProDialog4 row = addNewRow();
            row.addTitleWithCloseIcon("导出为 PDF 文档");
            // add failed view
            Context context = getContext();
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(ResourceUtil.getDrawable("share_save_warning.png"));
            int failedAnimSize = DimenUtil.dp2px(36);
            LayoutParams failedLayoutParams = new LayoutParams(failedAnimSize, failedAnimSize);
            failedLayoutParams.gravity = Gravity.CENTER;
            addRowWithMargin(DimenUtil.dp2px(70)).addView(imageView, failedLayoutParams);
            // add save status
            Context context2 = getContext();
            // This local shadows the statusText field, so the field keeps its reference to the
            // loading screen's text.
            TextView statusText = new TextView(context2);
            statusText.setText(ResourceUtil.getString(R.string.evmeza_save_failed));
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(14.0f));
            statusText.getPaint().setFakeBoldText(true);
            statusText.setGravity(Gravity.CENTER);
            statusText.setTextColor(Color.parseColor("#FF192338"));
            LayoutParams statusLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            statusLayoutParams.gravity = Gravity.CENTER;
            addRowWithMargin(DimenUtil.dp2px(10)).addView(statusText, statusLayoutParams);
            // add space
            View spaceView = new View(getContext());
            ProDialog4 spaceRow = addNewRow();
            spaceRow.addView(spaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(75)));
            // add retry button
            ProDialog4 buttonRow = addNewRow();
            // Despite the local name, this is the retry button. No cancel button appears on this
            // screen, so CANCEL comes only from the title's close icon.
            DialogButton cancelButton = createButton(ResourceUtil.getString(R.string.webshare_retry), retryButtonId);
            buttonRow.addView(cancelButton,
                    getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        } else if (status == ShareDialogStatus.COMPLETE) {
            // Builds the complete screen: a full-width image 152dp tall with 30dp side margins,
            // tips text, a 36dp spacer and two buttons in one row.
            removeAllViews();
            // add title
            ProDialog4 row = addNewRow();
            row.addTitleWithCloseIcon("导出为 PDF 文档");
            // add saved view
            Context context = getContext();
            ImageView imageView = new ImageView(context);
            int leftMargin = ResourceUtil.currentThemeType;
            int savedAnimSize = DimenUtil.dp2px(152);
            LayoutParams savedLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    savedAnimSize);
            savedLayoutParams.rightMargin = DimenUtil.dp2px(30);
            savedLayoutParams.leftMargin = DimenUtil.dp2px(30);
            addRowWithMargin(DimenUtil.dp2px(14)).addView(imageView, savedLayoutParams);
            // add tips
            Context context2 = getContext();
            TextView tipsText = new TextView(context2);
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(14.0f));
            tipsText.setPadding(DimenUtil.dp2px(30), 0, DimenUtil.dp2px(30), 0);
            tipsText.setGravity(Gravity.CENTER);
            tipsText.setText(ResourceUtil.getString(R.string.evmeza_saved_tips));
            tipsText.setTextColor(Color.parseColor("#FF5C6678"));
            LayoutParams tipsLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addRowWithMargin(DimenUtil.dp2px(15)).addView(tipsText, tipsLayoutParams);
            // add space
            View spaceView = new View(getContext());
            ProDialog4 spaceRow = addNewRow();
            spaceRow.addView(spaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(36)));
            // add buttons
            DialogButton openFolderButton = createButton(ResourceUtil.getString(R.string.evmeza_goto_category), openFolderButtonId);
            DialogButton openFileButton = createButton(ResourceUtil.getString(R.string.evmeza_open_file), openFileButtonId);
            // These colors override the background that createButton set, and the same color is
            // passed for both background arguments of each button.
            openFileButton.setTextColor(Color.parseColor("#FF0D53FF"));
            int openFileBtnBgColor = Color.parseColor("#0F0D53FF");
            openFileButton.setBackgroundColors(openFileBtnBgColor, openFileBtnBgColor);
            int openFolderBtnBgColor1 = Color.parseColor("#FFF8F8FA");
            openFolderButton.setTextColor(Color.parseColor("#FF222222"));
            openFolderButton.setBackgroundColors(openFolderBtnBgColor1, openFolderBtnBgColor1);
            ProDialog4 buttonRow = addNewRow();
            // The first two margin values mirror each other between the two buttons (20/4 and
            // 4/20), and both buttons share 14 and 22. The chained addView puts both buttons in
            // the same row.
            buttonRow.addView(openFolderButton,
                            getButtonLayoutParams(DimenUtil.dp2px(20), DimenUtil.dp2px(4), DimenUtil.dp2px(14), DimenUtil.dp2px(22)))
                    .addView(openFileButton,
                            getButtonLayoutParams(DimenUtil.dp2px(4), DimenUtil.dp2px(20), DimenUtil.dp2px(14), DimenUtil.dp2px(22)));
        }
    }

    /**
     * Lays out a bold title on the left with 30dp top padding and a 24dp close icon at the top
     * right with 20dp margins. The icon gets ProDialog4.CLOSE_ID and this dialog as its click
     * listener, which is why handleDialogClick treats it as cancel. The layout goes into the row
     * from getCurrentRow, so callers add a new row first, and this dialog is returned for
     * chaining.
     */
    @Override
    public ProDialog4 addTitleWithCloseIcon(CharSequence title) {
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        TextView titleTv = new TextView(mContext);
        titleTv.setId(ProDialog4.TITLE_ID);
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(20));
        titleTv.getPaint().setFakeBoldText(true);
        titleTv.setPadding(getTitleLeftPadding(), DimenUtil.dp2px(30), DimenUtil.dp2px(30), DimenUtil.dp2px(0));
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(titleTv, titleLayoutParams);
        ImageView closeButton = new ImageView(mContext);
        closeButton.setId(ProDialog4.CLOSE_ID);
        closeButton.setOnClickListener(this);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                DimenUtil.dp2px(24),
                DimenUtil.dp2px(24));
        closeButton.setLayoutParams(buttonLayoutParams);
        closeButton.setImageDrawable(ResourceUtil.getTintedDrawable("common_dialog_close.png",
                "black_constant"));
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.topMargin = DimenUtil.dp2px(20);
        buttonLayoutParams.rightMargin = DimenUtil.dp2px(20);
        relativeLayout.addView(closeButton, buttonLayoutParams);
        titleTv.setTextColor(Color.parseColor("#FF222222"));
        LayoutParams relativeLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getCurrentRow().addView(relativeLayout, relativeLayoutParams);
        return this;
    }

    /**
     * Every button starts with the share_file_dialog_btn_bg color for both background states; the
     * complete screen then overrides it for its two buttons.
     */
    @Override
    protected DialogButton createButton(CharSequence text, int id) {
        DialogButton btn = super.createButton(text, id);
        int colorId = ResourceUtil.getColor("share_file_dialog_btn_bg");
        btn.setBackgroundColors(colorId, colorId);
        return btn;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Declares no methods, which is why handleDialogClick casts the listener to
     * GaoKaoExportPDFActionHandler before calling onAction.
     */
    public static interface ShareDialogActionListener {

    }
}
