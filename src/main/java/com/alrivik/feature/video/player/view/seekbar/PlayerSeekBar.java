/*
 * Builds a video seek bar from stacked views. A RelativeLayout holds, from bottom to top, the
 * background track, a cache view drawn by AnchorDrawable, a speed-up overlay and a progress fill,
 * and the thumb ImageView sits above that container. Progress maps to pixels through pixelScale,
 * which is derived from track width, thumb width and max. updateProgress moves the thumb,
 * stretches the fill to the thumb centre and reports the value to the BarChangeListener. Touches
 * either seek live while dragging (instantSeek) or only on a tap at release. A SeekbarStyle theme
 * supplies colours and may load a custom thumb image from a file path.
 */
package com.alrivik.feature.video.player.view.seekbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.feature.video.setanchor.VideoAnchorPlayData;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.util.List;

import video.anchor.AnchorDrawable;
import video.anchor.SeekbarStyle;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.glide.GlideApp;
import app.util5.StringUtils2;

public class PlayerSeekBar extends FrameLayout {

    private static final int DEFAULT_HEIGHT = (int) ResourceUtil.getDimen(R.dimen.player_seek_bar_height);
    /**
     * Half the track height gives the track fully rounded ends.
     */
    private static final float DEFAULT_RADIUS = ResourceUtil.getDimen(R.dimen.player_seek_bar_height) / 2f;

    //播放条和背景
    private RelativeLayout container = null;
    private ImageView backgroundView = null;
    private ImageView progressView = null;

    private View cacheView = null;
    private ImageView speedUpView = null;
    private AnchorDrawable progressDrawable;
    private RelativeLayout.LayoutParams progressParams;
    private RelativeLayout.LayoutParams speedUpParams;

    //宽高配置
    private int trackWidth = 0;
    private int trackHeight = 0;
    private float cornerRadius = 0f;
    private int thumbHeight = 0;
    private int thumbWidth = 0;
    private int thumbPadding = DimenUtil.dp(5);

    //策略配置
    private SeekbarStyle theme = new SeekbarStyle();

    //滑块
    private ImageView thumbView = null;

    //底层数据
    private int max = 0;
    /**
     * Example: with a 600 px track, a 60 px thumb and max 1000, setMax gives (600-60)/1000 = 0.54,
     * so progress 500 puts the thumb at x 270.
     */
    private float pixelScale = 0; // 每单位进度对应的像素数。滑块移动距离=移动的进度数值*pixelScale
    private int progress = 0;
    /**
     * Touch-down progress and x are kept so that a drag moves the progress relative to where it
     * started instead of jumping to the finger position.
     */
    private int touchStartProgress = 0;
    private float touchStartX = 0;
    /**
     * The last anchor list is kept so onSizeChanged can hand it to the drawable again after a
     * resize.
     */
    private List<AnchorPoint> cacheProgress;
    /**
     * True when the theme names a thumb image file; enlargeThumb and shrinkThumb then leave the
     * thumb image and scale alone.
     */
    private boolean coverLoaded;
    private boolean enabled = true;
    private BarChangeListener barChangeListener = null;
    private boolean instantSeek = true;

