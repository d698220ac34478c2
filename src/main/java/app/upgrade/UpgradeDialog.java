/*
 * Builds the upgrade prompt: a height-capped scrolling area with title and HTML description, a
 * styled confirm button, and a transparent bold text button that closes the dialog. The
 * constructor inflates the theme-specific layout and wires three helpers. DialogButtonListener
 * sends confirm clicks to the ConfirmListener, DismissClickListener closes the dialog, and
 * MaxHeightUpdater re-caps the scroll height on rotation. bindData fills the texts from
 * UpgradeUiInfo and shows the dialog, and show stretches the window to the device width.
 */
package app.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import uitag.UiAutoTags;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import upgrade.data.UpgradeUiInfo;

public class UpgradeDialog extends UpgradeDialogBase implements DialogInterface.OnDismissListener {
    private TextView closeButtonView;

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    private ATTextView titleView;
    private ATTextView contentView;

    public UpgradeDialog(Context context) {
        super(context);

        LayoutInflater inflate = getLayoutInflater();
        // The day or night layout is picked once, at construction, from the current night-mode
        // flag.
        View contentLayout = inflate.inflate(ResourceUtil.isNightMode() ? R.layout.upgrade_dialog_night : R.layout.upgrade_dialog, null);
        ScrollViewWithMaxHeight scrollView = contentLayout.findViewById(R.id.upgrade_sv);
        // Caps the description area at a third of the screen height, e.g. 800 px on a 2400 px
        // screen; longer text scrolls with a bar that does not fade.
        scrollView.setMaxHeight(ScreenMetrics.INSTANCE.getScreenHeight() / 3);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        scrollView.setScrollbarFadingEnabled(false);
        titleView = contentLayout.findViewById(R.id.upgrade_title);
        contentView = contentLayout.findViewById(R.id.upgrade_content);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        contentView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        addNewRow().addView(contentLayout);

        // 增加确认和关闭两个button
        LinearLayout.LayoutParams buttonLayoutParam = getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        // Both buttons use the dialog's side margins, and the confirm row adds a 12 dp bottom
        // margin above the close text.
        buttonLayoutParam.bottomMargin = DimenUtil.dpToPx(12f);
        // The confirm button starts with empty text; bindData sets its label only when confirm
        // text is supplied.
        addNewRow().addButton("", ProDialog4.ID_BUTTON_YES,
            buttonLayoutParam);
        getYesButton().applyDefaultStyle();
        TextView closeButton = new TextView(getContext());
        // Takes the no-button id, but as a plain TextView its click is handled by
        // DismissClickListener.
        closeButton.setId(ProDialog4.ID_BUTTON_NO);
        closeButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTypeface(Typeface.DEFAULT_BOLD);
        closeButton.setOnClickListener(new DismissClickListener(this));
        closeButton.setPadding(0, DimenUtil.dpToPx(12f), 0, DimenUtil.dpToPx(30f));
        LinearLayout.LayoutParams closeButtonLayoutParam = getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog(), 0 ,0);
        addNewRow().addView(closeButton, closeButtonLayoutParam);
        // Kept so bindData can set the close label later.
        closeButtonView = closeButton;
        setOnDismissListener(this);

        // 按钮监听
        setOnClickListener(new DialogButtonListener(this));

        // 横竖屏变化
        setOrientationChangeListener(new MaxHeightUpdater(scrollView));
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() and replaces the window width with the device width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenMetrics.INSTANCE.getDeviceWidth();
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean bindData(UpgradeUiInfo info) {
        // A null or empty title or description becomes an empty string before being set.
        String title = info.getUpdateTitle();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleView.setText(title);
        String content = info.getDescription();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // The description is parsed as HTML, so markup in the text is rendered.
        contentView.setText(Html.fromHtml(content));

        String cancelButton = info.getCancelButton();
        String confirmButton = info.getConfirmButton();
        DialogButton yesButton = getYesButton();
        // Labels change only when the info supplies non-empty text; otherwise the confirm button
        // keeps its empty text and the close button its current text.
        if (yesButton != null && !TextUtils.isEmpty(confirmButton)) {
            yesButton.setText(confirmButton);
            yesButton.setTag(R.id.ui_auto, UiAutoTags.BUTTON_TEXT);
        }
        if (closeButtonView != null && !TextUtils.isEmpty(cancelButton)) {
            closeButtonView.setText(cancelButton);
            closeButtonView.setTag(R.id.ui_auto, UiAutoTags.LINK_TEXT);
        }

        // Shows the dialog itself and always returns true.
        show();
        return true;
    }
}
