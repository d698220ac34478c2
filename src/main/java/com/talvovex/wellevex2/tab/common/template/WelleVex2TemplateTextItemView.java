/*
 * A pill-shaped chip that shows a template title followed by either a credit badge or a forward
 * arrow. The constructor builds a horizontal row of title, credit view and arrow icon. That row
 * sits inside a frame whose corner radius is half the 32 dp height, so both ends are fully round.
 * bind sets the title and uses the entry's credit cost to decide whether the badge or the arrow is
 * visible. Colours and drawables are resolved once when the chip is constructed.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.wellevex2.tab.common.WelleVex2CreditView;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class WelleVex2TemplateTextItemView extends FrameLayout {
    private WelleVex2CreditView creditView;
    private ImageView iconView;
    private LinearLayout container;
    private TextView titleView;
    private String panelType;

    public WelleVex2TemplateTextItemView(Context context, String panelType) {
        super(context);

        this.panelType = panelType;
        container = new LinearLayout(getContext());
        container.setPadding(DimenUtil.dp(10F), 0, DimenUtil.dp(12F), 0);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // The row wraps its width but is pinned to getDefaultHeight, and the corner radii below
        // are derived from that height.
        addView(container, -2, getDefaultHeight());
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        // One line, at most 20 ems, ellipsized at the end, so a long title cannot widen the chip
        // without bound.
        titleView.setMaxEms(20);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p1.leftMargin = DimenUtil.dp(2);
        container.addView(titleView, p1);
        creditView = new WelleVex2CreditView(getContext());
        creditView.applyLayout(DimenUtil.dp(12F), DimenUtil.dp(11F), DimenUtil.dp(2F));
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p2.leftMargin = DimenUtil.dp(4);
        container.addView(creditView, p2);
        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(DimenUtil.dp(16F), DimenUtil.dp(16F));
        p3.leftMargin = DimenUtil.dp(4);
        container.addView(iconView, p3);

        titleView.setTextColor(ResourceUtil.getColor("Default_Black100"));
        iconView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_next_arrow_16, "Default_Black50"));

        //圆角背景
        int cornerRadius = getDefaultHeight() / 2;
        // The frame gets the filled rounded background. The row on top gets an outline of half a
        // dp, rounded up to whole pixels, with the same radius.
        setBackground(ResourceUtil.createCornerDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, ResourceUtil.getColor("Panel_Bg_White")));
        container.setBackground(ResourceUtil.createStrokeDrawable(ResourceUtil.getColor("Default_Black10"), (int) Math.ceil(ResourceUtil.convertDpToPixel(0.5f)), 0,getDefaultHeight() / 2f));
    }

    public static int getDefaultHeight() {
        return DimenUtil.dp(32F);
    }

    public void bind(WelleVex2TemplateData item, int position) {
        // A null entry returns early and leaves whatever the recycled chip showed last.
        if(item == null) {
            return;
        }

        titleView.setText(item.title);
        // Credit stays 0 unless the panel is ai_image and the entry type is PLAYFUL_VIDEO, both
        // compared ignoring case. Only then is the cost fetched from the credit manager.
        long credit = 0;
        if ("ai_image".equalsIgnoreCase(panelType) && "PLAYFUL_VIDEO".equalsIgnoreCase(item.type)) {
            credit = ASCreditManager.INSTANCE.getCreditCost("txtImageToSpecialEffects");
        }
        this.creditView.setCreditValue(credit);
        // Badge and arrow are exclusive: a cost of 5 shows the badge and hides the arrow, while 0
        // hides the badge and shows the arrow.
        this.iconView.setVisibility(credit > 0 ? GONE : VISIBLE);
        this.creditView.setVisibility(credit > 0 ? VISIBLE : GONE);
    }
}
