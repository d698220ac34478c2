package com.talvovex.home.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog;
import com.bririlin.browser.R;

/**
 * Content of the delete-comment dialog: a preview of the comment to delete above a cancel and a
 * confirm button. The buttons report to the DeleteActionListener set with setCallback; without
 * one, a click does nothing.
 */
public class CommentDeleteView extends LinearLayout {

    /** Hears the two buttons of the delete view. */
    public interface DeleteActionListener {
        void onCancel();

        void onConfirm();
    }

    DeleteActionListener callback;

    private final TextView contentView;

    public CommentDeleteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DimenUtil.dp(16);
        setPadding(padding, padding, padding, padding);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentView.setTextColor(Color.argb(153, 255, 255, 255));
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setVisibility(GONE);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(44));
        buttonsParams.topMargin = DimenUtil.dp(16);
        addView(buttons, buttonsParams);

        TextView cancel = createButton(context, context.getString(R.string.ai_studio_detail_ugc_comment_cancel), Color.WHITE);
        cancel.setOnClickListener(new CommentDeleteCancelListener(this));
        LayoutParams cancelParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        cancelParams.rightMargin = DimenUtil.dp(6);
        buttons.addView(cancel, cancelParams);

        TextView confirm = createButton(context, context.getString(R.string.ai_studio_detail_ugc_comment_confirm_delete), Color.rgb(255, 77, 79));
        confirm.setOnClickListener(new CommentDeleteConfirmListener(this));
        LayoutParams confirmParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        confirmParams.leftMargin = DimenUtil.dp(6);
        buttons.addView(confirm, confirmParams);
    }

    /**
     * The bottom dialog the delete view is shown in (see CommentDeleteDialog.kt for its setters).
     * BaseBottomDialog builds itself on the application context, so context is not used.
     */
    public static BaseBottomDialog createDialog(Context context) {
        return new BaseBottomDialog();
    }

    private static TextView createButton(Context context, String text, int textColor) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setTextColor(textColor);
        button.setBackgroundColor(Color.argb(26, 255, 255, 255));
        return button;
    }

    public void setCallback(DeleteActionListener callback) {
        this.callback = callback;
    }

    public DeleteActionListener getCallback() {
        return callback;
    }

    /** The comment text shown above the buttons; null or empty hides the preview. */
    public void setCommentContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }

    public String getCommentContent() {
        CharSequence text = contentView.getText();
        return text == null ? null : text.toString();
    }
}
