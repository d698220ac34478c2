/*
 * A home-page card that previews a batch of similar photos (FileCopyBatch) and offers sort, cancel
 * and close actions. setSameCategoryPhotoData fills it. It makes the card visible and sets the
 * subtitle from isPending(). It then draws up to three stacked rounded previews and a side badge,
 * which is either a count or a looping animation. Previews load either through MediaStore
 * thumbnails on the ThreadManager executor or through Glide. Sort passes the stored batch to the
 * OnPhotoSelectedListener. Cancel and close dismiss the card with a collapse animation and queue a
 * click stat. Both dismiss modes clear SnifferImageManager.
 */
package com.meltabex.homepage.view.main.guide.organize.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.imagepicker.widget.ImagePickerItemView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.util.FileCopyBatch;
import com.alrivik.feature.study.main.util.FileCopyDataBean;
import com.alrivik.feature.study.main.util.SnifferImageManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import app.sysinfo.DimenUtil;
import app.glide.GlideApp;
import app.study.organize.OnPhotoSelectedListener;
import app.study.organize.SameCategoryPhotoView;
import io.reactivex.Observable;
import app.support.ScanStatsReporter;
import ui.drawable.ShapeDrawables;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Animated dismissal casts its own layout params to FrameLayout.LayoutParams, so the card must sit
 * inside a FrameLayout.
 */
public class SKOrganizePhotoGuideView extends LinearLayout implements SameCategoryPhotoView {
    private final View contentView;
    private final FrameLayout imageContainer;
    private final FrameLayout imageCountContainer;
    /**
     * May be null, in which case the sort button does nothing.
     */
    private OnPhotoSelectedListener listener;
    /**
     * The batch currently shown. It stays null until the first valid setSameCategoryPhotoData
     * call. Sort and the click stats read it, and the next data call compares against it to decide
     * whether to rebuild the previews.
     */
    private FileCopyBatch photoData;
    private final View splitter;
    private final TextView subTitleView;

