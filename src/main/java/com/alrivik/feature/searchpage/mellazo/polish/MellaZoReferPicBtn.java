/*
 * Builds a small button row in code, an icon followed by a bold caption, centered vertically.
 * Every constructor ends in initViews, so the children exist whether the view is inflated from XML
 * or created directly. The icon receives no drawable here.
 */
package com.alrivik.feature.searchpage.mellazo.polish;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cms.PelreTo;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class MellaZoReferPicBtn extends LinearLayout {

    private ImageView icon;
    private TextView label;

    public MellaZoReferPicBtn(Context context) {
        super(context);
        initViews();
    }

    public MellaZoReferPicBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MellaZoReferPicBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MellaZoReferPicBtn(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        int cachedValue = ResourceUtil.sCachedValue;

        // Keeps the row at least 28dp tall, taller than the 24dp icon alone would make it.
        setMinimumHeight(DimenUtil.dpToPx(28f));

        icon = new ImageView(getContext());
        LayoutParams iconLp = new LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        iconLp.leftMargin = DimenUtil.dpToPx(3f);
        addView(icon, iconLp);

        label = new TextView(getContext());
        // DIP units keep the caption at 12dp regardless of the user's font scale setting.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        TextPaint paint = label.getPaint();
        // Fake bold thickens the glyphs through the paint rather than switching to a bold
        // typeface.
        paint.setFakeBoldText(true);
        // The caption is read from the cms_ai_pic_upload_btn_title config key, with the second
        // argument as its default text.
        String hint = PelreTo.getString("cms_ai_pic_upload_btn_title", "上传参考图");
        label.setText(hint);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DimenUtil.dpToPx(10f);
        addView(label, params);

    }
}
