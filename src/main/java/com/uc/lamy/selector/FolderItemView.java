/*
 * Builds one folder row for the picker, with a 44dp square thumbnail on the left, the folder name
 * and count filling the middle, and a check icon on the right. bind fills the row for one folder
 * and setCurrentSelected marks whether it is the active folder. The child views are public, so
 * callers can reach them directly.
 */
package com.uc.lamy.selector;

import static app.image.ResourceUtils.dipToPx;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageOptions;
import app.image.ImageOptionsPresets;
import app.search.spi.ImageDisplayer;
import app.search.spi.ServiceRegistry;

import com.bririlin.browser.R;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

import app.image.ImageDisplayHelper;
import avatar.RemoteImageHelper;

/**
 * 文件夹UI
 */
public class FolderItemView extends LinearLayout {

    /**
     * Thumbnail edge in pixels, also passed to ImageDisplayHelper.displayImage as the size for
     * local thumbnails.
     */
    private static final int ICON_SIZE = dipToPx(44);
    private static final int PADDING = dipToPx(18);

    public TextView nameView;
    public ImageView thumbView;
    public ImageView checkView;

    public FolderItemView(Context context) {
        super(context);
        int paddingTop = dipToPx(8);
        int paddingBottom = dipToPx(8);
        setPadding(PADDING, paddingTop, PADDING, paddingBottom);

        thumbView = new ImageView(getContext());
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(ICON_SIZE, ICON_SIZE);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(thumbView, params);

        nameView = new TextView(getContext());
        // The size is converted to pixels first and set with COMPLEX_UNIT_PX, so it follows screen
        // density but not the user's font scale.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(16));
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the name take the width left between the thumbnail and the check icon, and
        // long names are cut with an ellipsis.
        params2.weight = 1;
        params2.leftMargin = dipToPx(16);
        params2.gravity = Gravity.CENTER_VERTICAL;
        addView(nameView, params2);

        checkView = new ImageView(getContext());
        checkView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_qk_edit_fold_selected);
        checkView.setImageDrawable(drawable);
        // Tints the selected icon white whatever its own colors are.
        checkView.setColorFilter(0xFFFFFFFF);
        LayoutParams params3 = new LayoutParams(dipToPx(24), dipToPx(24));
        params3.gravity = Gravity.CENTER_VERTICAL;
        addView(checkView, params3);
    }

    /**
     * image must not be null, since its remote flag is read unconditionally. For title "Camera"
     * and count 12 the text reads "Camera (12)", with the title in opaque white and the count in
     * white at 0x40 alpha, about a quarter opacity.
     */
    public void bind(Image image, String title, int count) {
        SpannableStringBuilder text = new SpannableStringBuilder();

        SpannableString titleText = new SpannableString(title + " ");
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFFFFFF);
        titleText.setSpan(span, 0, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.append(titleText);

        SpannableString countText = new SpannableString("(" + count + ")");
        ForegroundColorSpan span2 = new ForegroundColorSpan(0x40FFFFFF);
        countText.setSpan(span2, 0, countText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.append(countText);

        nameView.setText(text);
        // Resets the thumbnail before loading so a row that is bound again does not show its
        // previous picture while the new one loads.
        thumbView.setImageDrawable(new ColorDrawable(0x40FFFFFF));//placeholder color
        if (!(image instanceof Video)) {
            ImageOptions options = ImageOptionsPresets.DEFAULT;
            ImageDisplayer displayer = ServiceRegistry.getInstance().getImageDisplayer();
            if (displayer != null) {
                // For non-video items, cancels any pending display on this view before a new image
                // is requested.
                displayer.cancelDisplayTask(thumbView);
            }
        }
        // Remote items are loaded by URL; local ones are handed to ImageDisplayHelper with
        // ICON_SIZE.
        if (image.isRemote) {
            RemoteImageHelper.loadRemoteImage(thumbView.getContext(), thumbView, image.remoteUrl);
        } else {
            ImageDisplayHelper.displayImage(image, thumbView, ICON_SIZE);
        }
    }

    /**
     * Unselected rows hide the check with GONE and clear the background; selected rows show the
     * check over a translucent black background at 0x50 alpha.
     */
    public void setCurrentSelected(boolean selected) {
        checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
        setBackgroundColor(selected ? 0x50000000 : 0x00000000);
    }
}