    public SKOrganizePhotoGuideView(Context context) {
        super(context);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        View.inflate(context, R.layout.layout_merge_file_guide, this);
        this.imageContainer = (FrameLayout) findViewById(R.id.ll_image_content);
        this.imageCountContainer = (FrameLayout) findViewById(R.id.ll_image_count);
        this.subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        this.splitter = findViewById(R.id.iv_guide_arrow);
        this.contentView = findViewById(R.id.ll_content);
        // Clips the background image to a 12dp rounded rectangle. The image is painted through a
        // clamped BitmapShader into an ARGB_8888 copy, so the corners stay transparent. It is then
        // layered under a 1dp stroke with the same 12dp radius.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_merge_guide_bg);
        Paint paint = new Paint();
        RectF rect = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        canvas.drawRoundRect(rect, ResourceUtil.dp(12.0f), ResourceUtil.dp(12.0f), paint);
        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(DimenUtil.dp(1.0f), Color.parseColor("#0A000000"));
        stroke.setCornerRadius(DimenUtil.dp(12.0f));
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{new BitmapDrawable(output), stroke});
        this.contentView.setBackground(drawable);
        TextView btnSort = (TextView) findViewById(R.id.btn_sort);
        btnSort.setBackground(ShapeDrawables.createRoundedShape(-15903745, 8.0f));
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SKOrganizePhotoGuideView.this.onSortClick(view);
            }
        });
        TextView tvCancel = (TextView) findViewById(R.id.btn_cancel);
        tvCancel.setBackground(ShapeDrawables.createRoundedShape(437081087, 8.0f));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SKOrganizePhotoGuideView.this.onCancelClick(view);
            }
        });
        findViewById(R.id.iv_merge_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SKOrganizePhotoGuideView.this.onCloseClick(view);
            }
        });
    }

    /**
     * Needs both a listener and a shown batch. Before the first data call, tapping sort is
     * ignored.
     */
    private void onSortClick(View v) {
        if (this.listener != null && this.photoData != null) {
            this.listener.onPhotoSelected(this.photoData);
        }
    }

    /**
     * Reports only when a batch with items is shown. The entry is always "visual" and
     * picture_number is the full item count.
     */
    private void reportCancelClick() {
        FileCopyBatch fileCopyBatch = this.photoData;
        if (fileCopyBatch != null && fileCopyBatch.getItems() != null) {
            int imageCount = this.photoData.getItems().size();
            Map<String, String> params = new HashMap<>(ScanStatsReporter.buildCommonParams());
            params.put("entry", "visual");
            params.put("picture_number", String.valueOf(imageCount));
            StatAgent.onClick(StatEvent.create("quark_scan_king", "asset_consolidation_cancel_click", SpmUtils.joinWithDots("visual", "scan_king", "cancel", "click"), "visual"), params);
        }
    }

    private void onCancelClick(View v) {
        // The card is dismissed first, and the stat is queued through ThreadManager.execute
        // afterwards.
        dismiss(true);
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                SKOrganizePhotoGuideView.this.reportCancelClick();
            }
        });
    }

    private void reportCloseClick() {
        FileCopyBatch fileCopyBatch = this.photoData;
        if (fileCopyBatch != null && fileCopyBatch.getItems() != null) {
            int imageCount = this.photoData.getItems().size();
            Map<String, String> params = new HashMap<>(ScanStatsReporter.buildCommonParams());
            params.put("entry", "visual");
            params.put("picture_number", String.valueOf(imageCount));
            StatAgent.onClick(StatEvent.create("quark_scan_king", "asset_consolidation_close_click", SpmUtils.joinWithDots("visual", "scan_king", "close", "click"), "visual"), params);
        }
    }

    private void onCloseClick(View v) {
        dismiss(true);
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                SKOrganizePhotoGuideView.this.reportCloseClick();
            }
        });
    }

    /**
     * Clears the previous badge so repeated calls never stack badges.
     */
    private void showImageCount(FileCopyBatch batch, int size) {
        this.imageCountContainer.removeAllViews();
        // A pending batch gets a centered white 12dip count label in a 74dp square aligned to
        // START (8388611).
        if (batch.isPending()) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(-1);
            textView.setText(String.format(ResourceUtil.getString(R.string.SKOrganizePhotoGuideView_8b905881), Integer.valueOf(size)));
            textView.setTextSize(1, 12.0f);
            textView.setGravity(17);
            int dp = DimenUtil.dp(74.0f);
            int dp2 = DimenUtil.dp(74.0f);
            FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(dp, dp2);
            contentLayoutParams.gravity = 8388611;
            // A size of exactly 2 gets a 6dp left margin. Any other size gets none, for example 3
            // gives 0.
            contentLayoutParams.leftMargin = size == 2 ? DimenUtil.dp(6.0f) : 0;
            this.imageCountContainer.addView(textView, contentLayoutParams);
            return;
        }
        // still collecting: show a looping progress animation instead of the count
        FrameLayout progressContainer = new FrameLayout(getContext());
        LottieAnimationView viewEx = new LottieAnimationViewEx(getContext());
        // RESTART mode with a count of -1 (infinite) loops the animation until the view is
        // removed.
        viewEx.setRepeatMode(1);
        viewEx.setRepeatCount(-1);
        viewEx.setAnimation("lottie/camera/sniffer/data.json");
        viewEx.playAnimation();
        int screenWidth = ResourceUtil.screenWidth;
        int dp3 = DimenUtil.dp(16.0f);
        int dp4 = DimenUtil.dp(16.0f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp3, dp4);
        params.gravity = 17;
        progressContainer.addView(viewEx, params);
        int dp5 = DimenUtil.dp(74.0f);
        int dp6 = DimenUtil.dp(74.0f);
        // The 16dp animation sits centered inside a 74dp square laid out like the count label,
        // minus the START gravity.
        FrameLayout.LayoutParams contentLayoutParams2 = new FrameLayout.LayoutParams(dp5, dp6);
        contentLayoutParams2.leftMargin = size == 2 ? DimenUtil.dp(6.0f) : 0;
        this.imageCountContainer.addView(progressContainer, contentLayoutParams2);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    /**
     * Without animation the card becomes GONE (8) at once. With animation the content and arrow
     * are faded to 0 first, then the height shrinks from its current value to 0 over 250 ms.
     */
    public void dismiss(boolean animate) {
        if (!animate) {
            setVisibility(8);
            SnifferImageManager.getInstance().clear();
            return;
        }
        this.contentView.setAlpha(0.0f);
        this.splitter.setAlpha(0.0f);
        // Saved before animating because each update overwrites params.height. The end listener
        // puts it back so the next show has its normal height.
        final int originalHeight = getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(getHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) SKOrganizePhotoGuideView.this.getLayoutParams();
                params.height = height;
                SKOrganizePhotoGuideView.this.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SKOrganizePhotoGuideView.this.setVisibility(8);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) SKOrganizePhotoGuideView.this.getLayoutParams();
                params.height = originalHeight;
                SKOrganizePhotoGuideView.this.setLayoutParams(params);
                // The sniffer images are cleared only once the collapse ends, just as in the
                // immediate path.
                SnifferImageManager.getInstance().clear();
            }
        });
        animator.setDuration(250L);
        animator.start();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        SameCategoryPhotoView.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        SameCategoryPhotoView.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        SameCategoryPhotoView.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        SameCategoryPhotoView.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        SameCategoryPhotoView.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        SameCategoryPhotoView.super.onStop(owner);
    }

    @Override
    public void setListener(OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSameCategoryPhotoData(final FileCopyBatch photoData) {
        // A null batch or null item list leaves the card, and the stored batch, unchanged.
        if (photoData == null || photoData.getItems() == null) {
            return;
        }
        // Restores visibility and alpha, because an animated dismiss left the content and arrow at
        // alpha 0 and the card GONE.
        setVisibility(0);
        this.contentView.setAlpha(1.0f);
        this.splitter.setAlpha(1.0f);
        if (photoData.isPending()) {
            this.subTitleView.setText(String.format(ResourceUtil.getString(R.string.SKOrganizePhotoGuideView_48bb6203), Integer.valueOf(photoData.getItems().size())));
        } else {
            this.subTitleView.setText(ResourceUtil.getString(R.string.SKOrganizePhotoGuideView_5a3cbea4));
        }
        // When the previous batch was not pending and the new one is, only the badge is redrawn
        // and the existing previews stay. Every other case rebuilds the previews.
        if (this.photoData != null && !this.photoData.isPending() && photoData.isPending()) {
            showImageCount(photoData, photoData.getItems().size());
        } else {
            List<FileCopyDataBean> items = photoData.getItems();
            int showCount = Math.min(items.size(), 3);
            this.imageContainer.removeAllViews();
            // up to three stacked previews, each one larger and further from the right edge
            int minusWidth = showCount - 1;
            // Worked sizes for three items: minusWidth is 2, so the previews are 62, 68 and 74dp.
            // Their right margins are 0, 6 and 12dp and their radii 6, 7 and 8dp. A single item
            // gets one 74dp preview with an 8dp radius.
            int size = DimenUtil.dp(74 - (minusWidth * 6));
            int radius = DimenUtil.dp(8 - minusWidth);
            int startMargin = 0;
            int i = 0;
            while (i < Math.min(items.size(), 3)) {
                int endMargin = startMargin;
                FrameLayout imageRoot = new FrameLayout(getContext());
                SKRoundCornerImageView imageView = new SKRoundCornerImageView(getContext());
                imageView.setBorderVisible(true);
                imageView.setBorderColor(-986896);
                imageView.setBorderWidth(DimenUtil.dp(1.0f));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setCornerRadius(radius, radius);
                imageRoot.addView(imageView, -1, -1);
                int minusWidth2 = minusWidth;
                View topMask = new View(getContext());
                topMask.setBackground(ShapeDrawables.createRoundedShape(855638016, 8.0f));
                imageRoot.addView(topMask, -1, -1);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                // 8388693 is BOTTOM|END, so each preview is anchored at the container's
                // bottom-right. FrameLayout draws later children on top, so each larger preview
                // covers the smaller ones.
                layoutParams.gravity = 8388693;
                layoutParams.rightMargin = endMargin;
                this.imageContainer.addView(imageRoot, layoutParams);
                startMargin = endMargin + DimenUtil.dp(6.0f);
                size += DimenUtil.dp(6.0f);
                radius += DimenUtil.dp(1.0f);
                final FileCopyDataBean item = items.get(i);
                if (ImagePickerItemView.isUseThumbnailBitmap()) {
                    int screenWidth = ResourceUtil.screenWidth;
                    final long thumbSize = DimenUtil.dp(100.0f);
                    // The tag records which path this view expects, so applyThumbnail can drop a
                    // result meant for another image.
                    imageView.setTag(item.getFullPath());
                    // The thumbnail is loaded on the ThreadManager executor and applied on the
                    // main thread. Errors are ignored, which leaves that preview blank.
                    Observable.just(item).map(it -> SKOrganizePhotoGuideView.loadThumbnail(thumbSize, item, it))
                            .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bitmap -> SKOrganizePhotoGuideView.applyThumbnail(imageView, item, bitmap), throwable -> { });
                } else {
                    // Glide loads the full path with center crop and no disk caching.
                    GlideApp.with(imageView).asBitmap().centerCrop().load(item.getFullPath()).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                }
                i++;
                minusWidth = minusWidth2;
            }
            // The badge gets the full item count, which can exceed the three previews drawn.
            showImageCount(photoData, items.size());
        }
        // Stored only after drawing, so the check at the top compares against the batch shown
        // before this call.
        this.photoData = photoData;
    }

    /**
     * Both item parameters receive the same object from Observable.just. On API 29 and later it
     * calls ContentResolver.loadThumbnail for the item's image id, using a square of thumbSize.
     * Earlier versions ask MediaStore for the MINI_KIND (1) thumbnail. Exceptions are swallowed,
     * and a null result falls back to decoding the file.
     */
    private static Bitmap loadThumbnail(long thumbSize, FileCopyDataBean t, FileCopyDataBean it) throws Exception {
        ContentResolver resolver = AppEnvironment.getContentResolver();
        Bitmap thumbnail = null;
        try {
            if (Build.VERSION.SDK_INT >= 29 && resolver != null) {
                Uri videoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getId());
                int size = (int) thumbSize;
                thumbnail = resolver.loadThumbnail(videoUri, new Size(size, size), null);
            } else {
                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver, it.getId(), 1, null);
            }
        } catch (Exception e) {
        }
        // no system thumbnail available: decode the file itself
        if (thumbnail == null) {
            // For paths ending in .gif or .png, the third argument to loadBitmapWithSize is false.
            // For all other paths it is true.
            boolean isGif = t.getFullPath() != null && (t.getFullPath().toLowerCase().endsWith(".gif") || t.getFullPath().toLowerCase().endsWith(".png"));
            Bitmap thumbnail2 = CameraBitmapUtils.loadBitmapWithSize(it.getFullPath(), thumbSize, !isGif);
            return thumbnail2;
        }
        return thumbnail;
    }

    /**
     * Runs on the main thread. A view whose tag is null or points at a different path ignores the
     * bitmap.
     */
    private static void applyThumbnail(ImageView imageView, FileCopyDataBean t, Bitmap bitmap) throws Exception {
        // skip results for views that have been reused for another image
        if (imageView.getTag() != null && imageView.getTag().equals(t.getFullPath())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
