/*
 * Builds a dialog anchored to the bottom of the screen with a bold title, a hint paragraph in
 * which each occurrence of a link phrase is clickable, and one confirm button, plus an image added
 * to the decor view. onDialogClick passes the yes-button id on to the listener's onAgree, while a
 * click on a link dismisses the dialog and calls onPrivacyClick. Touches outside the dialog do not
 * cancel it, and there is no horizontal margin. The size overrides return 172 by 101 dp for the
 * decor view and 36 dp for its out height.
 */
package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

public class LicenseFolderDialog extends BaseProDialog implements DialogClickListener, DialogInterface.OnDismissListener {
    private TextView privacyText;
    /**
     * The phrase searched for in the hint text, later compared with each LinkSpan's own text
     * before a click is acted on.
     */
    private String linkText;
    private final Listener listener;

    public LicenseFolderDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        this.linkText = ResourceUtil.getString(R.string.license_folder_link);

        TextView titleTextView = new TextView(context);
        titleTextView.setText(ResourceUtil.getString(R.string.LicenseFolderDialog_95a6a44b));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        // Black at 86 percent alpha, reused for the hint text so the title and the hint share one
        // color.
        int titleColor = ColorUtil.withAlpha(0.86f, 0xff000000);
        titleTextView.setTextColor(titleColor);
        titleTextView.setTextSize(18);
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleTextView.setPadding(0, DimenUtil.dpToPxI(79), 0, 0);
        addNewRow(1).addView(titleTextView, titleViewLayoutParams);

        privacyText = new TextView(context);
        // A TextView only delivers clicks to its ClickableSpans when a LinkMovementMethod is set.
        privacyText.setMovementMethod(new LinkMovementMethod());
        privacyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 14));
        privacyText.setLineSpacing(0f, 1.2f); // 行间距
        privacyText.setClickable(true);
        String privacyHint = ResourceUtil.getString(R.string.license_folder_privacy_hint);
        SpannableString spannableString = new SpannableString(privacyHint);
        // 添加链接
        int begin = 0;
        String link = linkText;
        // Each search resumes at the end of the previous match, so spans never overlap; for a hint
        // "ab xx ab" and a link "ab", the spans cover 0 to 2 and 6 to 8.
        while (privacyHint.indexOf(link, begin) != -1) {
            int start = privacyHint.indexOf(link, begin);
            begin = start + link.length();
            spannableString.setSpan(new LinkSpan(link), start, begin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The SPANNABLE buffer type keeps the link spans attached to the displayed text.
        privacyText.setText(spannableString, TextView.BufferType.SPANNABLE);
        // A transparent highlight removes the colored background that would otherwise flash behind
        // a pressed link.
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setPadding(0, DimenUtil.dpToPxI(20), 0, 0);
        privacyText.setTextColor(titleColor);

        LinearLayout.LayoutParams privacyTvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        privacyTvLayoutParams.topMargin = DimenUtil.dpToPxI(5);
        privacyTvLayoutParams.bottomMargin = DimenUtil.dpToPxI(5);
        privacyTvLayoutParams.leftMargin = DimenUtil.dpToPxI(20);
        privacyTvLayoutParams.rightMargin = DimenUtil.dpToPxI(20);

        addNewRow().addView(privacyText, privacyTvLayoutParams);
        addNewRow().addYesButton("我知道了");
        setYesButtonBackground(0xFF3B45EF, 0xFF3B45EF);
        setYesButtonTextColor(0xFFffffff);
        setRootBackgroundColor(Color.WHITE);
        setOnClickListener(new AgreeDialogClickListener(this));
        ImageView tipView = new ImageView(mContext);
        tipView.setImageDrawable(ResourceUtil.getDrawable("camera_safe_tip.png"));
        addToDecorView(tipView);
        setBottomRadiusEnable(true);
    }

    @Override
    protected int getDecorViewWidth() {
        return DimenUtil.dpToPxI(172);
    }

    @Override
    protected int getDecorViewHeight() {
        return DimenUtil.dpToPxI(101);
    }

    @Override
    protected int getDecorOutHeight() {
        return DimenUtil.dpToPxI(36);
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int getHorizontalMargin() {
        return 0;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            listener.onAgree();
        }
        return false;
    }

    Listener getListener() {
        return listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Span bound to one matched phrase; it acts only when that phrase equals linkText under a
     * null-safe comparison.
     */
    private class LinkSpan extends ClickableSpan {
        private String text;

        public LinkSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            if (StringUtils2.equalsNullSafe(linkText, text)) {
                // The dialog is dismissed first, and then the listener, if one is set, is told
                // about the link click.
                dismiss();
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(0xFF3B45EF);
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }
    }

    public interface Listener {

        void onPrivacyClick();

        void onAgree();

    }

}
