/*
 * Builds a horizontal bar of white rounded buttons of equal width. A WeChat button comes first,
 * then a 7 dp gap, then a second button chosen by type: PDF for 0, image for 1, file storage for
 * 2. Every button uses this bar as its View click listener, and onClick tells them apart by
 * identity and forwards to the OnBarClickListener set through the overloaded setOnClickListener.
 * The visibility setters hide or show one button together with the shared divider.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * Description: 一个水平横向LinearLayout，两个按钮，支持选择导入文件或者图片
 */
@SuppressLint("ViewConstructor")
public class ImportBarWithTwoBtnView extends LinearLayout implements View.OnClickListener {

    private FrameLayout wechatBtn; // 微信
    private FrameLayout firstBtn; // 第一个位置的按钮
    private FrameLayout lastBtn; // 最后位置的按钮
    /**
     * A plain spacer with no background of its own, so the bar colour shows through; several
     * visibility setters hide it.
     */
    private View divider;
    private FrameLayout fileBtn; // 文件按钮
    private FrameLayout imageBtn; // 图片按钮
    private FrameLayout pdfBtn; // pdf按钮
    private OnBarClickListener listener;

    /**
     * Any type other than 0, 1 or 2 builds only the WeChat button and the divider.
     */
    public ImportBarWithTwoBtnView(Context context, int type) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xfff4f5fa);
        wechatBtn = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_459ae160), R.drawable.q_file_picker_wechat);
        // Zero width with weight 1 gives the WeChat button and the second button equal shares of
        // the space left after the 7 dp divider.
        LayoutParams params = new LayoutParams(0, DimenUtil.dpToPx(54.0F));
        params.weight = 1;
        addView(wechatBtn, params);
        firstBtn = wechatBtn;
        divider = new View(getContext());
        addView(divider, new LayoutParams(DimenUtil.dpToPx(7.0F), DimenUtil.dpToPx(54.0F)));

        // This PDF button repeats createButton's layout inline, because its icon is loaded by name
        // through getDrawableByName, while createButton takes a drawable resource id.
        if (type == 0) {
            String fileText = ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_e3c9a545);
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6.0F), Color.WHITE));
            LinearLayout btnContainer = new LinearLayout(getContext());
            btnContainer.setOrientation(LinearLayout.HORIZONTAL);
            btnContainer.setGravity(Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER;
            frameLayout.addView(btnContainer, p);
            ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(ResourceUtil.getDrawableByName("fileicon_pdf.png"));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(28.0F), DimenUtil.dpToPx(28.0F));
            btnContainer.addView(iconView, iconParams);

            TextView fileTextView = new TextView(getContext());
            fileTextView.setText(fileText);
            fileTextView.setTextColor(Color.parseColor("#222222"));
            fileTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            fileTextView.setTypeface(Typeface.DEFAULT_BOLD);
            fileTextView.setGravity(Gravity.CENTER);
            fileTextView.setPadding(DimenUtil.dpToPx(8.0F), 0, 0, 0);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnContainer.addView(fileTextView, tvParams);
            frameLayout.setOnClickListener(this);
            pdfBtn = frameLayout;
            params = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(54.0F));
            params.weight = 1;
            addView(pdfBtn, params);
            lastBtn = pdfBtn;
        } else if (type == 1) {
            String imageText = ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_0b84ae77);
            imageBtn = createButton(imageText, R.drawable.q_file_picker_image);
            params = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(54.0F));
            params.weight = 1;
            addView(imageBtn, params);
            lastBtn = imageBtn;
        } else if (type == 2) {
            String fileText = ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_a623354a);
            fileBtn = createButton(fileText, R.drawable.q_file_picker_file_storage);
            params = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(54.0F));
            params.weight = 1;
            addView(fileBtn, params);
            lastBtn = fileBtn;
        }
    }

    /**
     * 创建一个按钮
     */
    private FrameLayout createButton(String text, @DrawableRes int icon) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        int scale = ResourceUtil.scale;
        frameLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6.0F), Color.WHITE));
        LinearLayout btnContainer = new LinearLayout(getContext());
        btnContainer.setOrientation(LinearLayout.HORIZONTAL);
        btnContainer.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        frameLayout.addView(btnContainer, p);
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(icon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(28.0F), DimenUtil.dpToPx(28.0F));
        btnContainer.addView(iconView, iconParams);
        TextView fileTextView = new TextView(getContext());
        fileTextView.setText(text);
        fileTextView.setTextColor(Color.parseColor("#222222"));
        fileTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        fileTextView.setTypeface(Typeface.DEFAULT_BOLD);
        fileTextView.setGravity(Gravity.CENTER);
        fileTextView.setPadding(DimenUtil.dpToPx(8.0F), 0, 0, 0);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnContainer.addView(fileTextView, tvParams);
        frameLayout.setOnClickListener(this);
        return frameLayout;
    }

    /**
     * Each setter returns at once if its button was not built. For example, setFileBtnVisible does
     * nothing unless type was 2. Otherwise, the divider follows the button's visibility.
     */
    public void setFileBtnVisible(boolean visible) {
        if (fileBtn == null) {
            return;
        }
        if (visible) {
            fileBtn.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            fileBtn.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    public void setImageBtnVisible(boolean visible) {
        if (imageBtn == null) {
            return;
        }
        if (visible) {
            imageBtn.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            imageBtn.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    public void setPdfBtnVisible(boolean visible) {
        if (pdfBtn == null) {
            return;
        }
        if (visible) {
            pdfBtn.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            pdfBtn.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    /**
     * Showing the WeChat button leaves the divider as it was; hiding it also hides the divider.
     */
    public void setWechatBtnVisible(boolean visible) {
        if (wechatBtn == null) {
            return;
        }
        if (visible) {
            wechatBtn.setVisibility(VISIBLE);
        } else {
            wechatBtn.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == wechatBtn) {
            listener.onWechatClick();
        } else  if (v == pdfBtn) {
            listener.onPdfClick();
        } else if (v == imageBtn) {
            listener.onImageClick();
        } else if (v == fileBtn) {
            listener.onFileStorageClick();
        }
    }

    /**
     * This overloads the View method with a different parameter type; it only stores the bar
     * listener and does not change the bar's own View click handling.
     */
    public void setOnClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }


    /**
     * One callback per button. For any single bar, only onWechatClick and the callback matching
     * its type can fire.
     */
    public interface OnBarClickListener {

        void onWechatClick(); // 微信点击

        void onPdfClick();

        void onImageClick();

        void onFileStorageClick();
    }

}
