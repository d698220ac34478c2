/*
 * Draws one grid cell: a center-cropped thumbnail with a check badge in its top-right corner, and
 * the item's index label below it. bindView loads the thumbnail asynchronously and sets the label
 * and badge straight away from the item's current fields. The path stored as the image's tag ties
 * each pending decode to the item the view currently shows.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import ui.drawable.ShapeDrawables;

import app.sysinfo.DimenUtil;

class PdfImagePickItemView extends LinearLayout {

    private ImageView imageView;
    private FrameLayout checkContainer;
    private ImageView checkIcon;
    private TextView indexText;

    public PdfImagePickItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        // Sets 10 dp side margins and a 14 dp bottom margin, so neighbouring cells in the grid
        // keep a gap between them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(10);
        params.rightMargin = DimenUtil.dpToPx(10);
        params.bottomMargin = DimenUtil.dpToPx(14);
        setLayoutParams(params);
        Context ctx = getContext();
        FrameLayout imagePick = new FrameLayout(ctx);
        imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is a fixed 224 dp tall, whatever the image's own size.
        imagePick.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(224)));
        checkContainer = new FrameLayout(ctx);
        checkIcon = new ImageView(ctx);
        checkIcon.setImageResource(R.drawable.icon_pick_selected_confirm);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16));
        iconParams.gravity = Gravity.CENTER;
        checkContainer.addView(checkIcon, iconParams);
        // The badge is a 20 dp square inset 10 dp from the top-right corner, with a 16 dp check
        // icon centered inside it.
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(20),
                DimenUtil.dpToPx(20));
        params.gravity = Gravity.TOP | Gravity.END;
        params.topMargin = DimenUtil.dpToPx(10);
        params.rightMargin = DimenUtil.dpToPx(10);
        imagePick.addView(checkContainer, params);
        addView(imagePick);
        indexText = new TextView(ctx);
        indexText.setTextSize(14);
        indexText.setTextColor(Color.parseColor("#222222"));
        indexText.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.topMargin = DimenUtil.dpToPx(5);
        addView(indexText, textParams);
    }

    public void bindView(PickImageItem item) {
        // The tag is set before the load starts, so a later bind of this recycled view to another
        // path overwrites it.
        imageView.setTag(item.getPath());
        // Decoding runs on ThreadManager's executor with 224 dp passed as the size, and the result
        // is delivered on the main thread.
        Observable.just(item.getPath())
                .map(path -> CameraBitmapUtils.decodeBitmapFile(path,
                        DimenUtil.dpToPx(224),
                        false))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Drops a bitmap that finishes after the view was rebound to a different path,
                    // so a stale image never replaces the current one.
                    if (imageView.getTag() != null && imageView.getTag().equals(item.getPath())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, throwable -> {
                    // A file that cannot be decoded leaves the thumbnail as it is.
                });
        indexText.setText(String.valueOf(item.getIndex()));
        // A selected item shows the check icon on a filled rounded shape; an unselected item hides
        // the icon and shows a stroked, white-filled shape instead.
        if (item.isSelected()) {
            checkIcon.setVisibility(View.VISIBLE);
            checkContainer.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 10));
        } else {
            checkIcon.setVisibility(View.GONE);
            checkContainer.setBackground(ShapeDrawables.createStrokedShape(Color.parseColor("#26000000"),
                    Color.WHITE,
                    1,
                    10));
        }
    }
}