    /**
     * Inflation path: trackHeight and cornerRadius stay 0, so buildViews and applyTheme fall back
     * to the dimen defaults, and instantSeek stays true.
     */
    public PlayerSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The thumb size must be set before buildViews, which sizes the thumb and the container
        // height from it.
        thumbWidth = thumbHeight = DimenUtil.dp(20);
        buildViews();
        applyTheme();
    }

    public PlayerSeekBar(Context context) {
        this(context, true, DEFAULT_HEIGHT, DEFAULT_RADIUS);
    }

    public PlayerSeekBar(Context context, int height, float radius) {
        this(context, true, height, radius);
    }

    public PlayerSeekBar(Context context, boolean instantSeek, int trackHeight, float cornerRadius) {
        super(context);
        this.trackHeight = trackHeight;
        this.cornerRadius = cornerRadius;
        thumbWidth = thumbHeight = DimenUtil.dp(20);
        buildViews();
        applyTheme();
        // Assigned after setup; neither buildViews nor applyTheme reads it.
        this.instantSeek = instantSeek;
    }

    private String ensureHexPrefix(String s) {
        // Color.parseColor needs a leading '#', so a bare "FF8800" becomes "#FF8800".
        return StringUtils2.startsWithIgnoreCase(s, "#") ? s : "#" + s;
    }

    //=============================================================================================
    // public
    //=============================================================================================

    //手动设置主题参数
    public void applyTheme() {
        float radius = this.cornerRadius > 0 ? this.cornerRadius : DEFAULT_RADIUS;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // The background track is painted with this default before the theme is parsed, so the
        // themed track colour reaches only the cache view's drawable.
        int trackColor = 0x33FFFFFF;
        backgroundDrawable.setColor(trackColor);
        backgroundDrawable.setCornerRadius(radius);
        backgroundView.setImageDrawable(backgroundDrawable);

        int progressStart = 0xFFFFFFFF;
        int progressEnd = 0xFFFFFFFF;
        // The parses are nested: if thumbColor fails, indicatorColor and trackColor are not read,
        // and any parse failure leaves the remaining colours at their defaults.
        try {
            progressStart = Color.parseColor(ensureHexPrefix(theme.thumbColor));
            progressEnd = Color.parseColor(ensureHexPrefix(theme.indicatorColor));
            // 进度颜色解析成功后才解析轨道颜色
            try {
                trackColor = Color.parseColor(ensureHexPrefix(theme.trackColor));
            } catch (Throwable ignore) {
            }
        } catch (Throwable ignore) {
        }

        // The fill fades from the theme's thumb colour at the left to its indicator colour at the
        // right.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[]{progressStart, progressEnd});
        // Radii come in pairs for the top-left, top-right, bottom-right and bottom-left corners,
        // so only the left end is rounded and the right end meets the thumb square.
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        progressView.setBackgroundDrawable(drawable);

        progressDrawable.setDrawable(new ColorDrawable(trackColor));
        // A non-blank theme name is treated as a file path. Glide loads that image into a 26 dp
        // thumb with 5 dp padding, and pixelScale is recomputed because the thumb width changed.
        coverLoaded = StringUtils2.isNotBlank(theme.name);
        if (coverLoaded) {
            thumbHeight = DimenUtil.dp(26);
            thumbWidth = DimenUtil.dp(26);
            ViewGroup.LayoutParams params = thumbView.getLayoutParams();
            if (params != null) {
                params.width = thumbWidth;
                params.height = thumbHeight;
            }
            thumbView.setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
            pixelScale = (float) (trackWidth - thumbWidth) / (float) max;
            GlideApp.with(AppContextHolder.get()).load(new File(theme.name)).into(thumbView);
        } else {
            // This runs only when a previous cover thumb changed the size. It cancels the Glide
            // load and restores the 20 dp thumb without padding before shrinkThumb sets the
            // default image.
            if (thumbWidth != DimenUtil.dp(20)) {
                GlideApp.with(AppContextHolder.get()).clear(thumbView);
                thumbHeight = DimenUtil.dp(20);
                thumbWidth = DimenUtil.dp(20);
                ViewGroup.LayoutParams params = thumbView.getLayoutParams();
                if (params != null) {
                    params.width = thumbWidth;
                    params.height = thumbHeight;
                }
                thumbView.setPadding(0, 0, 0, 0);
                pixelScale = (float) (trackWidth - thumbWidth) / (float) max;
            }
            shrinkThumb();
        }
    }

    //设置进度 enlarge=true则放大滑块、false则恢复原始大小
    public void setProgress(int progress, boolean enlarge) {
        // Clamped here and again in updateProgress. Because this path passes false, listeners can
        // tell programmatic changes from touches.
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        updateProgress(progress, false);
        if (enlarge) {
            enlargeThumb();
        } else {
            shrinkThumb();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void playSpeedUpAnimation() {
        // The overlay starts at the fill's right end, and the distance adds the overlay's own 107
        // dp width so that it travels fully past the right edge of the container.
        int moveDis = container.getWidth() - progressParams.width + DimenUtil.dp(107);
        speedUpView.setImageDrawable(ResourceUtil.getDrawableFromAssets("video_seekbar_speedup_img.png"));
        speedUpView.setVisibility(VISIBLE);
        speedUpParams.leftMargin = progressParams.width;
        speedUpView.setLayoutParams(speedUpParams);
        ObjectAnimator animator = ObjectAnimator.ofFloat(speedUpView, "translationX", 0, moveDis);
        // This sets a speed of 500 dp per second; for example, 300 dp of free track plus 107 dp
        // gives 407 dp and about 814 ms per pass.
        animator.setDuration((moveDis * 1000L) / DimenUtil.dp(500));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Two repeats in RESTART mode mean three passes from the fill end, after which the overlay
        // is hidden.
        animator.setRepeatCount(2);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                speedUpView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.start();
    }

    //获取宽高
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //更新数据
        if (w > 0 && h > 0) {
            trackWidth = w;
            float growth = DimenUtil.dp(3f);
            pixelScale = (trackWidth + growth - thumbWidth) / (float) max;
            updateProgress(progress, false);
            //更新绘制
            setCacheProgress(cacheProgress);
        }
    }

    //手势拖动
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the plain View handling is used and no seeking happens.
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        float x = event.getX();
        if (instantSeek) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = x;
                    touchStartProgress = progress;
                    if (barChangeListener != null) {
                        barChangeListener.onStartTrackingTouch();
                    }
                    enlargeThumb();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A release within 10 px of the touch-down counts as a tap. The progress then
                    // jumps from the start value by the distance between the finger and the
                    // thumb's left edge; with pixelScale 0.54 and the thumb at x 270, a tap at 324
                    // adds 100.
                    if (Math.abs(x - touchStartX) <= 10) {
                        float thumbViewStartX = thumbView.getX();
                        updateProgress(touchStartProgress + ((int) ((touchStartX - thumbViewStartX) / pixelScale)), true);
                    }
                    if (barChangeListener != null) {
                        barChangeListener.onStopTrackingTouch();
                    }
                    shrinkThumb();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: with pixelScale 0.54, dragging 54 px to the right from progress 500
                    // gives 600; out-of-range results are clamped in updateProgress.
                    int newProgress = touchStartProgress + ((int) ((x - touchStartX) / pixelScale));
                    updateProgress(newProgress, true);
                    enlargeThumb();
                    break;
                default:
                    break;
            }
        } else {
            // In deferred mode drags are ignored. Only a release that is a tap seeks, and both the
            // start and stop callbacks fire together at release.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = x;
                    touchStartProgress = progress;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (barChangeListener != null) {
                        barChangeListener.onStartTrackingTouch();
                    }
                    if (Math.abs(x - touchStartX) <= 10) {
                        float thumbViewStartX = thumbView.getX();
                        int newStartProgress = touchStartProgress + ((int) ((touchStartX - thumbViewStartX) / pixelScale));
                        updateProgress(newStartProgress, true);
                    }
                    if (barChangeListener != null) {
                        barChangeListener.onStopTrackingTouch();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setAnchorData(VideoAnchorPlayData data) {
        // Missing or invalid anchor data leaves the current drawing unchanged.
        if (data == null || data.getData() == null || !data.getData().isValid()) {
            return;
        }
        progressDrawable.setAnchorData(data.getData());
        cacheView.invalidate();
    }

    public void setBarChangeListener(BarChangeListener barChangeListener) {
        this.barChangeListener = barChangeListener;
    }

    public void setCacheProgress(List<AnchorPoint> anchors) {
        if (progressDrawable == null) {
            return;
        }
        // The list is stored even before layout, so the first onSizeChanged can apply it.
        cacheProgress = anchors;
        progressDrawable.setAnchorList(anchors);
        cacheView.invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    public void setMax(int max) {
        this.max = max;
        pixelScale = (float) (trackWidth - thumbWidth) / (float) max;
        // The fill width is re-derived from where the thumb is now; the thumb is not moved to the
        // new scale until the next updateProgress.
        progressParams.width = Math.min((int) thumbView.getX() + (thumbWidth / 2), trackWidth);
        progressView.setLayoutParams(progressParams);
    }

    public void setThemeData(SeekbarStyle theme) {
        if (theme == null) {
            // A null theme resets to a default SeekbarStyle, so applyTheme always has a style to
            // read.
            this.theme = new SeekbarStyle();
        } else {
            this.theme = theme;
        }
        applyTheme();
    }

    //=============================================================================================
    // private
    //=============================================================================================

    private void buildViews() {
        //播放条
        int height = trackHeight > 0 ? trackHeight : DEFAULT_HEIGHT;
        //按序添加
        container = new RelativeLayout(getContext());
        backgroundView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Views are added in drawing order, background first and the progress fill last, so the
        // fill draws over the cache and speed-up layers.
        container.addView(backgroundView, params);

        cacheView = new View(getContext());
        cacheView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The cache view is clipped to a rounded rectangle with radius height/2, so the
                // anchor drawing keeps the track's pill shape.
                outline.setRoundRect(0, 0, cacheView.getWidth(), cacheView.getHeight(), height / 2f);
            }
        });
        cacheView.setClipToOutline(true);
        progressDrawable = new AnchorDrawable(new ColorDrawable(0x33FFFFFF));
        cacheView.setBackground(progressDrawable);

        RelativeLayout.LayoutParams cacheLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        cacheLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(cacheView, cacheLayoutParams);

        speedUpView = new ImageView(getContext());
        speedUpParams = new RelativeLayout.LayoutParams(DimenUtil.dp(107), height);
        speedUpParams.addRule(RelativeLayout.CENTER_VERTICAL);
        speedUpParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(speedUpView, speedUpParams);
        speedUpView.setVisibility(GONE);
        progressView = new ImageView(getContext());
        progressParams = new RelativeLayout.LayoutParams(0, height);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(progressView, progressParams);
        //添加背景条
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The container is as tall as the thumb and inset by thumbPadding on both sides. The thumb
        // is added afterwards so that it draws above the track.
        layoutParams.leftMargin = layoutParams.rightMargin = thumbPadding;
        addView(container, layoutParams);
        //滑块
        thumbView = new ImageView(getContext());
        FrameLayout.LayoutParams thumbViewParams = new FrameLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbViewParams.gravity = Gravity.CENTER_VERTICAL;
        addView(thumbView, thumbViewParams);
    }

    /**
     * The `animate` flag is forwarded as the listener's fromUser argument: true from touch
     * handling, false from setProgress and onSizeChanged.
     */
    private void updateProgress(int progress, boolean animate) {
        this.progress = progress;
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        }
        //移动滑块
        int offset = (int) (pixelScale * this.progress);
        thumbView.setX(offset);
        progressParams.width = Math.min(((int) thumbView.getX()) + thumbWidth / 2, trackWidth);
        progressView.setLayoutParams(progressParams);
        //透出刷新
        if (barChangeListener != null) {
            barChangeListener.onProgressChanged(this.progress, animate);
        }
    }

    private void enlargeThumb() {
        if (coverLoaded) {
            return;
        }
        thumbView.setImageDrawable(ResourceUtil.getDrawable(theme.indicatorImage));
        // During a touch the thumb shows the indicator image at 2.6 times its size; cover thumbs
        // are skipped.
        thumbView.setScaleX(2.6f);
        thumbView.setScaleY(2.6f);
    }

    private void shrinkThumb() {
        if (coverLoaded) {
            return;
        }
        thumbView.setImageDrawable(ResourceUtil.getDrawable(theme.thumbImage));
        thumbView.setScaleX(1);
        thumbView.setScaleY(1);
    }

    //=============================================================================================
    // public class
    //=============================================================================================

    public interface BarChangeListener {
        /**
         * `progress` is already clamped to 0..max when this is called.
         */
        void onProgressChanged(int progress, boolean fromUser);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

}
