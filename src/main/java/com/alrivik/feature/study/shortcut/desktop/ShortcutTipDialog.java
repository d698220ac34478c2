/*
 * Confirmation dialog built from a DownloadMeltabexAppCmsModel, with a title row, a gray subtitle,
 * a 204dp image loaded from the model's URL and a yes/no button pair. The yes button sends 1 and
 * the no button sends 0 to the callback, then each dismisses the dialog. The callback is read at
 * tap time, so setCallback may be called after construction.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.uc.widget.RoundCornerImageView;
import com.alrivik.ui.prodialog.BaseProDialog;

import imageloader.ImageLoader;
import app.sysinfo.DimenUtil;

class ShortcutTipDialog extends BaseProDialog {

    /**
     * Private to this dialog and called only by the two button listeners, with 1 for yes and 0 for
     * no.
     */
    private ValueCallback<Integer> callback;

    public void setCallback(ValueCallback<Integer> callback) {
        this.callback = callback;
    }

    public ShortcutTipDialog(Context context, DownloadMeltabexAppCmsModel cmsModel) {
        super(context);
        String title = cmsModel.title;
        String subTitle = cmsModel.subTitle;
        addNewRow().addTitle(title);

        TextView textView = new TextView(context);
        textView.setText(subTitle);
        // The subtitle is 12dp gray text, inset 20dp on both sides with an 8dp gap below the
        // title.
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = DimenUtil.dpToPx(20.0f);
        params1.rightMargin = DimenUtil.dpToPx(20.0f);
        params1.topMargin = DimenUtil.dpToPx(8.0f);
        addNewRow(LinearLayout.VERTICAL, params1).addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RoundCornerImageView imageView = new RoundCornerImageView(context);
        // The corner radius can only be applied once the image has a real size, so
        // RoundCornerLayoutListener waits for layout before setting it.
        imageView.addOnLayoutChangeListener(new RoundCornerLayoutListener(this, imageView));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(204));
        params2.leftMargin = DimenUtil.dpToPx(20.0f);
        params2.rightMargin = DimenUtil.dpToPx(20.0f);
        params2.topMargin = DimenUtil.dpToPx(16.0f);
        addNewRow(LinearLayout.VERTICAL, params2).addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The model's rightText labels the yes button and leftText labels the no button.
        addNewRow().addYesNoButton(cmsModel.rightText, cmsModel.leftText);
        getYesButton().setOnClickListener(v -> {
            if (callback != null) {
                callback.onReceiveValue(1);
            }
            dismiss();
        });

        getNoButton().setOnClickListener(v -> {
            if (callback != null) {
                callback.onReceiveValue(0);
            }
            dismiss();
        });

        // Touching outside closes the dialog without running either button listener, so the
        // callback receives no value in that case.
        setCanceledOnTouchOutside(true);
        setYesButtonTextColor(Color.WHITE);
        setYesButtonBackground(0xFF0D53FF, 0xFF0D53FF);
        // The image skips Glide's disk cache; centerCrop here matches the view's CENTER_CROP scale
        // type.
        ImageLoader.with(imageView)
                .asBitmap()
                .centerCrop()
                .load(cmsModel.imgResUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Matches the 20dp side margins of the subtitle and image rows so the title lines up with
     * them.
     */
    @Override
    protected int getTitleLeftPadding() {
        return DimenUtil.dpToPx(20.0f);
    }
}
