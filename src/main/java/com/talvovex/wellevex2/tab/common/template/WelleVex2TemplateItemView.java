/*
 * Draws one pill-shaped template chip: an optional icon, a single-line title, a credit badge and
 * an arrow laid out horizontally inside a rounded container. bind decides which of these show and
 * picks the outline color from the template data and the type passed to the constructor. For
 * go-edit items, dispatchDraw recolors everything the children draw using the paint whose shader
 * onSizeChanged builds for the current width.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvovex.wellevex2.tab.common.WelleVex2CreditView;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

class WelleVex2TemplateItemView extends FrameLayout {
    private LinearLayout contentLayout;
    private ImageView iconView;
    private TextView titleView;
    private ImageView arrowView;
    private WelleVex2CreditView creditView;

    private String templateType;
    private Paint overlayPaint;
    private WelleVex2TemplateData templateData;

    public WelleVex2TemplateItemView(Context context, String templateType) {
        super(context);
        this.templateType = templateType;

        // SRC_IN keeps the destination alpha and takes the source color, so drawing this paint
        // over the children's layer recolors only the pixels they already painted.
        overlayPaint = new Paint();
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        contentLayout = new LinearLayout(getContext());
        contentLayout.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(12), 0);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        // Content width wraps its children while height is fixed at the default 32 dp.
        addView(contentLayout, LayoutParams.WRAP_CONTENT, getDefaultHeight());

        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams.rightMargin = DimenUtil.dpToPx(2);
        contentLayout.addView(iconView, layoutParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        // Long titles stay on one line, capped near 20 ems and ended with an ellipsis.
        titleView.setMaxEms(20);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(2);
        contentLayout.addView(titleView, layoutParams);


        creditView = new WelleVex2CreditView(getContext());
        creditView.applyLayout(DimenUtil.dpToPx(12), DimenUtil.dpToPx(11), DimenUtil.dpToPx(2));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(4);
        contentLayout.addView(creditView, layoutParams);


        arrowView = new ImageView(getContext());
        layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams.leftMargin = DimenUtil.dpToPx(4);
        contentLayout.addView(arrowView, layoutParams);

        iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_ai_gen_retouch_icon));
        titleView.setTextColor(ResourceUtil.getColor("Default_Black100"));
        arrowView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_next_arrow_16, "Default_Black100"));
        // A radius of half the height gives fully rounded ends: a 32 dp height gives a 16 dp
        // radius.
        int radius = getDefaultHeight()/2;
        setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Panel_Bg_White")));
    }

    public static int getDefaultHeight() {
        return DimenUtil.dpToPx(32);
    }

    /**
     * A null argument returns early and leaves the previous binding in place, including the
     * templateData that dispatchDraw reads.
     */
    public void bind(WelleVex2TemplateData templateData, int position) {

        if (templateData == null) {
            return;
        }

        this.templateData = templateData;

        iconView.setVisibility(templateData.isGoEditItem ? VISIBLE : GONE);
        titleView.setText(templateData.title);
        long creditPrice = 0;
        // A price is looked up only for "ai_pic" chips whose data type is PLAYFUL_VIDEO, both
        // compared ignoring case; every other case keeps 0.
        if ("ai_pic".equalsIgnoreCase(templateType)) {
            if ("PLAYFUL_VIDEO".equalsIgnoreCase(templateData.type)) {
                creditPrice = ASCreditManager.INSTANCE.getCreditPrice("txtImageToSpecialEffects");
            }
        }

        creditView.setCreditValue(creditPrice);
        // The arrow shows only when there is no price and the item is not go-edit, while the
        // credit badge shows for any positive price. A go-edit item with price 0 therefore shows
        // only the icon and title.
        arrowView.setVisibility(creditPrice <= 0 && !this.templateData.isGoEditItem ? VISIBLE : GONE);
        creditView.setVisibility(creditPrice > 0 ? VISIBLE : GONE);
        int bgColor = this.templateData != null && this.templateData.isGoEditItem
                ? ResourceUtil.getAlphaColor(Color.BLACK, 0.15f)
                : ResourceUtil.getColor("Default_Black10");

        // The width is 0.5 dp rounded up to whole pixels: at density 3 that is 1.5, giving 2 px;
        // at density 1 it is 0.5, giving 1 px.
        contentLayout.setBackground(ResourceUtil.createStrokeRoundDrawable(
                bgColor,
                (int) Math.ceil(ResourceUtil.convertDipToPixels(1f / 2f)),
                Color.TRANSPARENT,
                getDefaultHeight() / 2f)
        );
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Plain items draw normally; the offscreen layer is needed only for go-edit items.
        if (templateData == null || !templateData.isGoEditItem) {
            super.dispatchDraw(canvas);
            return;
        }
        // 保存图层
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // 绘制原始内容
        super.dispatchDraw(canvas);

        // 设置遮罩区域
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

        // 恢复图层
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient spans 0 to w, so it is rebuilt only when the width changes; both stops use
        // the same color, giving a uniform tint across the width.
        if (w != oldw) {
            LinearGradient shader = new LinearGradient(
                    0, 0, w, 0,
                    new int[]{0xff10b3f9, 0xff10b3f9},
                    new float[]{0f, 1.0f},
                    Shader.TileMode.CLAMP
            );
            overlayPaint.setShader(shader);
        }
    }
}
