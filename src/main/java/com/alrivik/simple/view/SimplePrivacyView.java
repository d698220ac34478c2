/*
 * Shows a privacy notice with clickable agreement keywords and a full-width agree button beneath
 * it. The constructor wraps each occurrence of the software and privacy keywords in a
 * PrivacyLinkSpan; tapping a span opens the matching agreement. Tapping the button hides the view,
 * logs a statistics event and reports agreement. Every action passes a parameter map built from
 * currentQuery. setCurrentQuery decides which events fire, and setVisibility logs a show event
 * when the view becomes visible with a query set.
 */
package com.alrivik.simple.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bririlin.browser.R;
import com.alrivik.feature.license.dialog.SimpleLicenseDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import app.sysinfo.DimenUtil;

import app.privacy.PrivacyDisclaimer;
import app.privacy.StatTracker;

import ui.drawable.ShapeDrawables;

import app.util5.StringUtils2;

public class SimplePrivacyView extends ConstraintLayout
{
    /**
     * Keyword strings loaded from resources; PrivacyLinkSpan compares its own keyword against them
     * to pick which agreement to open.
     */
    private String softwareKeyword;
    private String privacyKeyword;
    protected TextView privacyText;
    protected TextView agreeButton;
    /**
     * Empty or null selects the home-page guide event on agree. A value selects the search-result
     * events and is sent as their query.
     */
    private String currentQuery;

    /**
     * Assigned at the end of the constructor to the PrivacyDisclaimer singleton and cast back to
     * that type wherever it is used.
     */
    SimpleLicenseDialog.SimpleLicenseDialogListener callback;

