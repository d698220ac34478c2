/*
 * Builds the prompt asking whether to save a form's data. It shows a resource header, the given
 * subtitle, a rounded card with the form name and a masked value, a save button and a never-save
 * row. The save button goes through the base layer's ID_BUTTON_YES button. The never-save row is
 * handled here, through the listener set with setOnNeverSaveFormClickListener. That tap hands the
 * listener's data to a login-gated handler, records a statistic and closes the dialog.
 */
package com.alrivik.feature.saveform.prompt;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import app.telvonex.FormDataSyncHelper;

import app.saveform.SaveFormStats;

import app.saveform2.NeverSaveResultCallback;
import app.saveform2.SaveFormDataPromptCallback;

import webkit.param.BooleanCallbackParams;

public class SaveFormDataPromptDialog extends BaseDialogLayer {

    private OnNeverSaveFormClickListener neverSaveListener;

    /**
     * title is shown as the form name inside the card, not as the header, whose text comes from a
     * string resource; subTitle goes directly under the header.
     */
    public SaveFormDataPromptDialog(@NonNull Context context, AbsWindow window, @NonNull String title, @NonNull String subTitle) {
        super(context, window);
        // 标题
        addCenteredRow();
        LinearLayout titleLayout = getCurrentRow();
        titleLayout.setOrientation(LinearLayout.VERTICAL);
       TextView mTitle = new TextView(getContext());
        mTitle.setText(ResourceUtil.getString(R.string.text_save_form_data_title));
        // Sizes are converted to pixels and set with COMPLEX_UNIT_PX, so the text does not follow
        // the system font scale.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0f));
        mTitle.getPaint().setFakeBoldText(true);
        mTitle.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0);
        addTextColorBinding(mTitle, "default_maintext_gray");
        titleLayout.addView(mTitle);
        // 子标题
        TextView mSubTitle = new TextView(getContext());
        mSubTitle.setText(subTitle);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12.0f));
        mSubTitle.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(2.0f), DimenUtil.dpToPx(30.0f), 0);
        addTextColorBinding(mSubTitle, "text_grey2");
        titleLayout.addView(mSubTitle);
        // 内容模块
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 30 dp side margins line the card up with the 30 dp horizontal padding of the header
        // text.
        contentParam.topMargin = DimenUtil.dpToPx(20.0f);
        contentParam.leftMargin = DimenUtil.dpToPx(30.0f);
        contentParam.rightMargin = DimenUtil.dpToPx(30.0f);
        addRow(Gravity.CENTER_VERTICAL, contentParam);
        LinearLayout contentPanel = getCurrentRow();
        contentPanel.setOrientation(LinearLayout.VERTICAL);
        contentPanel.setPadding(DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f),
                DimenUtil.dpToPx(14.0f));
        Drawable shapeDrawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx
                (12.0f), DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), ResourceUtil
                .getColor("onpage_bg_grey", 1.0f));
        contentPanel.setBackground(shapeDrawable);
        TextView formNamePanel = new TextView(getContext());
        formNamePanel.setText(title);
        formNamePanel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(16.0f));
        formNamePanel.setTypeface(Typeface.DEFAULT_BOLD);
        addTextColorBinding(formNamePanel, "default_maintext_gray");
        TextView formDataPanel = new TextView(getContext());
        // The same placeholder is shown for every form, so nothing about the stored value reaches
        // the screen.
        formDataPanel.setText("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");// 抹去文本框实际长度信息
        formDataPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(16.0f));
        formDataPanel.setTypeface(Typeface.DEFAULT_BOLD);
        addTextColorBinding(formDataPanel, "default_maintext_gray");
        contentPanel.addView(formNamePanel);
        contentPanel.addView(formDataPanel);
        // 按钮
        LinearLayout.LayoutParams buttonContainerLayoutParam = createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        buttonContainerLayoutParam.topMargin = DimenUtil.dpToPx(20.0f);
        buttonContainerLayoutParam.bottomMargin = DimenUtil.dpToPx(20.0f);
        addCenteredRow();
        addButton(ResourceUtil.getString(R.string.text_save_form_data_btn), BaseDialogLayer.ID_BUTTON_YES, buttonContainerLayoutParam);
        finishRow();

        // 从不保存
        addCenteredRow();
        LinearLayout bottomButtonPanel = getCurrentRow();
        bottomButtonPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams bottomButtonLayout = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView neverSaveDescOnly = new TextView(getContext());
        neverSaveDescOnly.setText(ResourceUtil.getString(R.string.text_never_save_form_data_btn));
        neverSaveDescOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
        neverSaveDescOnly.getPaint().setFakeBoldText(true);
        neverSaveDescOnly.setGravity(Gravity.CENTER);
        neverSaveDescOnly.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(0.0f),
                DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f));
        addTextColorBinding(neverSaveDescOnly, "default_maintext_gray");
        bottomButtonPanel.addView(neverSaveDescOnly, bottomButtonLayout);
        // The listener is on the whole row, not only the text, so taps in its padding also count.
        // With a null listener the tap does nothing and the dialog stays open.
        bottomButtonPanel.setOnClickListener(v -> {
            OnNeverSaveFormClickListener listener = neverSaveListener;
            if (listener != null) {
                // The listener must be a SaveFormDataPromptCallback; the interface has no methods,
                // and any other implementation fails this cast with ClassCastException.
                SaveFormDataPromptCallback callback = (SaveFormDataPromptCallback) listener;
                BooleanCallbackParams params = callback.data;
                // params is read once and feeds both the login-gated never-save request and the
                // statistic below.
                callback.handler.requireLogin(new NeverSaveResultCallback(params));
                SaveFormStats.statSaveNo(FormDataSyncHelper.canSync(), params.getContent());
                dismissLayer(false);
            }
        });
        // An empty listener still makes the root view clickable, so taps on it are consumed there
        // instead of reaching views behind it.
        rootView.setOnClickListener(v -> {

        });
    }

    /**
     * Passing null turns the never-save row into a no-op.
     */
    public void setOnNeverSaveFormClickListener(OnNeverSaveFormClickListener listener) {
        neverSaveListener = listener;
    }

    /**
     * A marker with no methods; the click handler above casts it to SaveFormDataPromptCallback to
     * reach its data and handler fields.
     */
    public interface OnNeverSaveFormClickListener {
    }
}
