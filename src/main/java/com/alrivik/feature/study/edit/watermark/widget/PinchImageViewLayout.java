/*
 * One pager page: a zoomable PinchImageView, a loading overlay on top of it, and a label near the
 * bottom of the image with a check icon and text on a translucent rounded background. The page
 * model drives it through live data. The enabled flag shows or hides the overlay, a text change
 * starts a bitmap load, and the click event sets the icon. A tap on the label toggles that click
 * event. The owning pager calls showImage and hideImage to move the page between two states.
 * Loading runs only while the page is about to show. It looks the text up as a cache key, decodes
 * the bitmap in the background, and on the main thread sets it and positions the label.
 */
package com.alrivik.feature.study.edit.watermark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.result.imagebg.PinchImageView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.viewmodel.PanelViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observable;

@SuppressLint("ViewConstructor")
public class PinchImageViewLayout extends FrameLayout {
    private final PinchImageView imageView;
    private final CameraLoadingView loadingView;

    private final String loadingText;
    private final PanelViewModel item;
    private ImageView checkIcon;
    private LinearLayout labelLayout;

    /**
     * Starts as IDEAL, in which loadData does nothing. showImage and hideImage switch between
     * WILL_SHOW_SOON and WILL_NOT_SHOW_FOR_A_WHILE, and only the first lets a load start or its
     * result be applied.
     */
    private State state = State.IDEAL;
    /**
     * The load in flight, if any. It is disposed before a new load starts and when the image is
     * hidden, so a stale result cannot arrive.
     */
    private Disposable loadDisposable;

    public PinchImageViewLayout(@NonNull Context context, PanelViewModel item, int position, String loadingText) {
        super(context);
        this.loadingText = loadingText;
        this.item = item;
        imageView = new PinchImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);

        loadingView = new CameraLoadingView(context);
        loadingView.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(loadingView, lp);

