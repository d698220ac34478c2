/*
 * Builds a dialog with a centered message row and one rounded button row that holds an icon pinned
 * left and a label pinned right. Clicking the button dismisses the dialog and, when a view model
 * was given, resets view model state. By default it posts an empty toast event and saving=false.
 * After updateText has been called it instead emits an empty edit event and posts editing=false.
 * updateText must therefore run before the click for the edit branch to be taken.
 */
package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;
import app.translate2.TranslateViewModel;

public class ReTakeDialog extends BaseProDialog {

    /**
     * Kept as fields so updateText can replace the message and button label after construction.
     */
    private TextView messageView;
    private TextView buttonText;
    private FrameLayout buttonContainer;

    private TranslateViewModel viewModel;
    /**
     * Starts true, and only updateText sets it to false; nothing sets it back, so once switched
     * the dialog stays in the edit flow.
     */
    private boolean isDefaultFlow = true;

    public ReTakeDialog(Context context, TranslateViewModel viewModel) {
        super(context);
        // Touches outside the dialog leave it open, so the user has to act on the dialog itself.
        setCanceledOnTouchOutside(false);

        this.viewModel = viewModel;

        // 提示
        messageView = new TextView(context);
        messageView.setText(ResourceUtil.getString(R.string.ReTakeDialog_68c44eb0));
        messageView.setTextSize(14f);
        messageView.setTextColor(ColorUtil.withAlpha(0.6f, 0));

        LinearLayout.LayoutParams messageTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        messageTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams messageCellLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        messageCellLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The message row gets a 42dp gap above it, and both the row and the text inside it are
        // centered horizontally.
        messageCellLayoutParams.topMargin = DimenUtil.dpToPx(42f);
        addNewRow(1, messageCellLayoutParams).addView(
                messageView,
                messageTextLayoutParams
        );

        // 操作
        buttonContainer = new FrameLayout(context);
        // The button has a fixed size of 152x50 dp and sits centered inside a full-width row. The
        // row has a 16dp margin above it and 28dp below it.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(152f),
                DimenUtil.dpToPx(50f)
        );
        LinearLayout.LayoutParams buttonContainerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonContainerLayoutParams.topMargin = DimenUtil.dpToPx(16f);
        buttonContainerLayoutParams.bottomMargin = DimenUtil.dpToPx(28f);
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addNewRow(1, buttonContainerLayoutParams).addView(
                buttonContainer,
                buttonLayoutParams
        );
        // The same 10dp radius is used for all four corners of the light grey fill.
        int radius = DimenUtil.dpToPx(10);
        buttonContainer.setBackground(ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius, 0xfff4f4f4
        ));

        ImageView buttonIcon = new ImageView(context);
        buttonIcon.setImageDrawable(ResourceUtil.getDrawable("trans_retake_scan.png"));
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(24f),
                DimenUtil.dpToPx(24f)
        );
        // The icon and the label share one FrameLayout, each inset 29dp from its own edge, so
        // their positions do not depend on each other.
        iconLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        iconLayoutParams.leftMargin = DimenUtil.dpToPx(29f);
        buttonContainer.addView(buttonIcon, iconLayoutParams);

        buttonText = new TextView(context);
        buttonText.setText(ResourceUtil.getString(R.string.ReTakeDialog_05167040));
        buttonText.setTextColor(ColorUtil.withAlpha(0.86f, 0));
        buttonText.setTextSize(16f);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        textLayoutParams.rightMargin = DimenUtil.dpToPx(29f);
        buttonContainer.addView(buttonText, textLayoutParams);

        // Without a view model no listener is set, so the button does nothing, not even dismiss.
        if (null != this.viewModel) {
            this.buttonContainer.setOnClickListener(view -> {
                // The dialog is dismissed before the view model is updated, whichever flow runs.
                dismiss();
                if (isDefaultFlow) {
                    this.viewModel.getToastEvent().postValue("");
                    this.viewModel.getSaving().postValue(false);
                }
                else {
                    this.viewModel.getEditEvent().emit("");
                    this.viewModel.getEditing().postValue(false);
                }
            });
        }

    }

    /**
     * Replaces both texts and switches the button to the edit flow; this switch cannot be undone.
     */
    public void updateText(String message, String buttonText) {
        this.messageView.setText(message);
        this.buttonText.setText(buttonText);
        this.isDefaultFlow = false;
    }
}
