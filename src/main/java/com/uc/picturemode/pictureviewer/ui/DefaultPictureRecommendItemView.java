/*
 * Builds one recommendation tile and drives the loading of its picture. The tile is a picture area
 * with a corner tag and a page-count badge, with a two-line title below it. The constructor builds
 * the views in a fixed order, then setPictureInfo registers this view as the data listener, starts
 * loading and arms a 20-second main-thread timeout. onDataReceived cancels that timeout and either
 * shows the skin's error drawable or passes the bytes to the codec view, whose decode callback
 * switches to center-crop, dims the image in night mode and records its size. The loading, error
 * and decoded images all go through the single pictureView.
 */
package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.imagecodec.export.ImageCodecFactory;
import com.uc.imagecodec.export.ImageCodec_PictureView;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;
import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider.ImageResID;
import picturemode.viewer.PictureSetInfo;

public class DefaultPictureRecommendItemView extends PictureRecommendItemView implements PictureDataDispatcher.DataListener {

    /**
     * The current data source; it is replaced only through setPictureInfo, which also moves the
     * data-listener registration from the old object to the new one.
     */
    private PictureInfo pictureInfo;
    protected PictureRecommendItemView.ItemViewConfig layoutConfig;
    protected TextView tagView;
    protected RelativeLayout contentLayout = null;
    protected FrameLayout pictureContainer = null;
    protected ImageCodec_PictureView pictureView;
    protected TextView titleView;
    protected TextView countView;
    protected PictureViewerSkinProvider skinProvider;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread calls
     * setPictureInfo.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // Shows the error image if loading has not finished in time
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 20 s after setPictureInfo unless onDataReceived removes it first; it only swaps
            // the drawable and does not stop loading.
            DefaultPictureRecommendItemView.this.showErrorImage();
        }
    };

    /**
     * Multiplies each RGB channel by 0x88/0xff and adds nothing, so a white channel of 255 becomes
     * 136 and darker tones scale down in proportion.
     */
    private static final ColorFilter nightColorFilter = new LightingColorFilter(0xff888888, 0);

    public DefaultPictureRecommendItemView(Context context, PictureViewerSkinProvider viewerSkinProvider, ItemViewConfig itemViewConfig, PictureInfo pictureInfo2) {
        super(context);
        this.layoutConfig = itemViewConfig;
        setBackgroundColor(Color.TRANSPARENT);
        this.skinProvider = viewerSkinProvider;
        setLayoutParams(new ViewGroup.LayoutParams(DimenUtil.dpToPx(context, itemViewConfig.width), DimenUtil.dpToPx(context, itemViewConfig.height)));
        this.contentLayout = new RelativeLayout(context);
        // MATCH_PARENT in both directions, centered (gravity 17).
        addView(this.contentLayout, new FrameLayout.LayoutParams(-1, -1, 17));
        this.contentLayout.setBackgroundColor(0);
        // The picture container must exist before the title, which is laid out below its id, and
        // before the tag, which is added into it.
        initPictureView(context);
        addTitleView(context);
        // The tag is one line, right-aligned (gravity 5), ellipsized at the end and pinned to the
        // container's top-right corner (53) with 3dp margins.
        if (this.tagView == null) {
            this.tagView = new TextView(context);
            this.tagView.setBackgroundColor(Color.parseColor("#80000000"));
            this.tagView.setTextSize(0, DimenUtil.dpToPx(context, 9.0f));
            this.tagView.setTextColor(Color.parseColor("#ffffffff"));
            this.tagView.setLines(1);
            this.tagView.setGravity(5);
            this.tagView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 53);
            layoutParams.topMargin = DimenUtil.dpToPx(context, 3.0f);
            layoutParams.leftMargin = DimenUtil.dpToPx(context, 0.0f);
            layoutParams.rightMargin = DimenUtil.dpToPx(context, 3.0f);
            this.pictureContainer.addView(this.tagView, layoutParams);
        }
        // Called only after every view exists, because setPictureInfo writes to titleView and
        // tagView.
        setPictureInfo(pictureInfo2);
        if (this.countView != null) {
            if (pictureInfo2 == null || pictureInfo2.getType() != "PictureSet") {
                // INVISIBLE (4) rather than GONE, so the badge keeps its layout space.
                this.countView.setVisibility(4);
            } else {
                // The text is the page count followed by the suffix, e.g. 12 pages gives "12图";
                // the count falls back to 0 when the object is not a PictureSetInfo.
                this.countView.setText((pictureInfo2.getType() == "PictureSet" && (pictureInfo2 instanceof PictureSetInfo) ? ((PictureSetInfo) pictureInfo2).getPageCount() : 0) + "图");
                this.countView.setVisibility(0);
            }
        }
    }

    /**
     * Does nothing when no codec view was created; CENTER scaling shows the skin drawable at its
     * own size, uncropped.
     */
    private void setImageDrawableByResourceID(ImageResID imageResID) {
        if (this.pictureView != null) {
            Drawable drawable = this.skinProvider.getDrawable(imageResID);
            this.pictureView.setScaleType(ImageView.ScaleType.CENTER);
            this.pictureView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onDataReceived(boolean isSuccess, int statusCode, final byte[] data, String message) {
        // The timeout is cancelled first so it cannot replace the result shown below.
        this.handler.removeCallbacks(this.timeoutRunnable);
        if (!isSuccess) {
            // On failure the load status of pictureInfo is left as it was.
            setImageDrawableByResourceID(ImageResID.IDR_NAV_PICTURE_ERROR);
            return;
        }
        PictureInfo.LoadStatus loadStatus = PictureInfo.LoadStatus.FAILED;
        if (isSuccess) {
            loadStatus = PictureInfo.LoadStatus.SUCCESS;
        }
        PictureInfo pictureInfo2 = this.pictureInfo;
        // The status is recorded before decoding starts, and the decode callbacks below do not
        // change it.
        pictureInfo2.setLoadStatus(loadStatus);
        if (this.pictureView != null) {
            this.pictureView.setImageData(data, new ImageDecodeListener() {
                @Override
                public void onDecodeStarted() {
                }

                @Override
                public void onDecodeFinished(ImageDrawable imageDrawable) {
                    // Runs only while an info is set; it switches to CENTER_CROP so the picture
                    // fills the container, dims it for night mode, and stores the decoded
                    // intrinsic size in the info.
                    if (DefaultPictureRecommendItemView.this.pictureInfo != null && imageDrawable != null) {
                        DefaultPictureRecommendItemView.this.pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        DefaultPictureRecommendItemView.this.applyNightFilter(imageDrawable);
                        DefaultPictureRecommendItemView.this.pictureInfo.setImageSize(imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
                    }
                }

                @Override
                public void onDecodeFailed() {
                    DefaultPictureRecommendItemView.this.showErrorImage();
                }
            });
        }
    }

    /**
     * No-op for a null drawable or when the skin does not report night filtering.
     */
    private void applyNightFilter(Drawable drawable) {
        if (drawable != null && this.skinProvider != null && this.skinProvider.isEnableNightColorFilter()) {
            drawable.setColorFilter(nightColorFilter);
        }
    }

    /**
     * The badge sits bottom-right (gravity 85) with 8dp margins and 8dp side padding. Its text is
     * white by default and darker in night mode, on a black background at alpha 100 of 255 with a
     * 1px corner radius.
     */
    protected void addCountView(Context context, FrameLayout frameLayout) {
        int parseColor;
        if (frameLayout != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 85;
            int margin = DimenUtil.dpToPx(context, 8.0f);
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = margin;
            this.countView = new TextView(getContext());
            this.countView.setPadding(margin, 0, margin, 0);
            this.countView.setTextSize(0, DimenUtil.dpToPx(context, 13.0f));
            if (this.skinProvider == null || !this.skinProvider.isEnableNightColorFilter()) {
                parseColor = Color.parseColor("#ffffffff");
            } else {
                parseColor = Color.parseColor("#ff536270");
            }
            this.countView.setTextColor(parseColor);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(1.0f);
            gradientDrawable.setColor(Color.argb(100, 0, 0, 0));
            this.countView.setBackgroundDrawable(gradientDrawable);
            frameLayout.addView(this.countView, layoutParams);
        }
    }

    protected void initPictureView(Context context) {
        this.pictureContainer = new FrameLayout(context);
        // Id 1000 is the anchor that the title's BELOW rule in addTitleView refers to, so both
        // must change together.
        this.pictureContainer.setId(1000);
        addPictureView(context, this.pictureContainer);
        addCountView(context, this.pictureContainer);
        this.contentLayout.addView(this.pictureContainer, new FrameLayout.LayoutParams(DimenUtil.dpToPx(context, this.layoutConfig.contentWidth), DimenUtil.dpToPx(context, this.layoutConfig.contentHeight), 1));
    }

    /**
     * The picture view is created only when the codec factory returns an implementation; otherwise
     * pictureView stays null and every drawable update is skipped. Animation and zoom are off,
     * scaling starts at CENTER, and a dark grey background shows while it is empty.
     */
    protected void addPictureView(Context context, FrameLayout parentView) {
        if (parentView != null) {
            ImageCodec_PictureView.Config config = new ImageCodec_PictureView.Config();
            config.supportAnimation = false;
            config.scaleType = ImageView.ScaleType.CENTER;
            config.canZoom = false;
            if (ImageCodecFactory.getImageCodecViewImpl(context) != null) {
                this.pictureView = ImageCodecFactory.getImageCodecViewImpl(context).createPictureView(config);
                this.pictureView.setBackgroundColor(Color.parseColor("#3a3a3a"));
                parentView.addView(this.pictureView, new FrameLayout.LayoutParams(-1, -1, 17));
            }
        }
    }

    @Override
    public ViewGroup getPictureContainer() {
        return this.pictureContainer;
    }

    @Override
    public PictureInfo getPictureInfo() {
        return this.pictureInfo;
    }

    protected boolean isBigRecommend() {
        return false;
    }

    @Override
    public void setPictureInfo(PictureInfo pictureInfo2) {
        // Passing the same object again does nothing, so repeated calls do not restart loading or
        // the timeout.
        if (this.pictureInfo != pictureInfo2) {
            ImageResID imageResID = ImageResID.IDR_NAV_PICTURE_LOADING;
            // The loading drawable appears at once, and the previous info is stopped and
            // unsubscribed so its late data cannot reach this view.
            setImageDrawableByResourceID(imageResID);
            if (this.pictureInfo != null) {
                this.pictureInfo.stopLoading();
                this.pictureInfo.removeDataListener(this);
            }
            this.pictureInfo = pictureInfo2;
            if (this.pictureInfo != null) {
                if (this.pictureInfo.getLoadStatus() != PictureInfo.LoadStatus.SUCCESS) {
                    setImageDrawableByResourceID(imageResID);
                }
                this.pictureInfo.addDataListener(this);
                this.pictureInfo.startLoading();
                // Removing before posting keeps at most one pending timeout and restarts the 20 s
                // window.
                this.handler.removeCallbacks(this.timeoutRunnable);
                this.handler.postDelayed(this.timeoutRunnable, 20000);
                // Requests twice the configured content size, e.g. a 100x80 content config asks
                // for 200x160.
                this.pictureInfo.setExpectedSize(this.layoutConfig.contentWidth * 2, this.layoutConfig.contentHeight * 2);
                if (this.pictureInfo != null) {
                    this.titleView.setText(this.pictureInfo.getTitle());
                    // The tag text is cleared for each new info.
                    this.tagView.setText("");
                    if (this.pictureInfo instanceof PictureSetInfo) {
                        int placeholderColor = ((PictureSetInfo) this.pictureInfo).getPlaceholderColor();
                        // The placeholder color becomes the title color unless it equals 11184810,
                        // in which case the skin color from addTitleView stays.
                        if (placeholderColor != 11184810) {
                            this.titleView.setTextColor(placeholderColor);
                        }
                    }
                }
            }
        }
    }

    protected void addTitleView(Context context) {
        int parseColor;
        if (this.titleView == null) {
            this.titleView = new TextView(context);
            this.titleView.setBackgroundColor(0);
            this.titleView.setTextSize(0, DimenUtil.dpToPx(context, 14.0f));
            if (this.skinProvider == null || !this.skinProvider.isEnableNightColorFilter()) {
                parseColor = Color.parseColor("#ffffffff");
            } else {
                parseColor = Color.parseColor("#ff536270");
            }
            this.titleView.setTextColor(parseColor);
            this.titleView.setLines(2);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            // The title fills the width at a fixed 41dp height, sits 3dp below the picture
            // container (rule 3 is BELOW, anchored to id 1000), and ellipsizes after two lines.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, DimenUtil.dpToPx(context, 41.0f));
            layoutParams.topMargin = DimenUtil.dpToPx(context, 3.0f);
            layoutParams.leftMargin = DimenUtil.dpToPx(context, 0.0f);
            layoutParams.rightMargin = DimenUtil.dpToPx(context, 0.0f);
            layoutParams.addRule(3, 1000);
            this.contentLayout.addView(this.titleView, layoutParams);
        }
    }

    /**
     * Shared by the timeout and by decode failure.
     */
    private void showErrorImage() {
        setImageDrawableByResourceID(ImageResID.IDR_NAV_PICTURE_ERROR);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.titleView.setTypeface(typeface);
        this.countView.setTypeface(typeface);
    }
}
