/*
 * A call-to-action button whose title, subtitle and price label are picked from the user's
 * membership and subscription state. updateState runs once in the constructor and again on
 * refresh. It either hides the whole view, shows a fixed "open now" text through
 * showDefaultAction, or passes one SoldConfigData.CommonData set to bindPrivilege. bindPrivilege
 * fills %s placeholders with the discount amount, the expiry date and the price text, and falls
 * back to the default text when data is missing or cannot be parsed. All view changes go through
 * two null-tolerant helpers.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.sold.SoldConfigUtil;
import com.alrivik.feature.video.cloudcms.sold.SoldConfigData;
import com.alrivik.ui.resource.ResourceUtil;
import app.packageinfo.PackageInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class VideoSVipPrivilegeActionView extends ConstraintLayout {
    private TextView labelView;
    private TextView titleView;
    private TextView subtitleView;

    public VideoSVipPrivilegeActionView(Context context) {
        this(context, null);
    }

    public VideoSVipPrivilegeActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSVipPrivilegeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_vip_privilege_action_view_layout, this);
        labelView = findViewById(R.id.tv_video_vip_privilege_action_label);
        titleView = findViewById(R.id.tv_video_vip_privilege_action_title);
        subtitleView = findViewById(R.id.tv_video_vip_privilege_action_subtitle);
        subtitleView.getPaint().setFakeBoldText(true);
        updateState();
    }

    /**
     * These getters read the shared MemberModel singleton on each call, so they reflect its state
     * at the moment updateState runs.
     */
    private String getMemberStatusSuperVip() {
        return MemberModel.getInstance().getMemberStatusSvip();
    }

    private String getSubscribeStatusSuperVip() {
        return MemberModel.getInstance().getSubscribeStatusSvip();
    }

    private long getServerCurTime(){
        return MemberModel.getInstance().getServerCurTime();
    }

    private long getSuperVipExpAt(){
        return MemberModel.getInstance().getSuperVipExpAt();
    }

    /**
     * Requires a non-empty title and a discount-difference text that parses to a non-negative
     * number; otherwise the default action is shown and nothing else in the data is used. A parse
     * failure leaves the value at -1, which takes the same default path.
     */
    @SuppressLint("LongLogTag")
    private void bindPrivilege(@NonNull SoldConfigData.CommonData data) {
        final String title = data.title;
        if (TextUtils.isEmpty(title)) {
            showDefaultAction();
            return;
        }
        final String discountPriceText = SoldConfigUtil.getDiscountDiffText();
        if (TextUtils.isEmpty(discountPriceText)) {
            showDefaultAction();
            return;
        }
        double discountPriceValue = -1.0;
        try {
            discountPriceValue = Double.parseDouble(discountPriceText);
        } catch (NumberFormatException e) {
        }
        if (discountPriceValue < 0){
            showDefaultAction();
            return;
        }
        // Any formatting failure leaves the date empty, so a %s in the subtitle becomes an empty
        // string instead of aborting the binding.
        String superVipExpATString = "";
        try {
             superVipExpATString = new SimpleDateFormat("yyyy/MM/dd").format(new Date(MemberModel.getInstance().getSuperVipExpAt()));
        }catch (Exception e){}

        // An empty subtitle becomes null, which both hides the subtitle view and selects the
        // larger title size below.
        String subTitle = data.subtitle;
        if (!TextUtils.isEmpty(subTitle)) {
            if (subTitle.contains("%s")) {
                subTitle = String.format(subTitle, superVipExpATString);
            }
        } else {
            subTitle = null;
        }
        setVisibilitySafely(subtitleView, TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        setTextIfNotEmpty(subtitleView, subTitle);
        if (title.contains("%s")) {
            // A discount of 0.01 or less counts as free: a fixed free-trial string replaces the
            // configured title, and the label is hidden further down.
            if (discountPriceValue <= 0.01){
                String title2 = ResourceUtil.getStringRes(R.string.video_vip_privilege_free_trial);
                setTextIfNotEmpty(titleView, title2);
            }else {
                // Only the first placeholder gets the highlight color. For the title "Save %s now"
                // and discount "12.5", indexStart is 5 and indexEnd is 9, giving spans 0–5 and
                // 9–13 in the base color and 5–9 in the highlight color.
                final int indexStart = title.indexOf("%s");
                int indexEnd = indexStart + String.valueOf(discountPriceText).length();
                // Splitting with limit -1 keeps trailing empty parts, so the part count minus one
                // equals the number of %s tokens. For "a%sb%s" the split gives three parts, so two
                // arguments are made, each filled with the same discount text.
                String[] priceArgs = new String[title.split("%s", -1).length - 1];
                Arrays.fill(priceArgs, discountPriceText);
                String newTitle = String.format(title, (Object[]) priceArgs);
                SpannableStringBuilder textBuilder = new SpannableStringBuilder(newTitle);
                ForegroundColorSpan frontColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF714A3E"));
                ForegroundColorSpan frontColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FFE33F2D"));
                ForegroundColorSpan frontColorSpan3 = new ForegroundColorSpan(Color.parseColor("#FF714A3E"));
                textBuilder.setSpan(frontColorSpan1, 0, indexStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textBuilder.setSpan(frontColorSpan2, indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textBuilder.setSpan(frontColorSpan3, indexEnd, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setTextIfNotEmpty(titleView, textBuilder);
            }
        } else {
            setTextIfNotEmpty(titleView, title);
        }
        setVisibilitySafely(titleView, VISIBLE);
        TextView titleView1 = titleView;
        // The title uses size d14 when a subtitle is shown and d16 when it is not.
        float textSized = ResourceUtil.getDimenSize(TextUtils.isEmpty(subTitle) ? R.dimen.d16 : R.dimen.d14);

        if (titleView1 != null) {
            titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSized);
        }

        final String label = data.label;
        final String priceText = SoldConfigUtil.getDiscountPriceText();
        // The label is hidden when it is empty, when it needs a price text that is missing, or in
        // the free case; otherwise its %s is filled with the discount price text.
        if (TextUtils.isEmpty(label) || (label.contains("%s") && TextUtils.isEmpty(priceText)) || discountPriceValue <= 0.01) {
            setVisibilitySafely(labelView, GONE);
        } else {
            String newLabel = label.contains("%s") ? String.format(label, priceText) : label;
            setTextIfNotEmpty(labelView, newLabel);
            setVisibilitySafely(labelView, VISIBLE);
        }

    }

    /**
     * Fallback state with only the title shown, set to a fixed string at size d16, and the label
     * and subtitle hidden. It leaves this view's own visibility unchanged, so callers set that
     * when needed.
     */
    private void showDefaultAction() {
        setVisibilitySafely(titleView, VISIBLE);
        setVisibilitySafely(labelView, GONE);
        setVisibilitySafely(subtitleView, GONE);
        String title = ResourceUtil.getStringRes(R.string.video_vip_privilege_open_now);
        setTextIfNotEmpty(titleView, title);
        TextView titleView1 = titleView;
        float textSized = ResourceUtil.getDimenSize(R.dimen.d16);

        if (titleView1 != null) {
            titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSized);
        }
    }

    /**
     * When the sales entry is shown, a logged-out user or a missing named package gets the
     * default. A super member whose subscription is TERMINATED and whose time left lies in (0,
     * beforeExpireMillis] gets expiring-soon data. For example, expiry 1000000 minus server time
     * 900000 leaves 100000, which qualifies under a threshold of 200000. Otherwise MONTH_ONCE
     * members get month-once data and other members hide the view. Non-members with no expiry get
     * first-sale data, and FREEZE or TERMINATED map to renewal-failed or expired data.
     */
    private void updateState() {
        boolean soldEnabled = SoldConfigUtil.isEntryShown();
        if (soldEnabled) {
            setVisibilitySafely(this, VISIBLE);
            AccountManager accountManager = AccountManager.getInstance();
            final boolean isLogin = accountManager.isLogin();
            final boolean isInstallAlipay = isLogin && PackageInfoHelper.getPackageInfo("com.eg.android.AlipayGphone", 1) != null;
            if (isLogin && isInstallAlipay) {
                if (MemberModel.getInstance().isSvipOrZVip()) {
                    if (TextUtils.equals(getSubscribeStatusSuperVip(), "TERMINATED")) {
                        long exp = getSuperVipExpAt() - getServerCurTime();
                        final long beforeExpireMillis = SoldConfigUtil.getBeforeExpireMillis();
                        if (exp <= beforeExpireMillis && exp > 0) {
                            bindPrivilege(SoldConfigUtil.getExpiringSoonData());
                            return;
                        }
                    }
                    if(TextUtils.equals(getMemberStatusSuperVip(),"MONTH_ONCE")){
                        bindPrivilege(SoldConfigUtil.getMonthOnceData());
                    }else{
                        setVisibilitySafely(this, GONE);
                    }
                } else {
                    if (getSuperVipExpAt() <= 0) {
                        bindPrivilege(SoldConfigUtil.getFirstSoldData());
                    } else {
                        final String subscribeStatus = getSubscribeStatusSuperVip();
                        if (TextUtils.equals(subscribeStatus, "FREEZE")) {
                            bindPrivilege(SoldConfigUtil.getRenewalFailedData());
                        } else if (TextUtils.equals(subscribeStatus, "TERMINATED")) {
                            bindPrivilege(SoldConfigUtil.getExpiredData());
                        } else {
                            showDefaultAction();
                        }
                    }
                }
            } else {
                showDefaultAction();
            }
        } else {
            // Without the sales entry, only logged-out users or non-members see the default
            // button, and members hide the view.
            final boolean isLogin = AccountManager.getInstance().isLogin();
            final boolean nonSvip = !isLogin || !MemberModel.getInstance().isSvipOrZVip();
            if (nonSvip) {
                //立即开通
                showDefaultAction();
                setVisibilitySafely(this, VISIBLE);
            }else{
                setVisibilitySafely(this, GONE);
            }
        }
    }

    /**
     * Empty text is skipped, so the view keeps its previous text instead of being cleared.
     */
    private void setTextIfNotEmpty(@Nullable TextView textView, CharSequence text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    /**
     * Changes visibility only when it differs from the current value, and swallows any exception
     * the change throws.
     */
    private void setVisibilitySafely(@Nullable View view, int visibility) {
        if (view == null) {
            return;
        }
        try {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The view does not watch membership changes, so callers must call this to re-run the state
     * walk.
     */
    public void refresh() {
        updateState();
    }

}
