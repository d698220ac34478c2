/*
 * Draws one page card in the reorder grid: a center-cropped image, a page index label at the
 * bottom left, a loading overlay, and a delete button at the top right that stays hidden until an
 * image has loaded. bind records the position and item and, when forced, picks the thumbnail or
 * else the resolved cache path and hands it to loadImage. loadImage fetches the image through
 * Glide unless it is already the displayed image. Card taps and delete taps pass the bound
 * position and item to the listener, which must be a ReorderView.
 */
package com.alrivik.feature.study.reorder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.GlideApp;
import app.reorder.SortItem;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.feature.study.edit.view.WindowLoadingView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ReorderItemView extends FrameLayout {
    private TextView indexText;
    private int position;
    private SortItem item;
    /**
     * Path of the image last loaded successfully into imageView, or null while a load is pending
     * or after it failed.
     */
    private String path;
    private ReorderItemListener listener;

    protected WindowLoadingView loadingView;

    protected ImageView imageView;
    protected FrameLayout deleteContainer;

    public ReorderItemView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        deleteContainer = new FrameLayout(context);
        // The container is the 24dp icon plus the icon margin on each side, 52dp square by
        // default, which gives a larger tap area than the icon itself.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24) + getIconBtnMargin() * 2, DimenUtil.dpToPx(24) + getIconBtnMargin() * 2, Gravity.RIGHT | Gravity.TOP);
        addView(deleteContainer, containerParams);
        ImageButton deleteBtn = new ImageButton(context);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24), Gravity.CENTER);
        int padding = DimenUtil.dpToPx(4);
        deleteBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The button ignores clicks so that taps fall through to deleteContainer's listener.
        deleteBtn.setClickable(false);
        deleteBtn.setPadding(padding, padding, padding, padding);
        deleteBtn.setImageDrawable(ResourceUtil.getDrawable("screen_preview_delete_white.png"));
        int pointRadius = DimenUtil.dpToPx(6);
        deleteBtn.setBackground(ResourceUtil.createRoundRectDrawable(pointRadius, pointRadius, pointRadius, pointRadius,
                0x64333333));
        deleteContainer.addView(deleteBtn, buttonParams);
        deleteContainer.setVisibility(GONE);
        initLoadingView();

        deleteContainer.setOnClickListener(v -> {
            if (listener != null) {
                ((ReorderView) listener).onDeleteClick(position, item);
            }
        });

        setOnClickListener(v -> {
            if (listener != null) {
                ((ReorderView) listener).onItemClick(position, item);
            }
        });
        indexText = new TextView(context);
        indexText.setBackground(ResourceUtil.createRoundRectDrawable(0, DimenUtil.dpToPx(8), 0, 0, 0x64333333));
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indexText.setTextSize(12);
        indexText.setTextColor(Color.WHITE);
        indexText.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        indexParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(indexText, indexParams);
        // The card is 154 by 217 dp; ReorderView's spacing decoration is built with the same 154dp
        // item width.
        setLayoutParams(new FrameLayout.LayoutParams(DimenUtil.dpToPx(154), DimenUtil.dpToPx(217)));
    }

    /**
     * Lets the Glide callbacks update path for the view that started the load.
     */
    static void setPath(ReorderItemView view, String path) {
        view.path = path;
    }

    private void initLoadingView() {
        loadingView = new WindowLoadingView(getContext());
        LayoutParams param = new LayoutParams(-1, -1);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setLoadingTextSize(12);
        loadingView.setVisibility(INVISIBLE);
        loadingView.clearMaskBackground();
        loadingView.setMaskColor(0x66000000);
        loadingView.setContentColor(Color.WHITE);
        addView(loadingView, param);
    }

    protected void loadImage(String path2) {
        // When the path is the image already shown, nothing is reloaded; only the loaded look, a
        // white background and the delete button, is restored.
        if (TextUtils.equals(path, path2)) {
            setBackgroundColor(Color.WHITE);
            deleteContainer.setVisibility(VISIBLE);
            return;
        }
        // Cleared before loading so that a pending or failed load is never taken as already
        // displayed by the check above.
        path = null;
        if (loadingView == null) {
            initLoadingView();
        }
        loadingView.show();
        // Both the memory and disk caches are skipped, so every load decodes the file again;
        // RGB_565 uses two bytes per pixel instead of four.
        GlideApp.with(getContext()).load(new File(path2)).fitCenter().format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true)
                .dontAnimate().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        setPath(ReorderItemView.this, null);
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        setBackgroundColor(Color.WHITE);
                        deleteContainer.setVisibility(VISIBLE);
                        setPath(ReorderItemView.this, path2);
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                        // Returning false lets Glide set the drawable into imageView itself.
                        return false;
                    }
                }).into(imageView);
    }

    public void bind(int pos, int totalNum, @NonNull SortItem resultPage, boolean isForce) {
        this.position = pos;
        this.item = resultPage;
        // The index label is one-based: position 0 of 5 reads 1/5.
        String info = String.format("%s/%s", pos + 1, totalNum);
        indexText.setText(info);
        // Without force, only the label and the stored position and item change; the image stays
        // as it was.
        if (isForce) {
            String path = resultPage.getPath();
            String thumbnail = resultPage.getThumbnail();
            // Nothing is loaded when both paths are empty, and a blank resolved path is also
            // skipped, so the previous image stays in place.
            if (!(TextUtils.isEmpty(path) && TextUtils.isEmpty(thumbnail))) {
                if (!TextUtils.isEmpty(thumbnail)) {
                    loadImage(thumbnail);
                } else {
                    String realPath = CacheItem.resolvePath(path);
                    if (!StringUtils2.isBlank(realPath)) {
                        loadImage(realPath);
                    }
                }
            }
        }
    }

    /**
     * Subclasses can override this to change the padding around the delete icon and, with it, the
     * tap area.
     */
    protected int getIconBtnMargin() {
        return DimenUtil.dpToPx(14);
    }

    public void setListener(ReorderItemListener listener) {
        this.listener = listener;
    }


    /**
     * Holder that keeps the typed ReorderItemView for adapters that bind it.
     */
    public static class ReorderItemHolder extends RecyclerView.ViewHolder {
        public ReorderItemView reorderItemView;

        public ReorderItemHolder(@NonNull @NotNull ReorderItemView itemView) {
            super(itemView);
            reorderItemView = itemView;
        }

    }
}
