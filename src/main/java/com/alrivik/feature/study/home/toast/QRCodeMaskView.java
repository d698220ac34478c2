/*
 * Square image view drawn over each detected code: a code icon, padded inside a rounded background
 * with a white border. The corner radius follows the measured width, and every theme change or
 * radius change rebuilds both drawables with the current radius.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedCornerDrawable;

import app.sysinfo.DimenUtil;

public class QRCodeMaskView extends AppCompatImageView implements ThemeChangeListener {

    /**
     * Only a starting value: the first measure with a nonzero width replaces it with a quarter of
     * that width.
     */
    private int cornerRadius = DimenUtil.dpToPx(12);

    public QRCodeMaskView(Context context) {
        super(context);
        onThemeChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() != 0) {
            // Insets the icon by 21% of the width on every side; for example, a 48px width gives
            // 10px of padding.
            int paddingValue = (int) (getMeasuredWidth() * 0.21f);
            setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            // The background is rebuilt only when the radius actually changes, so repeated
            // measures at the same width reuse the current drawables.
            if (cornerRadius != getMeasuredWidth() / 4) {
                cornerRadius = getMeasuredWidth() / 4;
                onThemeChanged();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Both drawables are fetched again, so theme resources and the current cornerRadius take
        // effect together.
        setImageDrawable(ResourceUtil.getDrawable(R.drawable.camera_rt_qr_code_icon));
        RoundedCornerDrawable bd = (RoundedCornerDrawable) RoundedCornerDrawable.create(ResourceUtil.getDrawableByName("qrcode_mask_bg.png"));
        bd.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        bd.setBorderWidth(DimenUtil.dpToPx(2));
        bd.setBorderColor(ColorStateList.valueOf(Color.WHITE));
        setBackgroundDrawable(bd);
    }
}
