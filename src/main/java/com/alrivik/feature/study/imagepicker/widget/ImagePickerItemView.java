/*
 * Shows one cell of the album grid for a FileData: a centre-cropped image, a top-right tap area
 * with the selection index, and a bottom-right duration for videos. updateView binds the current
 * data, resets any state left by a previous item, and then picks one of three loaders. Videos use
 * a chain of MediaStore and retriever fallbacks. Images use MediaStore thumbnails or a scaled
 * decode when useThumbnailBitmap is true, and the image loader otherwise. Each loader stores the
 * bitmap's height/width ratio on the data, and the check-area tap handler compares that ratio with
 * maxRatio before it toggles selection. recycleBitmap only acts in thumbnail mode.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.filepicker.SelectableItemView;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.imagepicker.BaseImagePickerWindow;
import com.alrivik.feature.study.imagepicker.ImagePickTracker;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.paint.PaintWhiteListCmsData;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.List;

import io.reactivex.Observable;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;
import app.util5.StringUtils2;
import app.file2.FileUtils3;
import app.context2.AppContextHolder;
import imageloader.ImageLoader;

/**
 * 相册的item view
 */
public class ImagePickerItemView extends SelectableItemView {

    private ImageView contentImageView;
    private TextView indexLabel;
    private FrameLayout checkContainer;
    private TextView durationLabel;
    // 是否能选择的最大宽高比 ，大于此值不能选
    private final float maxRatio;
    /**
     * Fixed at construction from the CMS device list. When true, non-video items take the
     * MediaStore thumbnail path and recycleBitmap frees bitmaps; when false, the image loader is
     * used.
     */
    private final boolean useThumbnailBitmap;
    /**
     * Filled lazily by getImageSize and never recomputed afterwards, so the first call fixes the
     * thumbnail size.
     */
    private Size imageSize;
    /**
     * Image height in px, computed once in the constructor and used as the target size for
     * loadScaledBitmap; updateImageLayout changes the layout height but not this field.
     */
    private final int sideLength;
    // 是否允许gif 格式
    private boolean allowGif;

    /**
     * Children are added in z-order: the image spans the width at sideLength height, the 40 dp
     * check container sits top-right over it with a centred 24 dp index label, and the duration
     * label sits bottom-right and stays hidden until updateView shows it.
     */
    public ImagePickerItemView(@NonNull Context context, boolean allowGif, float maxRatio) {
        super(context);
        this.useThumbnailBitmap = isUseThumbnailBitmap();
        this.sideLength = getSideLengthInPx();
        this.maxRatio = maxRatio;
        this.allowGif = allowGif;
        contentImageView = new ImageView(getContext());
        super.setId(1043);
        contentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(contentImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sideLength));

