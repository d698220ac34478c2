/*
 * Builds the non-cancelable follow-up dialog shown after the user closes the migration dialog. It
 * has a title with an exit button, a scrollable message in which each occurrence of a keyword is a
 * clickable bold span, and a confirm button. Text comes from string resources, and each piece is
 * replaced by the CMS subDialog value when that value is non-empty. Clicks go to a
 * DisagreeDialogListener: the yes button calls onAgree; the title's right button dismisses and
 * calls onExit; a keyword span dismisses and calls onKeywordClicked.
 */
package com.alrivik.feature.entitymigration;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.entitymigration.cms.EntityMigrationConfigCmsData;
import com.alrivik.feature.license.LicenseContentScrollView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import tn0.MigrationConfigManager;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 权益迁移二次确认弹窗
 */
public class EntityMigrationDisagreeDialog extends BaseProDialog implements DialogClickListener, DialogInterface.OnDismissListener {
    /**
     * May be null; every callback checks it before use.
     */
    private final DisagreeDialogListener listener;
    private TextView contentView;
    /**
     * The text made clickable in the message; kept as a field so DisagreeKeywordSpan can compare
     * against it.
     */
    private String keyword;

    public EntityMigrationDisagreeDialog(Context context, DisagreeDialogListener listener) {
        super(context);
        this.listener = listener;

        String title = ResourceUtil.getString(R.string.entity_migration_dialog_title);
        String content = ResourceUtil.getString(R.string.entity_migration_disagree_dialog_content);
        keyword = ResourceUtil.getString(R.string.entity_migration_disagree_dialog_key_word);
        // 获取文案配置
        EntityMigrationConfigCmsData config = MigrationConfigManager.getInstance().getConfig();
        if (config != null && config.subDialog != null) {
            if (!TextUtils.isEmpty(config.subDialog.title)) {
                title = config.subDialog.title;
            }
            if (!TextUtils.isEmpty(config.subDialog.content)) {
                content = config.subDialog.content;
            }
            if (!TextUtils.isEmpty(config.subDialog.keyWord)) {
                keyword = config.subDialog.keyWord;
            }
        }

        // 30 dp converted to pixels, used for both the left and right margins of the message.
        int paddingRight = (int) ResourceUtil.convertDipToPixels(getContext(), 30);

        // 标题
        addNewRow().addTitleWithRightButton(title, ResourceUtil.getString(R.string.entity_migration_disagree_dialog_exit_app));

        // 内容
        contentView = new TextView(getContext());
        // Without a LinkMovementMethod the TextView does not pass touches to ClickableSpans, and
        // the keyword would not respond.
        contentView.setMovementMethod(new LinkMovementMethod());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 14));
        contentView.setLineSpacing(0, 1.2f);
        contentView.setClickable(true);
        SpannableString spannableString = new SpannableString(content);

        // Scans left to right, starting each search just past the previous match, so matches never
        // overlap. Example: content "ab xy ab" with keyword "ab" gives spans [0,2) and [6,8), then
        // indexOf returns -1 and the loop stops. A keyword that never occurs leaves plain text.
        int splitIdx = 0;
        while (true) {
            int findWordIdx = content.indexOf(keyword, splitIdx);
            if (findWordIdx == -1) {
                break;
            }
            findWordIdx = content.indexOf(keyword, splitIdx);
            splitIdx = findWordIdx + keyword.length();
            spannableString.setSpan(new DisagreeKeywordSpan(keyword), findWordIdx,
                    splitIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Transparent so tapping the keyword shows no highlight box.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setPadding(0, DimenUtil.dpToPxI(20), 0, 0);
        LinearLayout.LayoutParams tvLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLayoutParam.rightMargin = paddingRight;
        tvLayoutParam.leftMargin = paddingRight;
        LicenseContentScrollView container = new LicenseContentScrollView(getContext());
        LinearLayout contentRow = new LinearLayout(getContext());
        contentRow.setOrientation(LinearLayout.VERTICAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        contentRow.addView(contentView, tvLayoutParam);
        container.addView(contentRow);
        addNewRow().addView(container);

        // 按钮
        String btnStr = ResourceUtil.getString(R.string.entity_migration_confirm);
        addNewRow().addYesButton(btnStr);
        setYesButtonDefaultStyle();
        // Called once here, after contentView exists, to set the first text color; later theme
        // changes call it again.
        onThemeChange();

        // Neither the back key nor an outside touch closes it, so the user leaves through the exit
        // button, the confirm button or the keyword.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        contentView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object userData) {
        // Returns false for both buttons; only the exit branch dismisses here.
        if (which == ProDialog4.ID_BUTTON_YES) {
            if (listener != null) {
                listener.onAgree();
            }
        } else if (which == ProDialog4.ID_TITLE_RIGHT_BUTTON) {
            dismiss();
            if (listener != null) {
                listener.onExit();
            }
        }
        return false;
    }

    /**
     * Span for one keyword occurrence. A click compares its text to the dialog's keyword field,
     * which the constructor also passed in, so each span built here matches.
     */
    private class DisagreeKeywordSpan extends ClickableSpan {
        private String keyword;

        public DisagreeKeywordSpan(String keyword) {
            super();
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            if (StringUtils2.equalsNullSafe(EntityMigrationDisagreeDialog.this.keyword, keyword)) {
                EntityMigrationDisagreeDialog.this.dismiss();
                if (EntityMigrationDisagreeDialog.this.listener != null) {
                    EntityMigrationDisagreeDialog.this.listener.onKeywordClicked();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link color and underline so the keyword reads as bold body
            // text.
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(ResourceUtil.getColor("default_maintext_gray"));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * EntityMigrationController implements this as an anonymous class.
     */
    public interface DisagreeDialogListener {
        void onAgree();

        void onExit();

        void onKeywordClicked();
    }
}
