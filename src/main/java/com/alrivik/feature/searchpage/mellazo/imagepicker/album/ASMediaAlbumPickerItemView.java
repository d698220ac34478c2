/*
 * Builds one grid cell for an album media picker: an image, a top-right selection badge, a
 * duration label, a video tag and a translucent mask, which updateView binds to the inherited
 * FileData. Covers take one of three routes. Local videos and local images are loaded on a worker
 * thread through MediaStore thumbnails with fallbacks. Remote paths go through Glide with a cookie
 * header, and so do local images with no MediaStore thumbnail. Because cells are recycled, each
 * route tags the ImageView with the item's path first and applies a bitmap only if that tag still
 * matches. The mask's visibility doubles as the selectable state reported by isSelectItemView.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import com.alrivik.feature.filepicker.SelectableItemView;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.host.HostProvider;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observable;

import urlutil.UrlUtils;

public class ASMediaAlbumPickerItemView extends SelectableItemView {
    /**
     * Translucent overlay shown over items that are not selectable; its visibility is what
     * isSelectItemView reports.
     */
    private FrameLayout maskLayer;
    private ImageView imageView;
    private FrameLayout thumbnailContainer;
    private TextView indexText;
    private TextView durationText;
    /**
     * Lazily computed square whose side is the larger screen dimension, used as the requested
     * thumbnail size for local images on Android Q and later.
     */
    private Size imageSize;
    private ImageView videoTagView;
    /**
     * Pending Glide request for this cell, kept so the next loadThumbnail call can clear it before
     * submitting another.
     */
    private FutureTarget<Bitmap> thumbnailTarget;

    public ASMediaAlbumPickerItemView(@NonNull Context context) {
        super(context);
        int side = getSideLengthInPx();
        imageView = new ImageView(getContext());
        setId(R.id.media_picker_image_id);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        side = getSideLengthInPx();
        // The image and the mask get the same height, derived from the screen width, so the mask
        // covers exactly the image area.
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, side));

        int tint = ResourceUtil.defaultTint;
        thumbnailContainer = new FrameLayout(getContext());
        // A 40dp touch area in the top-right corner that holds the 24dp centered index badge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(40.0f), DimenUtil.dp(40.0f));
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(thumbnailContainer, layoutParams);

        indexText = new TextView(getContext());
        indexText.setGravity(Gravity.CENTER);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12.0f));
        indexText.setTypeface(Typeface.DEFAULT_BOLD);

        FrameLayout.LayoutParams indexLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(24.0f),
                DimenUtil.dp(24.0f));
        indexLayoutParams.gravity = Gravity.CENTER;
        thumbnailContainer.addView(indexText, indexLayoutParams);

        durationText = new TextView(getContext());
        FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        durationParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        durationParams.rightMargin = DimenUtil.dp(8.0f);
        durationParams.bottomMargin = DimenUtil.dp(7.0f);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        durationText.setTextColor(ResourceUtil.getColor("White_Constant"));
        // The duration label starts hidden, and updateView hides it again on every bind.
        durationText.setVisibility(GONE);
        addView(durationText, durationParams);

        videoTagView = new ImageView(getContext());
        videoTagView.setImageDrawable(ResourceUtil.toDrawable(ResourceUtil.getDrawable("as_publish_vplay_tag.png")));
        FrameLayout.LayoutParams videoTagParams = new FrameLayout.LayoutParams(DimenUtil.dp(24.0f), DimenUtil.dp(24.0f));
        videoTagParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        videoTagParams.leftMargin = DimenUtil.dp(8.0f);
        videoTagParams.bottomMargin = DimenUtil.dp(7.0f);
        addView(videoTagView, videoTagParams);
        videoTagView.setVisibility(GONE);

        maskLayer = new FrameLayout(getContext());
        side = getSideLengthInPx();
        addView(maskLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, side));

        // White at half alpha, so the image stays visible under a dimmed layer.
        maskLayer.setBackgroundColor(ResourceUtil.getColorWithAlpha("Icon_White", 0.5f));
        maskLayer.setVisibility(GONE);
    }

    /**
     * Rebinds the cell to the current data; covers load asynchronously and are applied only if
     * the view's tag still matches, because cells are recycled.
     */
    @Override
    public void updateView() {
        // A cell with no bound data is left as it was.
        if (data == null) {
            return;
        }
        // Non-selectable items get the mask, which also makes isSelectItemView return false.
        if (data.isSelectable()) {
            maskLayer.setVisibility(View.GONE);
        } else {
            maskLayer.setVisibility(View.VISIBLE);
        }
        // Reset on every bind because a recycled cell may have shown a video before.
        videoTagView.setVisibility(GONE);
        int selectIdx = data.getSelectIdx();
        boolean isSelected = data.isSelected();

        // isMellaZo always returns true, so the badge shows only a selected or unselected drawable
        // and no number.
        if (isMellaZo()) {
            indexText.setText("");
            indexText.setBackground(isSelected ? ResourceUtil.getDrawable("mellazo_image_picker_selected.png") : ResourceUtil.getDrawable("mellazo_image_picker_unselected.png"));
        } else {
            // Selection numbers start at 1; Math.max shows an index of 0 or below as 1.
            indexText.setText(isSelected ? String.valueOf(Math.max(1, selectIdx)) : "");
            if (isSelected) {
                indexText.setBackground(ResourceUtil.getDrawableById(R.drawable.photo_pick_img_idx_bg));
            } else {
                indexText.setBackground(ResourceUtil.getDrawableById(isAigcStyle() ?  R.drawable.photo_pick_img_idx_bg_unselected_aigc : R.drawable.photo_pick_img_idx_bg_unselected));
            }
        }

        if (isMellaZo()) {
            thumbnailContainer.setVisibility(VISIBLE);
            thumbnailContainer.setClickable(true);
        } else {
            thumbnailContainer.setVisibility(VISIBLE);
            thumbnailContainer.setClickable(true);
        }
        FileData mediaData = data;
        if (durationText != null) {
            durationText.setVisibility(GONE);
        }
        if (mediaData != null) {
            if ("video".equals(data.getType())) {
                videoTagView.setVisibility(VISIBLE);
                if (mediaData.getDuration() > 0) {
                    // Format as mm:ss, the hour part is dropped
                    long duration = data.getDuration();
                    String durationStr;
                    if (duration < 0) {
                        durationStr = "00:00";
                    } else {
                        // Example: 3,725,000 ms is 3725 s, and 3725 % 3600 = 125 s, which formats
                        // as "02:05".
                        long seconds = duration / 1000 % 3600;
                        durationStr = String.format("%02d:%02d", seconds / 60, seconds % 60);
                    }
                    durationText.setText("" + durationStr);
                }
            } else if ("pag_video_image".equals(data.getScene()) || "txt_image_to_special_effects".equals(data.getScene())) {
                videoTagView.setVisibility(VISIBLE);
            }
        }
        boolean isVideo = "video".equals(data.getType());
        // Videos use their thumbnail field as the cover source and other media use their full
        // path; whether that path is remote decides the Glide route.
        String path = isVideo ? mediaData.getThumbnail() : mediaData.getFullPath();
        boolean showGlide = UrlUtils.isRemoteUrl(path);
        GlideUrl glideUrl = null;
        if (showGlide) {
            // Remote URLs are rewritten by the host's URL service and sent with the cloud-drive
            // cookie. An empty rewritten path leaves glideUrl null, and loadThumbnail then falls
            // back to the plain path.
            path = HostProvider.INSTANCE.getHost().getUrlService().transformUrl(path);
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0));
            if (!TextUtils.isEmpty(path)) {
                glideUrl = new GlideUrl(path, builder.build());
            }
        }
        // The view is tagged before any async work starts, so callbacks can drop results that
        // belong to an item the cell no longer shows.
        imageView.setTag(path);
        if (imageView != null) {
            if (isVideo && !showGlide) {
                if (data != null) {
                    // Local videos are re-tagged with the full path, which is the value the
                    // main-thread callback compares against.
                    imageView.setTag(data.getFullPath());
                    // Local video cover: system thumbnail first, then a decoded frame
                    Observable.just(data).map(data -> {
                        ContentResolver contentResolver = AppContextHolder.getContentResolver();
                        Bitmap bitmap = null;
                        try {
                            // First attempt: the legacy MINI_KIND thumbnail looked up by media id;
                            // any error just leaves the bitmap null.
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, data.getId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
                        } catch (Throwable ignored){}
                        if (bitmap == null) {
                            try {
                                // On Android Q and later the content URI is built once from the
                                // media id and cached on the FileData, then a 512x384 thumbnail is
                                // requested. Older versions retry the legacy call.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contentResolver != null) {
                                    Uri uri;
                                    if (data.getThumbnailUri() == null) {
                                        uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data.getId());
                                        if (uri != null) {
                                            data.setThumbnailUri(uri);
                                        }
                                    } else {
                                        uri = data.getThumbnailUri();
                                    }
                                    bitmap = contentResolver.loadThumbnail(uri, new Size(512, 384), null);
                                } else {
                                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, data.getId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
                                }
                            } catch (Throwable e) {
                                // A failure in the second attempt leaves the bitmap null so the
                                // frame-decode fallback still runs.
                                bitmap = null;
                            }
                        }
                        // Last resort: decode the sync frame closest to the start of the file. The
                        // retriever is released whether or not decoding succeeds.
                        if (bitmap == null) {
                            MediaMetadataRetriever mmr = null;
                            try {
                                mmr = new MediaMetadataRetriever();
                                mmr.setDataSource(data.getFullPath());
                                bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            } catch (Throwable e) {
                            } finally {
                                try {
                                    if (mmr != null) {
                                        mmr.release();
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                        return bitmap;
                    }).subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false)).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
                        if (bitmap != null) {
                            if (bitmap.getWidth() != 0) {
                                // The height-to-width ratio is stored on the data even if the cell
                                // has since been rebound; for example a 512-wide, 384-high bitmap
                                // stores 0.75.
                                mediaData.setRatio((bitmap.getHeight() * 1.0f) / bitmap.getWidth());
                            }
                            // The bitmap is applied only when the tag still holds this item's full
                            // path.
                            if (imageView.getTag() != null && imageView.getTag().equals(mediaData.getFullPath())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }, throwable -> {});
                }
            } else if (!isVideo && !showGlide) {
                imageView.setTag(data.getFullPath());
                // This route is only taken when the path is not remote, so the captured value is
                // the image's full path and serves the Glide fallback.
                final String thumbnailPath = path;
                // Local images try the video thumbnail lookup by id first. After that they try an
                // image thumbnail sized by getImageSize on Q and later, or the full-screen legacy
                // kind below Q.
                Observable.just(data).map(data -> {
                    ContentResolver contentResolver = AppContextHolder.getContentResolver();
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, data.getId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
                    } catch (Throwable ignored){}
                    if (bitmap == null) {
                        try {
                            bitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contentResolver != null
                                    ? contentResolver.loadThumbnail(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, data.getId()), getImageSize(), null)
                                    : MediaStore.Images.Thumbnails.getThumbnail(contentResolver, data.getId(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, null);
                        } catch (Exception ignored) {}
                    }
                    return bitmap;
                }).subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false)).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
                    if (bitmap != null) {
                        if (bitmap.getWidth() != 0) {
                            mediaData.setRatio((bitmap.getHeight() * 1.0f) / bitmap.getWidth());
                        }
                        if (imageView.getTag() != null && imageView.getTag().equals(mediaData.getFullPath())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    } else {
                        // No local thumbnail, let Glide decode the file
                        loadThumbnail(null, thumbnailPath);
                    }
                }, throwable -> {
                    // No local thumbnail, let Glide decode the file
                    if (imageView.getTag() != null && imageView.getTag().equals(mediaData.getFullPath())) {
                        loadThumbnail(null, thumbnailPath);
                    }
                });
            } else {
                // Remote media go through Glide with the cookie-bearing URL when one was built.
                loadThumbnail(glideUrl, path);
            }
        }
    }

    private float getDisableAlpha() {
        return data == null ? 1.0f : 0.3f;
    }

    /**
     * Example: on a 1080x2400 screen the requested size is 2400x2400; it is computed once per cell
     * and then reused.
     */
    @RequiresApi(api = 21)
    private Size getImageSize() {
        if (imageSize == null) {
            int maxSide = Math.max(ScreenMetrics.instance.getScreenHeight(), ScreenMetrics.instance.getScreenWidth());
            imageSize = new Size(maxSide, maxSide);
        }
        return imageSize;
    }

    public ImageView getContentImageView() {
        return imageView;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    public void updateLayoutParams() {
        // Only the image's height is recomputed from the current screen width; the mask keeps the
        // height it got at construction.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getSideLengthInPx()));
    }

    public void setIdxTxtOnClickListener(View.OnClickListener onClickListener) {
        indexText.setOnClickListener(onClickListener);
    }

    private void loadThumbnail(@Nullable GlideUrl url, final String path) {
        // The request is submitted rather than loaded into the view, so the listener applies the
        // bitmap itself. It posts to the view's thread and skips the result if the tag no longer
        // equals path. Source data is cached on disk.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView.getContext()).asBitmap().load(url != null ? url : path).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object obj, Target<Bitmap> target, boolean isFirstResource) {
                // Returning true marks the failure as handled, so nothing else reacts and the cell
                // keeps whatever image it already shows.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView != null) {
                                // Skip if the view has been rebound to another item
                                if (imageView.getTag() instanceof String && imageView.getTag().equals(path)) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                }
                // Returning false lets Glide complete the future target normally after the bitmap
                // has been posted.
                return false;
            }
        });
        // The earlier request is cleared and the image emptied first, so the cover from a previous
        // item is not left showing while the new one loads.
        if (thumbnailTarget != null) {
            imageView.setImageBitmap(null);
            Glide.with(imageView.getContext()).clear(thumbnailTarget);
        }
        // The new future is kept so the next call can clear it.
        thumbnailTarget = requestBuilder.submit();
    }

    private boolean isAigcStyle() {
        // Compared null-safely, so a missing style does not count as the aigc style.
        return StringUtils2.equalsNullSafe(data.getStyle(), "aigc_studio");
    }

    @Override
    public boolean isSelectItemView() {
        // A cell counts as selectable exactly when its mask is hidden, which updateView sets from
        // data.isSelectable().
        return maskLayer.getVisibility() == View.GONE;
    }

    private boolean isMellaZo() {
        return true;
    }

    private int getSideLengthInPx() {
        // Three columns across the screen width minus 24 of padding. Example: on a 1080px screen
        // where the 24 resolves to 72px, each column is (1080-72)/3 = 336.
        float f = (ScreenMetrics.instance.getScreenWidth() - ResourceUtil.getDimenPx(24.0f)) / 3.0f;
        // Cells are 6% taller than wide, so 336 becomes 356.16 and is truncated to 356.
        return (int) (f * 1.06f);
    }
}
