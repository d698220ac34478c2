/*
 * Builds the non-cancelable main migration consent dialog: a title with a close icon, a scrollable
 * message made of a fixed heading string plus the content, and a confirm button. The title, the
 * content and the two agreement link texts come from string resources unless the CMS mainDialog
 * section gives non-empty values. Each occurrence of either link text becomes a clickable span;
 * clicking one dismisses the dialog and tells the MainDialogListener which agreement was chosen.
 * The confirm button calls onAgree and the close icon calls onDisagree.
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
 * 权益迁移主弹窗
 */
public class EntityMigrationMainDialog extends BaseProDialog implements DialogClickListener, DialogInterface.OnDismissListener {
    /**
     * Receives the agree, disagree and link clicks; EntityMigrationController passes itself here.
     */
    private final MainDialogListener listener;
    private TextView contentView;
    /**
     * Link texts searched for in the message; AgreementClickableSpan also uses them to tell which
     * link was clicked.
     */
    private String softwareAgreementText;
    private String privacyAgreementText;

    public EntityMigrationMainDialog(Context context, MainDialogListener listener) {
        super(context);
        this.listener = listener;

        String title = ResourceUtil.getString(R.string.entity_migration_dialog_title);
        String content = ResourceUtil.getString(R.string.entity_migration_main_dialog_content);
        softwareAgreementText = ResourceUtil.getString(R.string.entity_migration_software_agreement);
        privacyAgreementText = ResourceUtil.getString(R.string.entity_migration_privacy_agreement);
        // 获取文案配置
        EntityMigrationConfigCmsData config = MigrationConfigManager.getInstance().getConfig();
        if (config != null && config.mainDialog != null) {
            if (!TextUtils.isEmpty(config.mainDialog.title)) {
                title = config.mainDialog.title;
            }
            if (!TextUtils.isEmpty(config.mainDialog.content)) {
                content = config.mainDialog.content;
            }
            if (!TextUtils.isEmpty(config.mainDialog.softwareAgreementKeyWord)) {
                softwareAgreementText = config.mainDialog.softwareAgreementKeyWord;
            }
            if (!TextUtils.isEmpty(config.mainDialog.privacyAgreementKeyWord)) {
                privacyAgreementText = config.mainDialog.privacyAgreementKeyWord;
            }
        }

        int paddingRight = (int) ResourceUtil.convertDipToPixels(getContext(), 30);

        // 标题
        addNewRow().addTitleWithCloseIcon(title);

        // 内容
        contentView = new TextView(getContext());
        contentView.setMovementMethod(new LinkMovementMethod());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 14));
        contentView.setLineSpacing(0, 1.2f);
        contentView.setClickable(true);
        // The heading is prepended, so span offsets are computed on allContent, not on content.
        String allContent = ResourceUtil.getString(R.string.entity_migration_main_dialog_content_title) + content;
        SpannableString spannableString = new SpannableString(allContent);
        // Software spans are added first. If the two link texts are equal, both calls mark the
        // same ranges, and a click still resolves to the software agreement because onClick tests
        // it first.
        addAgreementSpans(allContent, softwareAgreementText, spannableString);
        addAgreementSpans(allContent, privacyAgreementText, spannableString);
        contentView.setText(spannableString, TextView.BufferType.SPANNABLE);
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
        onThemeChange();

        // Neither the back key nor an outside touch closes it; the close icon is the route to the
        // disagree dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnClickListener(this);
        setOnDismissListener(this);
    }

    /**
     * Marks each non-overlapping occurrence of keyword from left to right, with each search
     * restarting at the end of the previous match. Example: allContent "see T and T" with keyword
     * "T" gives spans [4,5) and [10,11).
     */
    private void addAgreementSpans(String allContent, String keyword,
                                   SpannableString spannableString) {
        int splitIdx = 0;
        while (true) {
            int findWordIdx = allContent.indexOf(keyword, splitIdx);
            if (findWordIdx == -1) {
                break;
            }
            findWordIdx = allContent.indexOf(keyword, splitIdx);
            splitIdx = findWordIdx + keyword.length();
            spannableString.setSpan(new AgreementClickableSpan(keyword), findWordIdx,
                    splitIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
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
        // Returns false in both branches and does not dismiss here, unlike the link spans, which
        // dismiss before calling the listener.
        if (which == ProDialog4.ID_BUTTON_YES) {
            listener.onAgree();
        } else if (which == ProDialog4.ID_TITLE_CLOSE_ICON) {
            listener.onDisagree();
        }
        return false;
    }

    /**
     * Holds the link text it was built for. onClick matches it against the two current link texts,
     * software first, and ignores a click that matches neither.
     */
    private class AgreementClickableSpan extends ClickableSpan {
        private String text;

        public AgreementClickableSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            if (StringUtils2.equalsNullSafe(softwareAgreementText, text)) {
                EntityMigrationMainDialog.this.dismiss();
                if (EntityMigrationMainDialog.this.listener != null) {
                    EntityMigrationMainDialog.this.listener.onClickSoftwareAgreement();
                }
            } else if (StringUtils2.equalsNullSafe(privacyAgreementText, text)) {
                EntityMigrationMainDialog.this.dismiss();
                if (EntityMigrationMainDialog.this.listener != null) {
                    EntityMigrationMainDialog.this.listener.onClickPrivacyAgreement();
                }
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the link in the body text color, bold and without underline, instead of the
            // default link style.
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(ResourceUtil.getColor("default_maintext_gray"));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * Implemented by EntityMigrationController, which re-shows this dialog after an agreement page
     * closes.
     */
    public interface MainDialogListener {
        void onAgree();

        void onDisagree();

        void onClickSoftwareAgreement();

        void onClickPrivacyAgreement();
    }
}