        checkContainer = new FrameLayout(getContext());
        int scale = ResourceUtil.scale;
        int checkContainerSize = DimenUtil.dpToPx(40f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(checkContainerSize, checkContainerSize);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(checkContainer, params);

        indexLabel = new TextView(getContext());
        indexLabel.setGravity(Gravity.CENTER);
        indexLabel.setTextColor(Color.WHITE);
        indexLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
        indexLabel.setTypeface(Typeface.DEFAULT_BOLD);
        int indexLabelSize = DimenUtil.dpToPx(24f);
        params = new FrameLayout.LayoutParams(indexLabelSize, indexLabelSize);
        params.gravity = Gravity.CENTER;
        checkContainer.addView(indexLabel, params);
        // Checks run in a fixed order and each failure returns before selection changes: an
        // unselectable item is ignored silently, then a disallowed gif, an empty or invalid path,
        // and a ratio above maxRatio each show their own toast.
        checkContainer.setOnClickListener(v -> {
            if (!data.isSelectable()) {
                return;
            }
            // The path is lowercased first, so ".GIF" is rejected too. Because this check comes
            // before the file check, a missing gif still gets the gif toast.
            if (!allowGif && data.getFullPath() != null &&
                    data.getFullPath().toLowerCase().endsWith(".gif")) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ImagePickerItemView_0e8f85e1), Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(data.getFullPath()) || !FileUtils3.isValidFile(data.getFullPath())) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ImagePickerItemView_6f00bee5), Toast.LENGTH_SHORT);
                return;
            }
            // The ratio is height divided by width, set by whichever loader last finished. For
            // example, a 1080x1920 bitmap gives about 1.78, which is blocked when maxRatio is 1.5.
            if (data.getRatio() > maxRatio) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ImagePickerItemView_3fce09d4), Toast.LENGTH_SHORT);
                return;
            }
            if (data != null) {
                // Only the selection flag flips and the type is reported; this listener does not
                // call updateView, so the index label changes only on the next bind.
                data.setSelected(!data.isSelected());
                RaldeTecTracker.reportOneClick(data.getType());
            }
            // The inherited listener receives checkContainer as the clicked view, and it runs only
            // after every check has passed.
            if (clickListener != null) {
                clickListener.onClick(checkContainer);
            }
        });

        // 右下角的时长部分
        durationLabel = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.rightMargin = DimenUtil.dpToPx(8f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(7f);
        durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        durationLabel.setTextColor(ResourceUtil.getColor("White_Constant"));
        durationLabel.setVisibility(GONE);
        addView(durationLabel, layoutParams);
    }

    /**
     * With no data the item stays opaque at 1. The aigc_studio style dims to 0.25 and every other
     * style dims to 0.3.
     */
    private float getDisableAlpha() {
        if (data == null) {
            return 1;
        }
        if (StringUtils2.equalsNullSafe(data.getStyle(), "aigc_studio")) {
            return 0.250f;
        }
        return 0.3f;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size getImageSize() {
        // The width is the screen width split by the column count, and the height is the side
        // length. For example, on a 1080 px wide screen with 4 columns, the width is 270 px.
        if (imageSize == null) {
            int maxScreenLength = Math.max(ScreenMetrics.instance.getScreenHeight(), ScreenMetrics.instance.getScreenWidth());
            imageSize = new Size(ScreenMetrics.instance.getScreenWidth() / BaseImagePickerWindow.columnCount, getSideLengthInPx());
        }
        return imageSize;
    }

    /**
     * The 24 dp is taken off the screen width, the rest is split per column, and the result is
     * scaled by 1.06 so cells are slightly taller than wide. For example, with 1080 px, 3 px per
     * dp and 4 columns: 1080 - 72 = 1008, 1008 / 4 = 252, and 252 * 1.06 is about 267 px.
     */
    private int getSideLengthInPx() {
        return (int) ((ScreenMetrics.instance.getScreenWidth() - ResourceUtil.dpToPx(24.0F)) / BaseImagePickerWindow.columnCount * 1.06f);
    }

    private boolean isMellaZo() {
        return "ai_pic".equals(data.getStyle());
    }

    private boolean isAigcStyle() {
        return StringUtils2.equalsNullSafe(data.getStyle(), "aigc_studio");
    }

    // 白名单中的机型不使用缩略图加载
    public static boolean isUseThumbnailBitmap() {
        // Returns false only when some config entry matches both Build.BRAND and Build.MODEL, as
        // compared by StringUtils2.equalsIgnoreCaseLength. A missing config or a null list keeps
        // thumbnails on.
        CMSData<PaintWhiteListCmsData> config = CMSService.getInstance().getMultiDataConfig("cms_pick_not_use_thumbnail_white_list", PaintWhiteListCmsData.class);
        if (config != null && config.getBizDataList() != null) {
            List<PaintWhiteListCmsData> listConfig = config.getBizDataList();
            for (PaintWhiteListCmsData data : listConfig) {
                if (StringUtils2.equalsIgnoreCaseLength(Build.BRAND, data.brand) && StringUtils2.equalsIgnoreCaseLength(Build.MODEL, data.model)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void updateView() {
        if (data == null) {
            return;
        }
        // Alpha is set on every bind, because the view is reused and an earlier item may have left
        // it dimmed.
        setAlpha(data.isSelectable() ? 1 : getDisableAlpha());
        int selectedIdx = data.getSelectIdx();
        boolean isSelected = data.isSelected();
        if (isMellaZo()) {
            indexLabel.setText("");
            // The mellazo style shows a selected or unselected image with no number.
            indexLabel.setBackground(ResourceUtil.getDrawableByName(isSelected ? "mellazo_image_picker_selected.png" : "mellazo_image_picker_unselected.png"));
        } else {
            // Math.max keeps the shown index at least 1, so a selected item whose index is 0 or
            // negative shows "1".
            indexLabel.setText(isSelected ? "" + Math.max(1, selectedIdx) : "");
            if (isSelected) {
                indexLabel.setBackground(ResourceUtil.getDrawable(R.drawable.photo_pick_img_idx_bg));
            } else {
                // Unselected items get an empty label over an outline background, with a separate
                // variant for aigc_studio.
                indexLabel.setBackground(ResourceUtil.getDrawable(isAigcStyle() ? R.drawable.photo_pick_img_idx_bg_unselected_aigc : R.drawable.photo_pick_img_idx_bg_unselected));
            }
        }
        // The check area and the cell are made visible and clickable again before the exclude
        // test, so a view reused after an excluded item is not left hidden.
        checkContainer.setVisibility(View.VISIBLE);
        checkContainer.setClickable(true);
        setClickable(true);
        // A path in the exclude list hides the check area but keeps its space (INVISIBLE),
        // disables clicks on both the area and the cell, and dims the cell even if the data says
        // it is selectable.
        if (data.getExcludePathList() != null && !data.getExcludePathList().isEmpty()) {
            if (data.getExcludePathList().contains(data.getFullPath())) {
                checkContainer.setVisibility(View.INVISIBLE);
                checkContainer.setClickable(false);
                setClickable(false);
                setAlpha(getDisableAlpha());
            }
        }

        final FileData finalData = data;
        if (durationLabel!=null){
            durationLabel.setVisibility(GONE);
        }
        // Duration is treated as milliseconds and shown as minutes:seconds within the hour. For
        // example, 3,725,000 ms is 3725 s; % 3600 leaves 125 s, which shows as 02:05.
        if (finalData != null && "video".equals(data.getType()) && finalData.getDuration() > 0) {
            durationLabel.setVisibility(VISIBLE);
            durationLabel.setText("" + (finalData.getDuration() < 0 ? "00:00" :
                    String.format("%02d:%02d", ((finalData.getDuration() / 1000) % 3600) / 60, ((finalData.getDuration() / 1000) % 3600) % 60)));
        }
        // 加载时将具体对象绑定在item view的tag上，目的是处理刷新时机早于完成加载的问题
        if ("video".equals(data.getType())) {
            if (contentImageView != null && finalData != null) {
                contentImageView.setTag(finalData.getFullPath());
                // The fallback chain tries, in order: a MINI_KIND MediaStore thumbnail; on Q and
                // later, loadThumbnail at 512x384, or before Q, a second MINI_KIND attempt; and
                // finally the first sync frame from MediaMetadataRetriever. Every failure is
                // caught, so the chain yields a bitmap or null.
                Observable.just(data).map(fileData -> {
                    Bitmap bm = null;
                    ContentResolver contentResolver = AppContextHolder.getContentResolver();
                    try {
                        bm = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, fileData.getId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
                    } catch (Throwable ignore) {
                    }
                    if (bm == null) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contentResolver != null) {
                                Uri uri = null;
                                if (fileData.getThumbnailUri() == null) {
                                    // The content URI built from the media id is stored on the
                                    // FileData, so later binds of the same item reuse it.
                                    uri = android.content.ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileData.getId());
                                    if (uri != null) {
                                        fileData.setThumbnailUri(uri);
                                    }
                                } else {
                                    uri = fileData.getThumbnailUri();
                                }
                                bm = contentResolver.loadThumbnail(uri, new Size(512, 384), null);
                            } else {
                                bm = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, fileData.getId(),
                                        MediaStore.Video.Thumbnails.MINI_KIND, null);
                            }
                        } catch (Throwable ignored) {
                            // An exception in the second attempt falls through to the retriever
                            // fallback.
                        }
                    }
                    if (bm == null) {
                        MediaMetadataRetriever retriever = null;
                        try {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(fileData.getFullPath());
                            // OPTION_CLOSEST_SYNC at time 0 takes the nearest key frame at the
                            // start of the video. The retriever is released in finally on every
                            // path.
                            bm = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        } catch (Throwable ignored) {
                        } finally {
                            if (retriever != null) {
                                try {
                                    retriever.release();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                    // subscribeOn runs the map on the shared background executor and observeOn
                    // delivers the result on the main thread. The empty error handler drops
                    // failures, leaving whatever image the view already shows.
                    return bm;
                }).subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false)).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(bitmap -> {
                        if (bitmap == null) {
                            return;
                        }
                        if (bitmap.getWidth() != 0) {
                            // The width check guards the division; the ratio is written to the
                            // item captured at bind time.
                            finalData.setRatio((bitmap.getHeight() * 1.0f) / bitmap.getWidth());
                        }
                        Object object = contentImageView.getTag();
                        // The bitmap is applied only if the tag still equals this item's path, so
                        // a view rebound to another item keeps that item's image.
                        if (object != null && object.equals(finalData.getFullPath())) {
                            contentImageView.setImageBitmap(bitmap);
                        }
                    }, throwable -> {
                    });
            }
        } else if (useThumbnailBitmap) {
            this.contentImageView.setTag(data.getFullPath());
            // On Q and later, the thumbnail is loaded from the image's content URI at
            // getImageSize. Before Q, the FULL_SCREEN_KIND MediaStore thumbnail is used. If either
            // yields null or throws, the file is decoded to sideLength instead.
            Observable.just(data).map(fileData -> {
                        Bitmap bitmap = null;
                        ContentResolver contentResolver = AppContextHolder.getContentResolver();
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contentResolver != null) {
                                // The tracker start, loaded and first-bound calls are made only on
                                // this Q branch, and only when loadThumbnail returns without
                                // throwing.
                                ImagePickTracker.getInstance().onImageLoadStart(fileData.getId());
                                bitmap = contentResolver.loadThumbnail(
                                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileData.getId()),
                                        getImageSize(), null);
                                ImagePickTracker.getInstance().onImageLoaded(fileData.getId());
                                ImagePickTracker.getInstance().onFirstImageBound();
                            } else {
                                bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, fileData.getId(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, null);
                            }
                        } catch (Exception ignored) {
                        }
                        if (bitmap == null) {
                            boolean needFillScale = true;
                            // gif、png 格式图片不做填充缩放
                            if (fileData.getFullPath() != null && (fileData.getFullPath().toLowerCase().endsWith(".gif") || fileData.getFullPath().toLowerCase().endsWith(".png"))) {
                                needFillScale = false;
                            }
                            bitmap = CameraBitmapUtils.loadScaledBitmap(fileData.getFullPath(), sideLength, needFillScale);
                        }
                        return bitmap;
                    }).subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false)).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(bitmap -> {
                        // As in the video branch, a null bitmap is ignored.
                        if (bitmap == null) {
                            return;
                        }
                        if (bitmap.getWidth() != 0) {
                            finalData.setRatio((bitmap.getHeight() * 1.0f) / bitmap.getWidth());
                        }
                        Object object = contentImageView.getTag();
                        if (object != null && object.equals(finalData.getFullPath())) {
                            contentImageView.setImageBitmap(bitmap);
                        }
                    }, throwable -> {
                    });
        } else {
            // With thumbnails off, the image loader decodes the file itself, centre-cropped, with
            // its disk cache turned off.
            ImageLoader.with(contentImageView).asBitmap()
                    .centerCrop()
                    .load(data.getFullPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to the loader, so the target
                            // gets its normal error callback.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                if (resource.getWidth() != 0) {
                                    // The ratio goes to the data field as it is when the load
                                    // completes, which may be a later item if the view was
                                    // rebound. Returning false lets the loader still set the
                                    // bitmap into the view.
                                    data.setRatio((resource.getHeight() * 1.0f) / resource.getWidth());
                                }
                            }
                            return false;
                        }
                    })
                    .into(contentImageView);
        }
    }

    public ImageView getContentImageView() {
        return contentImageView;
    }

    /**
     * The image is cleared before the bitmap is recycled, so the view never draws a recycled
     * bitmap. A drawable that is not a BitmapDrawable is only cleared.
     */
    public void recycleBitmap() {
        // 如果使用了Glide加载，由Glide内部管理bitmap重用机制
        if (!useThumbnailBitmap) {
            return;
        }
        Bitmap bitmap = null;
        if (contentImageView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) contentImageView.getDrawable()).getBitmap();
        }
        contentImageView.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Recomputes the height from the current screen width, such as after a size change; the
     * sideLength field still keeps its constructor value.
     */
    public void updateImageLayout() {
        contentImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getSideLengthInPx()));
    }
}