        labelLayout = new LinearLayout(context);
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);

        checkIcon = new ImageView(context);
        // Sets the starting icon from the click event's current value. Only Boolean.TRUE counts as
        // selected, so null shows the unselected icon.
        checkIcon.setImageResource(item.getClickEvent().getCurrentValue() == Boolean.TRUE ? R.drawable.icon_select : R.drawable.icon_unselect);

        int density = ResourceUtil.density;
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        lp2.gravity = Gravity.CENTER_VERTICAL;
        labelLayout.addView(checkIcon, lp2);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.WHITE);
        textView.setText(ResourceUtil.getString(R.string.PinchImageViewLayout_1b4c6a4a));
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = DimenUtil.dpToPx(6.0f);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        labelLayout.addView(textView, lp2);

        // Wrap-content label pinned to the top and centered horizontally. Its top margin is set
        // later from the image bounds.
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER_HORIZONTAL;
        addView(labelLayout, lp3);

        labelLayout.setPadding(DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(8.0f));
        int radius = DimenUtil.dpToPx(6.0f);
        // Rounds all four corners with a 6 dp radius over black at 60 percent alpha.
        labelLayout.setBackground(ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ColorUtil.withAlpha(0.6f, Color.BLACK)));
        // The page at position 1 never shows the label.
        if (position == 1) {
            labelLayout.setVisibility(GONE);
        }
        item.getEnabledLiveData().observe(item.getOwner(), enabled -> {
            final CameraLoadingView loadingView = this.loadingView;
            // While enabled, the overlay shows the loading text and is clickable, so taps land on
            // it and not on the image underneath. When not enabled, the overlay is hidden and its
            // text cleared.
            if (enabled == Boolean.TRUE) {
                loadingView.setLoadingText(loadingText);
                loadingView.show();
                loadingView.setClickable(true);
            } else {
                loadingView.hide();
                loadingView.setLoadingText(null);
            }
        });
        // The new value is ignored. loadData reads item.getText() itself and does nothing unless
        // the page is in WILL_SHOW_SOON.
        item.getTextLiveData().observe(item.getOwner(), imageUrl -> {
            loadData();
        });
        // Keeps the icon in step with every later click value.
        item.getClickEvent().observeValue(item.getOwner(), pressed -> checkIcon.setImageResource(pressed == Boolean.TRUE ? R.drawable.icon_select : R.drawable.icon_unselect));
        labelLayout.setOnClickListener(v -> {
            final boolean currentState = item.getClickEvent().getCurrentValue() == Boolean.TRUE;
            // Emits the inverse of the current value. TRUE becomes false, while FALSE or null
            // becomes true.
            item.getClickEvent().emit(!currentState);
        });
    }

    /**
     * Runs only in WILL_SHOW_SOON with a non-null url. The cache lookup, content extraction and
     * decode run on the background executor, and the result is delivered on the main thread.
     * Errors are swallowed, leaving the current image as it is.
     */
    private void loadData() {
        String url = item.getText();
        if (state != State.WILL_SHOW_SOON || url == null) {
            return;
        }
        // Cancels the previous load so only the newest url's bitmap can be applied.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        loadDisposable = Observable.just(url)
                .map(key -> CacheManager.getInstance().getCacher().get(key))
                .map(PaintingsGroupView::getCacheContent)
                .map(CameraBitmapUtils::decodeBitmap)
                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bmp -> {
                    // 回调的时候判断，如果在接收切换期间已经切换显示，或者固定状态，就直接丢弃掉
                    if (state != State.WILL_SHOW_SOON) {
                        return;
                    }

                    imageView.setImageBitmap(bmp);
                    RectF bounds = new RectF();
                    bounds.setEmpty();
                    // If the image view is not ready, bounds stays empty with bottom 0, and the
                    // label's top margin becomes minus 45 dp.
                    if (imageView.isReady()) {
                        // bounds of the drawable after the current image transform
                        Matrix matrix = PinchImageView.MatrixPool.obtain();
                        imageView.getCurrentImageMatrix(matrix);
                        bounds.set(0.0f, 0.0f, imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight());
                        // Maps the drawable's intrinsic rectangle through the current transform to
                        // get where the image actually sits in the view.
                        matrix.mapRect(bounds);
                        // Returns the borrowed matrix to the pool once the bounds are mapped.
                        PinchImageView.MatrixPool.recycle(matrix);
                    }
                    LayoutParams params = (LayoutParams) labelLayout.getLayoutParams();
                    float bottom = bounds.bottom;
                    int density = ResourceUtil.density;
                    // Places the label 45 dp above the image's bottom edge. If the bottom is at
                    // 1200 px and 45 dp is 135 px, the top margin is 1065.
                    params.topMargin = (int) (bottom - DimenUtil.dpToPx(45.0f));
                    labelLayout.setLayoutParams(params);
                }, throwable -> {
                });
    }

    /**
     * Delegates to the image view, so a parent that asks this page, such as the pager, gets the
     * zoomed image's answer about whether it can still pan.
     */
    @Override
    public boolean canScrollHorizontally(int scrollerDistance) {
        return imageView.canScrollHorizontally(scrollerDistance);
    }

    @Override
    public boolean canScrollVertically(int scrollerDistance) {
        return imageView.canScrollVertically(scrollerDistance);
    }

    @NonNull
    public PinchImageView getActualView() {
        return imageView;
    }

    /**
     * Does nothing if the page is already in this state. The drawable is detached from the view
     * before its bitmap is recycled, so the view is never left drawing a recycled bitmap. Any load
     * in flight is then cancelled.
     */
    public void hideImage() {
        if (state == State.WILL_NOT_SHOW_FOR_A_WHILE) {
            return;
        }
        state = State.WILL_NOT_SHOW_FOR_A_WHILE;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable b = (BitmapDrawable) imageView.getDrawable();
            imageView.setImageDrawable(null);
            if (b != null) {
                Bitmap bitmap = b.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * Does nothing if the page is already in this state. Otherwise the state changes first,
     * because loadData checks it.
     */
    public void showImage() {
        if (state == State.WILL_SHOW_SOON) {
            return;
        }
        state = State.WILL_SHOW_SOON;
        loadData();
    }

    public void setBitmapBoundListener(BitmapBoundListener bitmapBoundListener) {
    }

    public interface BitmapBoundListener {}

    private enum State {
        // 理想状态，什么都不做
        IDEAL,
        // 接下来会显示
        WILL_SHOW_SOON,
        // 接下来不再显视
        WILL_NOT_SHOW_FOR_A_WHILE,
    }
}
