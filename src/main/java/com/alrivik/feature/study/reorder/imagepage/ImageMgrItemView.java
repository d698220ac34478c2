/*
 * A grid cell that shows a page thumbnail, its 1-based page number and a round selection badge.
 * bind refreshes the index, item and badge on every call. It reloads the image only when asked to.
 * The image is decoded on a background executor through RxJava while a loading overlay is shown.
 * The image view's tag holds the most recently requested path, so a decode that finishes after the
 * cell has been rebound is discarded. A tap reports the last bound index and item to the listener.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.reorder.SortItem;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import io.reactivex.Observable;
import ui.imagepage.OnPageActionListener;

import com.alrivik.feature.study.edit.view.WindowLoadingView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import org.jetbrains.annotations.NotNull;

public class ImageMgrItemView extends FrameLayout {

    private TextView indexText;

    protected ImageView imageView;

    protected WindowLoadingView loadingView;

    private FrameLayout selectBox;

    private ImageView checkIcon;

    /**
     * Item last passed to bind; the click listener reports it together with index.
     */
    private SortItem item;
    private int index;

    /**
     * Path whose bitmap is actually on screen; it is null while a load is in flight or after one
     * failed.
     */
    private String currentPath;

    private OnPageActionListener itemListener;

    public ImageMgrItemView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        imageView = new ImageView(context);
        // The image is 224dp tall and leaves a 40dp bottom margin for the index text; the cell is
        // 264dp in total (224 + 40).
        LayoutParams imgParam = new LayoutParams(DimenUtil.dpToPx(158), DimenUtil.dpToPx(224));
        imgParam.gravity = Gravity.TOP;
        imgParam.bottomMargin = DimenUtil.dpToPx(40);
        addView(imageView, imgParam);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        selectBox = new FrameLayout(context);
        LayoutParams selectBoxParam = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        selectBoxParam.gravity = Gravity.TOP |  Gravity.RIGHT;
        selectBoxParam.topMargin = DimenUtil.dpToPx(10);
        selectBoxParam.rightMargin = DimenUtil.dpToPx(10);
        addView(selectBox, selectBoxParam);

        checkIcon = new ImageView(context);
        LayoutParams checkParams = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        checkParams.gravity = Gravity.CENTER;
        checkIcon.setImageDrawable(ResourceUtil.getDrawable("camera_selected_icon.png"));
        selectBox.addView(checkIcon, checkParams);

        indexText = new TextView(context);
        indexText.setTextSize(14);
        indexText.setTextColor(0xFF222222);
        LayoutParams indexLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indexLayoutParams.bottomMargin = DimenUtil.dpToPx(14);
        indexLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(indexText, indexLayoutParams);

        // Added after the image and the index text so it draws on top of them; it matches the
        // image's 158x224dp area.
        createLoadingView();

        // The fields are read at click time, so a recycled cell reports whatever was bound to it
        // last.
        setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onPageAction(index, item);
            }
        });

        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(158), DimenUtil.dpToPx(264));
        setLayoutParams(params);

    }

    private void createLoadingView() {
        Context context = getContext();
        loadingView = new WindowLoadingView(context);
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(158), DimenUtil.dpToPx(224));
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setLoadingTextSize(12);
        loadingView.setVisibility(INVISIBLE);
        loadingView.clearMaskBackground();
        loadingView.setMaskColor(0x66000000);
        loadingView.setContentColor(0xFFFFFFFF);
        addView(loadingView, layoutParams);
    }

    /**
     * Shows the number 1-based, so index 0 displays as "1".
     */
    private void setIndex(int i) {
        indexText.setText(String.valueOf(i + 1));
    }

    protected void loadPreviewImage(String path) {
        // Asking again for the path that is already shown skips the decode and only re-applies the
        // white backing.
        if (TextUtils.equals(currentPath, path)) {
            imageView.setBackgroundColor(0xFFFFFFFF);
            return;
        }
        // Cleared before loading so that, until the new bitmap arrives, no path counts as already
        // shown.
        currentPath = null;
        if (loadingView == null) {
            createLoadingView();
        }
        loadingView.show();
        // The tag marks the newest requested path; both callbacks below compare against it.
        imageView.setTag(path);
        // Decodes to a 224dp target on the background executor and delivers the result on the main
        // thread.
        Observable.just(path)
                .map(p -> CameraBitmapUtils.decodeBitmap(p, DimenUtil.dpToPx(224), false))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Stale results are discarded: if A is requested, then B, and A finishes last,
                    // the tag is B, so A's bitmap is ignored.
                    if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setBackgroundColor(0xFFFFFFFF);
                        currentPath = path;
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                    }
                }, throwable -> {
                    // On a decode error the overlay is hidden only for the current request;
                    // currentPath stays null, so the next bind retries.
                    if (imageView.getTag() != null && imageView.getTag().equals(path) && loadingView != null) {
                        loadingView.hide();
                    }
                });
    }

    /**
     * globalIdx drives both the label and the click report. With update false, only the number and
     * the badge change and the image is left as it is.
     */
    public void bind(int globalIdx, int localIdx, @NonNull SortItem item, boolean update) {
        this.index = globalIdx;
        this.item = item;
        setIndex(globalIdx);
        // Selected shows a solid blue 20dp circle (10dp corner radius) with the check mark;
        // unselected shows a faint circle with the check removed from layout.
        if (item.isSelected()) {
            selectBox.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), 0xFF0D53FF));
            checkIcon.setVisibility(VISIBLE);
        } else {
            selectBox.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), ColorUtil.withAlpha(0.15F, 0)));
            checkIcon.setVisibility(GONE);
        }
        if (update) {
            String path = item.getPath();
            String thumbPath = item.getThumbnail();
            // With neither path set, this returns without touching the image view.
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(thumbPath)) {
                return;
            }
            // The thumbnail is preferred; the main path is resolved through CacheItem only when
            // there is no thumbnail, and it is skipped if it resolves to blank.
            if (!TextUtils.isEmpty(thumbPath)) {
                loadPreviewImage(thumbPath);
            } else {
                path = CacheItem.resolvePath(path);
                if (!StringUtils2.isBlank(path)) {
                    loadPreviewImage(path);
                }
            }
        }
    }

    public void setItemListener(OnPageActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Holder that keeps the cell typed, so the adapter can call bind without casting.
     */
    public static class ImageItemViewHolder extends RecyclerView.ViewHolder {

        public ImageMgrItemView view;

        public ImageItemViewHolder(@NonNull @NotNull ImageMgrItemView itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
}
