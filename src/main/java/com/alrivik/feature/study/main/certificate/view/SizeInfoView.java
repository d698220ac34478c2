/*
 * Shows a photo size's details: its name, physical size, pixel size, dpi, size label, optional
 * limit text and a row of color dots for the allowed background colors. setSizeInfo with id 9999
 * sets a fixed name, hides every other field and shrinks the view to 40dp high. Any other id
 * expands the view again and fills each field from the model's SizeInfo. Showing or hiding the
 * details rewrites this view's own layout params, so it must already have a parent before
 * setSizeInfo is called.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateColors;
import com.alrivik.ui.widget.ColorDotDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

import java.util.List;
import java.util.Locale;

public class SizeInfoView extends FrameLayout {

    private TextView sizeNameText;
    private LinearLayout colorContainer;
    private TextView colorLabelText;
    private TextView realSizeText;
    private TextView pixelText;
    private TextView densityText;
    private TextView sizeLimitText;
    private TextView limitText;
    private TextView otherText;

    public SizeInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SizeInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_certificate_size_info, this, true);
        sizeNameText = findViewById(R.id.tv_size_name);
        colorContainer = findViewById(R.id.ll_bg_color);
        realSizeText = findViewById(R.id.tv_real_size);
        pixelText = findViewById(R.id.tv_pix);
        densityText = findViewById(R.id.tv_density);
        sizeLimitText = findViewById(R.id.tv_size_limit);
        colorLabelText = findViewById(R.id.tv_bg_color);
        limitText = findViewById(R.id.tv_limit);
        otherText = findViewById(R.id.tv_other);
    }

    private void setLimitVisible(boolean visible) {
        // The limit text and the "other" text are always shown or hidden together.
        otherText.setVisibility(visible ? VISIBLE : GONE);
        limitText.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setDetailsVisible(boolean visible) {
        realSizeText.setVisibility(visible ? VISIBLE : GONE);
        pixelText.setVisibility(visible ? VISIBLE : GONE);
        densityText.setVisibility(visible ? VISIBLE : GONE);
        sizeLimitText.setVisibility(visible ? VISIBLE : GONE);
        colorLabelText.setVisibility(visible ? VISIBLE : GONE);
        colorContainer.setVisibility(visible ? VISIBLE : GONE);
        // getLayoutParams is null until the view has been added to a parent, and this line would
        // then throw.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int height;
        if (visible) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int densityDpi = ResourceUtil.densityDpi;
            height = DimenUtil.dpToPx(40);
        }
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void applyTextColor() {
        // One dark color is used for every text view; the color dots are left unchanged.
        int color = Color.parseColor("#ff222222");
        sizeNameText.setTextColor(color);
        realSizeText.setTextColor(color);
        pixelText.setTextColor(color);
        densityText.setTextColor(color);
        sizeLimitText.setTextColor(color);
        limitText.setTextColor(color);
        otherText.setTextColor(color);
        colorLabelText.setTextColor(color);
    }

    public void setSizeInfo(PhotoSizeModel sizeModel) {
        if (sizeModel == null) {
            return;
        }
        // 9999 marks the size shown with the fixed string and collapsed layout; nothing from its
        // SizeInfo is read.
        if (sizeModel.getSizeId() == 9999) {
            sizeNameText.setText(ResourceUtil.getString(R.string.SizeInfoView_bcbc1b44));
            setLimitVisible(false);
            setDetailsVisible(false);
            return;
        }
        // Expands before filling the fields, because an earlier 9999 call may have collapsed the
        // view.
        setDetailsVisible(true);
        SizeInfo sizeInfo = sizeModel.getSizeInfo();
        sizeNameText.setText(sizeInfo.getSizeName());
        // Locale.CHINESE fixes how the numbers are formatted here, while the dpi line below uses
        // the default locale.
        realSizeText.setText(String.format(Locale.CHINESE, ResourceUtil.getString(R.string.SizeInfoView_a19240a1),
                sizeInfo.getWidth(), sizeInfo.getHeight()));
        pixelText.setText(String.format(Locale.CHINESE, ResourceUtil.getString(R.string.SizeInfoView_41677108),
                sizeInfo.getPxWidth(), sizeInfo.getPxHeight()));
        densityText.setText(String.format(ResourceUtil.getString(R.string.SizeInfoView_cb4afae7), sizeInfo.getDpi()));
        sizeLimitText.setText(String.format(Locale.CHINESE, ResourceUtil.getString(R.string.SizeInfoView_730d1d2d), sizeModel.getSizeLabel()));
        String limitDesc = sizeInfo.getLimit();
        // A null or empty limit hides both the limit and the "other" text.
        if (!TextUtils.isEmpty(limitDesc)) {
            setLimitVisible(true);
            limitText.setText(limitDesc);
        } else {
            setLimitVisible(false);
        }
        List<Integer> colorList = CertificateColors.colorListFromNames(sizeInfo.getColorList());
        // Existing dots are removed first, so repeated calls do not add more dots.
        colorContainer.removeAllViews();
        for (int i = 0; i < colorList.size(); i++) {
            Integer color = colorList.get(i);
            View child = new ImageView(getContext());
            ColorDotDrawable drawable = new ColorDotDrawable();
            drawable.setDotColor(color);
            child.setBackground(drawable);
            // Each dot is 12dp square, with an 8dp gap before each one after the first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
            if (i != 0) {
                params.setMarginStart(DimenUtil.dpToPx(8));
            }
            colorContainer.addView(child, params);
        }
    }

    /**
     * Overwrites the name line; SizeInfoMenuView calls this after setSizeInfo to replace the size
     * name with its heading.
     */
    public void setTitle(String title) {
        sizeNameText.setText(title);
    }
}
