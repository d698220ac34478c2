/*
 * A thumbnail item showing a 50dp rounded image centered at the top, filled from a given bitmap,
 * from files through the image loader with memory and disk caching off, or from a shared cache
 * entry looked up by id. setImageInfo picks the cache id and then the source by the entry's type,
 * falling back to a URL. The first setVisibility(VISIBLE) adds a label below the image and a small
 * text badge, and setBottomText has no effect until then. recycleBitmap clears the image and
 * recycles its bitmap unless it is the one taken from a BitmapCache entry.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.capture.CaptureItem;
import imageloader.ImageLoader;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.io.File;

public class PaperActionItemView extends FrameLayout {
    private RoundedImageView imageView;
    /**
     * Created lazily in setVisibility(VISIBLE); its non-null value also marks that the extra views
     * were added.
     */
    private TextView bottomTextView;
    // Bitmap shown from the cache; it belongs to the cache and is never recycled here.
    private Bitmap cachedBitmap;

    public PaperActionItemView(Context context) {
        super(context);
        imageView = new RoundedImageView(context);
        imageView.setCornerRadius(ResourceUtil.convertDipToPixels(6));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(50), DimenUtil.dpToPx(50));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageView, lp);
    }

    /**
     * 回收图片
     */
    public void recycleBitmap() {
        // Only a BitmapDrawable is handled; any other drawable, or none, is left in place.
        if (imageView == null || !(imageView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        // 先清空imageView的图片，再回收bitmap
        imageView.setImageDrawable(null);
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // The bitmap taken from a BitmapCache entry in setImageInfo is skipped, since the
            // cache owns it.
            if (bitmap != null && bitmap != cachedBitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     * A usable bitmap is shown directly; otherwise the preview file is loaded if the item has one,
     * else the full image file.
     */
    public void loadImage(CaptureItem captureItem, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            String imagePath = captureItem.getFileImage().getPath();
            String previewPath = imagePath;
            if (captureItem.getPreviewImage() != null) {
                previewPath = captureItem.getPreviewImage().getPath();
            }
            // Memory and disk caching are both off, so each load decodes the file again.
            ImageLoader.with(getContext())
                    .load(new File(previewPath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void showBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Same as loadImage, but with a single given path instead of the preview-or-full choice.
     */
    public void loadImageFromPath(String imagePath, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            ImageLoader.with(getContext())
                    .load(new File(imagePath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }


    public RoundedImageView getImageView() {
        return imageView;
    }

    public void setBottomText(String text) {
        if (bottomTextView != null) {
            bottomTextView.setText(text);
        }
    }

    /**
     * A FileCache entry gives its file path and a SmartImageCache entry gives getPath2; any other
     * result or a blank path leaves the image unchanged.
     */
    public void setCacheId(String cacheId) {
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);
        String path = null;
        if (cacheItem instanceof CacheItem.FileCache) {
            path = ((CacheItem.FileCache) cacheItem).getFilePath();
        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
            path = ((CacheItem.SmartImageCache) cacheItem).getPath2();
        }
        if (!StringUtils2.isBlank(path)) {

            ImageLoader.with(getContext())
                    .load(new File(path))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    public void setImageInfo(PaperImageInfo info) {
        // The corrected image's cache id is preferred; the original's id is used only when it is
        // null or empty.
        String cacheId = info.correctImageCacheId;
        if (TextUtils.isEmpty(cacheId)) {
            cacheId = info.originImageCacheId;
        }
        // Entry types are checked in order: SmartImageCache, BitmapCache, then FileCache.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);
        if (cacheItem instanceof CacheItem.SmartImageCache) {
            String originPath = ((CacheItem.SmartImageCache) cacheItem).getPath2();
            ImageLoader.with(getContext())
                    .load(new File(originPath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else if(cacheItem instanceof CacheItem.BitmapCache) {
            // The cached bitmap is shown directly; recycleBitmap on this view leaves it to the
            // cache.
            cachedBitmap = ((CacheItem.BitmapCache) cacheItem).getBitmap();
            imageView.setImageBitmap(cachedBitmap);
        } else if (cacheItem instanceof CacheItem.FileCache){
            String originPath = ((CacheItem.FileCache) cacheItem).getFilePath();
            ImageLoader.with(getContext())
                    .load(new File(originPath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else if (!StringUtils2.isBlank(info.correctImageUrl)){
            ImageLoader.with(getContext())
                    .load(info.correctImageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The extra views are built once; later VISIBLE calls find bottomTextView set and add
        // nothing more.
        if (visibility == VISIBLE) {
            if (bottomTextView == null) {
                Context context = getContext();
                TextView top = new TextView(context);
                top.setText(ResourceUtil.getString(R.string.PaperActionItemView_5cbff50f));
                Drawable drawable = ResourceUtil.getDrawable("home_camera_icon_arrow.png");
                // The bounds give the arrow an 8dp-wide box from 1dp to 8dp down, so it sits 1dp
                // lower than the text top.
                drawable.setBounds(0, DimenUtil.dpToPx(1), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
                top.setCompoundDrawables(null, null, drawable, null);
                top.setTextSize(12);
                top.setGravity(Gravity.CENTER);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // 56dp from the top places the label 6dp below the 50dp image.
                lp.topMargin = DimenUtil.dpToPx(56);
                top.setTextColor(Color.WHITE);
                top.setTypeface(Typeface.DEFAULT_BOLD);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                GradientDrawable drawable1 = new GradientDrawable();
                drawable1.setColor(Color.parseColor("#535EFF"));
                drawable1.setCornerRadius(DimenUtil.dpToPx(6));
                top.setBackground(drawable1);
                top.setGravity(Gravity.CENTER);
                top.setPadding(DimenUtil.dpToPx(9), DimenUtil.dpToPx(2), DimenUtil.dpToPx(8), DimenUtil.dpToPx(4));
                addView(top, lp);

                bottomTextView = new TextView(context);
                bottomTextView.setTextSize(10);
                bottomTextView.setGravity(Gravity.CENTER);
                // The badge is 14dp tall, placed 4dp from the top and 12dp in from the start edge,
                // within the image's vertical span.
                LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(14));
                lp2.topMargin = DimenUtil.dpToPx(4);
                lp2.setMarginStart(DimenUtil.dpToPx(12));
                bottomTextView.setTextColor(Color.WHITE);
                bottomTextView.setTypeface(Typeface.DEFAULT_BOLD);
                lp2.gravity = Gravity.LEFT;
                GradientDrawable drawable2 = new GradientDrawable();
                drawable2.setColor(Color.parseColor("#535EFF"));
                drawable2.setCornerRadius(DimenUtil.dpToPx(4));
                bottomTextView.setBackground(drawable2);
                bottomTextView.setGravity(Gravity.CENTER);
                bottomTextView.setPadding(DimenUtil.dpToPx(6), 0, DimenUtil.dpToPx(6),0);
                addView(bottomTextView, lp2);
            }
        }
        // The visibility change always reaches the base class, whether or not the views were just
        // built.
        super.setVisibility(visibility);
    }
}
