/*
 * Sets up a dashed-frame capture step for the front of a bank card. The constructor fills one
 * ScanStepViewConfig and passes it to bindConfig. It then loads a hint image once, and onDraw
 * paints that image over the base drawing on every frame.
 */
package com.alrivik.feature.study.main.license.view.bankcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 银行卡正面
 */
public class ScanStepBankCard1View extends ScanStepDashRectView {
    /**
     * Loaded once in the constructor and reused by every onDraw call instead of being read again
     * per frame.
     */
    private Bitmap tipBitmap;
    public ScanStepBankCard1View(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        bindConfig.text = "\u8bf7\u62cd\u6444\u94f6\u884c\u5361\u6b63\u9762";
        bindConfig.ratio = 1.5873786f;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(100f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = 0;
        bindConfig(bindConfig);

        tipBitmap = ResourceUtil.loadBitmap("bank_card_number_tips.png");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called after super.onDraw so the hint image lands on top of whatever the base class
        // painted; the four fractions go to drawBitmapInRect as they are.
        drawBitmapInRect(canvas, tipBitmap, 0.10703364f, 0.7330097f, 0.7859327f, 0.097087376f);
    }
}