    public SimplePrivacyView(Context context) {
        super(context);

        this.softwareKeyword = this.getContext().getResources().getString(R.string.license_keyword_software_agreement);
        this.privacyKeyword = this.getContext().getResources().getString(R.string.license_keyword_privacy_agreement);
        privacyText = new TextView(getContext());
        // LinkMovementMethod lets the ClickableSpans receive taps; without it the keywords would
        // render but not respond.
        privacyText.setMovementMethod(new LinkMovementMethod());

        privacyText.setTextSize(1, 12.0F);
        privacyText.setLineSpacing(0.0F, 1.2F);
        if (Build.VERSION.SDK_INT >= 28) {
            privacyText.setLineHeight(DimenUtil.dpToPx(17));
        }

        privacyText.setGravity(Gravity.CENTER);
        privacyText.setClickable(true);
        privacyText.setTextColor(ResourceUtil.getColor("Black_Constant"));
        privacyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        privacyText.setId(View.generateViewId());
        // body text
        String str = getContext().getString(R.string.license_simple_privacy_tip);
        SpannableString spanStr = new SpannableString(str);
        // Set keyword style.
        this.highlightKeyword(str, this.softwareKeyword, spanStr);
        this.highlightKeyword(str, this.privacyKeyword, spanStr);
        privacyText.setText(spanStr, TextView.BufferType.SPANNABLE);
        // A transparent highlight hides the colored flash over a span while it is pressed.
        privacyText.setHighlightColor(Color.TRANSPARENT);

        int paddingHorizonal = DimenUtil.dpToPx(30);

        privacyText.setPadding(paddingHorizonal, DimenUtil.dpToPx(20), paddingHorizonal, DimenUtil.dpToPx(16));
        // The text is centered horizontally and tied to the top; the button below hangs from its
        // bottom and ends at the parent's bottom.
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.topToTop = ConstraintSet.PARENT_ID;
        textLayoutParams.startToStart = ConstraintSet.PARENT_ID;
        textLayoutParams.endToEnd = ConstraintSet.PARENT_ID;


        this.addView(privacyText, textLayoutParams);

        agreeButton = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= 28) {
            agreeButton.setLineHeight(DimenUtil.dpToPx(22));
        }
        agreeButton.setTextColor(ResourceUtil.getColor("White_Constant"));
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        agreeButton.setText(R.string.license_simple_agree_whole_func);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        agreeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        agreeButton.setPadding(0, DimenUtil.dpToPx(14), 0, DimenUtil.dpToPx(14));
        int blueColor = ResourceUtil.getColor("Icon_Blue");
        agreeButton.setBackground(ShapeDrawables.createRoundedShape(blueColor, 12.0F));
        LayoutParams buttonMarginParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonMarginParam.leftMargin = paddingHorizonal;
        buttonMarginParam.rightMargin = paddingHorizonal;
        buttonMarginParam.bottomToBottom = ConstraintSet.PARENT_ID;
        buttonMarginParam.topToBottom = privacyText.getId();
        addView(agreeButton, buttonMarginParam);
        // Hides the view first, then logs either the home-page guide event with no query or the
        // search-result guide event carrying the query, and finally passes the parameter map to
        // onPrivacyAgreed. The callback field is read at tap time, so assigning it after this
        // listener is set up is enough.
        agreeButton.setOnClickListener((v) -> {
            setVisibility(GONE);

            Map<String, String> extParamMap = this.getExtParamMap();
            if (TextUtils.isEmpty(currentQuery)) {
                Context viewContext = getContext();
                StatTracker.sendEvent(viewContext, "2101", "demo_home_page_guide_click", "demo", System.currentTimeMillis(), StatTracker.createBaseParams(viewContext));
            } else {
                Context viewContext = getContext();
                String query = currentQuery;
                HashMap<String, String> params = StatTracker.createBaseParams(viewContext);
                params.put("query", query);
                StatTracker.sendEvent(viewContext, "2101", "demo_search_result_guide_click", "demo", System.currentTimeMillis(), params);
            }
            ((PrivacyDisclaimer) this.callback).onPrivacyAgreed(extParamMap);

        });
        callback = PrivacyDisclaimer.getInstance();
    }

    /**
     * Builds a fresh map on each call. "query_text" carries currentQuery as is, possibly null, and
     * "is_from_privacy_guide" is always "1".
     */
    private Map<String, String> getExtParamMap() {
        Map<String, String> extParamMap = new HashMap<>();
        extParamMap.put("query_text", currentQuery);
        extParamMap.put("is_from_privacy_guide", "1");
        return extParamMap;
    }

    /**
     * Scans left to right, starting each next search just after the previous match's end, so
     * non-overlapping occurrences each get a span. With keyword "ab" in "xabyab", spans cover
     * indexes 1 to 3 and 4 to 6, then the search resumes at 6 and stops.
     */
    private void highlightKeyword(String text, String keyword, SpannableString spanStr) {
        int startIndex = 0;
        while (text.indexOf(keyword, startIndex) != -1) {
            int highlightStart = text.indexOf(keyword, startIndex);
            startIndex = keyword.length() + highlightStart;
            spanStr.setSpan(new SimplePrivacyView.PrivacyLinkSpan(keyword), highlightStart, startIndex, 33);
        }
    }

    public void setCurrentQuery(String currentQuery) {
        this.currentQuery = currentQuery;
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        if (!TextUtils.isEmpty(currentQuery) && visibility == View.VISIBLE && oldVisibility != visibility) {
            Context context = getContext();
            String query = currentQuery;
            HashMap<String, String> params = StatTracker.createBaseParams(context);
            params.put("query", query);
            StatTracker.sendEvent(context, "2201", "demo_search_result_guide_show", "demo", System.currentTimeMillis(), params);
        }
        if (oldVisibility != visibility) {
            super.setVisibility(visibility);
        }
    }

    public SimplePrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePrivacyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inner, non-static class, so onClick can read the enclosing view's keywords, callback and
     * query.
     */
    private class PrivacyLinkSpan extends ClickableSpan {
        private final String keyword;
        public PrivacyLinkSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View widget) {
            // The span's own keyword picks the action: the software keyword opens the user
            // agreement and the privacy keyword the privacy agreement. Either happens only when a
            // callback is present.
            if (StringUtils2.equalsNullSafe(SimplePrivacyView.this.softwareKeyword, this.keyword)) {
                if (SimplePrivacyView.this.callback != null) {
                    Map<String, String> extParamMap = SimplePrivacyView.this.getExtParamMap();
                    ((PrivacyDisclaimer)SimplePrivacyView.this.callback).showUserAgreement(extParamMap);
                }
            } else if (StringUtils2.equalsNullSafe(SimplePrivacyView.this.privacyKeyword, this.keyword) && SimplePrivacyView.this.callback != null) {
                Map<String, String> extParamMap = SimplePrivacyView.this.getExtParamMap();
                ((PrivacyDisclaimer)SimplePrivacyView.this.callback).showPrivacyAgreement(extParamMap);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(ResourceUtil.getColor("Button_Blue"));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }
    }
}
