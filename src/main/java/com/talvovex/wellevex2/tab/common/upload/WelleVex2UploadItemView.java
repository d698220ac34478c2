/*
 * A single upload slot tile: an empty placeholder with an add icon, a cropped image preview, a
 * dimmed overlay carrying a Lottie animation, a switch icon and a label, a corner close button,
 * and a stroked border. The constructor builds and styles the whole view tree once. bind attaches
 * a MellaZoTask, loads its preview only when the task reference changes, and hands the task's
 * state to setState, which toggles child visibility. applyAnimationFrame is driven externally with
 * corner radius, close-button alpha and inner scale, and the border, margins, image tint and
 * elevation follow from those values.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.brarelor.canvas.LNCanvasViewCmsModel;
import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.tab.common.upload.UploadManager;
import com.bririlin.browser.R;
import com.uc.framework.resources.BitmapWriter;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.feature.mellazo2.tools.DownloadAndCopyUtils;
import com.alrivik.feature.mellazo2.tools.func.ImageUrlKt;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.ExLottieView;
import com.ucweb.common.util.network.URLUtil;

import java.util.Objects;

import mellazo.upload.MellaZoTask;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

/**
 * Two direct children, roundedContainer and then borderFrame; the later one draws on top, so the
 * border stroke stays visible over the image.
 */
public class WelleVex2UploadItemView extends FrameLayout {
    /**
     * Receives the position stored by bind. This class never invokes it itself; it only stores it
     * and exposes it through actionCallbackOf.
     */
    public interface OnActionCallback{
        void onAction(int position);
    }
    private TextView addText;
    private RoundedFrameLayout roundedContainer;
    private ImageView uploadImage;
    private MellaZoTask fileItem;
    private ImageView closeButton;
    private ImageView switchIcon;
    private FrameLayout overlay;
    private ImageView addIcon;
    private TextView replaceText;
    private TextView uploadImageText;
    /**
     * Starts at -1, which matches no STATE_ constant, so the constructor's first
     * setState(STATE_NONE, false) passes the change check and actually applies the layout.
     */
    private int state = -1;
    /**
     * Read by setState for every non-empty state. Changing it through setShowClose re-renders only
     * when a task is bound.
     */
    private boolean showClose = true;
    private boolean showReplaceMask;
    private int position;
    private FrameLayout contentFrame;
    private OnActionCallback actionCallback;
    private boolean lightTheme;
    private FrameLayout borderFrame;
    private LinearLayout innerLayout;
    private FrameLayout.LayoutParams borderParams;
    /**
     * Base inset, in pixels, applied to both roundedContainer and borderFrame. applyAnimationFrame
     * grows the container inset from this value but never writes the field.
     */
    private int margin = DimenUtil.toPx(1f);
    private boolean refImgPublic;
    /**
     * Set only after a non-blank animation name is returned, so a blank name leads to another
     * lookup the next time the uploading state is entered.
     */
    private boolean lottieRequested = false;
    private ExLottieView lottieView;
    private FrameLayout lottieContainer;
    private LinearLayout overlayContent;
    private FrameLayout.LayoutParams containerParams;

    public WelleVex2UploadItemView(Context context, boolean lightTheme) {
        super(context);
        this.lightTheme = lightTheme;
        // Renders the whole tile into a hardware layer, so its alpha, scale and elevation changes
        // act on one composited layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        {
            // 创建带圆角的父FrameLayout
            roundedContainer = new RoundedFrameLayout(getContext());
            // getRadius reads this radius back further down, so the border drawables start with
            // the same corners as the clipped content.
            roundedContainer.setRadius(DimenUtil.toPx(12f)); // 设置圆角半径
            containerParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // containerParams is kept as a field because applyAnimationFrame edits these margins
            // in place each frame.
            containerParams.setMargins(margin,margin,margin,margin);
            containerParams.gravity = Gravity.CENTER;
            addView(roundedContainer, containerParams);
        }

        // bg
        {
            // Bottom layer inside the rounded clip. It holds the add icon and text, and it shows
            // only while uploadImage is GONE, which is the STATE_NONE layout.
            contentFrame = new FrameLayout(getContext());
            roundedContainer.addView(contentFrame, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }

        {
            // 添加子View
            innerLayout = new LinearLayout(getContext());
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            innerLayout.setGravity((Gravity.CENTER));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            contentFrame.addView(innerLayout, params);
        }
        {
            addIcon = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DimenUtil.toPx(24f),
                    DimenUtil.toPx(24f)
            );
            innerLayout.addView(addIcon,params);
        }
        {
            addText = new TextView(getContext());
            addText.setSingleLine();
            addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            addText.setPadding(0, DimenUtil.toPx(7f), 0, 0);
            addText.setText("导入");
            addText.getPaint().setFakeBoldText(true);
            innerLayout.addView(addText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        {
            // Added after contentFrame, so when visible it covers the placeholder and takes taps
            // in its area.
            uploadImage = new ImageView(getContext());
            uploadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            roundedContainer.addView(uploadImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        {
            uploadImageText = new TextView(getContext());
            uploadImageText.setSingleLine();
            uploadImageText.setGravity(Gravity.CENTER);
            uploadImageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
            uploadImageText.setPadding(0, DimenUtil.toPx(6f), 0,DimenUtil.toPx(3f));
            uploadImageText.setVisibility(GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Pinned to the bottom edge across the full width. setState shows it only in the
            // completed state and only when its text is non-empty.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            roundedContainer.addView(uploadImageText, params);
        }

        // 添加遮罩，Lottie， 替换按钮和icon
        {
            // Added after the image and its caption, so a visible overlay covers both and receives
            // clicks ahead of uploadImage.
            overlay = new FrameLayout(getContext());
            roundedContainer.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // overlay
        {
            overlayContent = new LinearLayout(getContext());
            overlayContent.setOrientation(LinearLayout.VERTICAL);
            overlayContent.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            overlay.addView(overlayContent, params);
        }
        {
            lottieContainer = new FrameLayout(getContext());
            overlayContent.addView(lottieContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            lottieView = new ExLottieView(getContext());
            lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lottieContainer.addView(lottieView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            switchIcon = new ImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DimenUtil.toPx(24f),
                    DimenUtil.toPx(24f)
            );
            params.gravity = Gravity.CENTER;
            lottieContainer.addView(switchIcon, params);
        }
        {
            replaceText = new TextView(getContext());
            replaceText.setSingleLine();
            replaceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            replaceText.setPadding(0, DimenUtil.toPx(7f), 0, 0);
            replaceText.getPaint().setFakeBoldText(true);
            overlayContent.addView(replaceText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        {
            // A close button that drops every touch while its alpha is exactly 0, so a button
            // faded out by applyAnimationFrame cannot be tapped even though it is still VISIBLE.
            closeButton = new AppCompatImageView(getContext()){
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    if (getAlpha() == 0f) {
                        return false;
                    }
                    return super.dispatchTouchEvent(event);
                }
            };
            closeButton.setPadding(DimenUtil.toPx(10f), DimenUtil.toPx(6f), DimenUtil.toPx(6f), DimenUtil.toPx(10f));
            // The size is a 16dp icon plus its padding, so each side is toPx(16)+toPx(10)+toPx(6).
            // The larger left and bottom padding extends the touch area from the top-right corner
            // toward the centre.
            LayoutParams params = new LayoutParams(DimenUtil.toPx(16f) + closeButton.getPaddingLeft() + closeButton.getPaddingRight(),
                    DimenUtil.toPx(16f) + closeButton.getPaddingTop() + closeButton.getPaddingBottom());
            params.gravity = Gravity.RIGHT;
            roundedContainer.addView(closeButton, params);
        }

        {
            // Uses the same margins as roundedContainer at construction time. applyAnimationFrame
            // moves only the container's margins, so the border keeps this base inset.
            borderFrame = new FrameLayout(getContext());
            borderParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            borderParams.setMargins(margin,margin,margin,margin);
            addView(borderFrame, borderParams);
        }

        {
            // Each clickable child gets its own listener, built with a reference to this view. The
            // listeners read the task, the callback and the switch icon through the static
            // accessors below.
            contentFrame.setOnClickListener(new ReplaceClickListener(this, true));
            closeButton.setOnClickListener(new DeleteClickListener(this, true));
            uploadImage.setOnClickListener(new AddClickListener(this,true, 500));
            overlay.setOnClickListener(new ItemClickListener(this,true));
        }
        // Read back from roundedContainer, so it equals the 12dp set above. The same value feeds
        // the border corners and the outline provider.
        float radius = getRadius();
        {
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The background stroke is the outer 1.5dp ring. applyAnimationFrame fades its alpha
            // as closeAlpha rises, while the thinner foreground stroke below keeps full alpha.
            gradientDrawable.setStroke(DimenUtil.toPx(1.5f), ResourceUtil.getColor("Default_White100"));
            gradientDrawable.setCornerRadii(radii);
            borderFrame.setBackground(gradientDrawable);
        }
        {
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DimenUtil.toPx( 0.5f), ResourceUtil.getColor("Default_Black10"));
            gradientDrawable.setCornerRadii(radii);
            borderFrame.setForeground(gradientDrawable);
        }

        // The outline shadow colours and setElevation need API 28 here, so on older devices the
        // tile has no elevation shadow. applyAnimationFrame repeats this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOutlineAmbientShadowColor(0x40000000);
            setOutlineSpotShadowColor(0x40000000);
            setOutlineProvider(new AssetCache(this, radius));
            setElevation(DimenUtil.toPx(6f));
        }
        {
            addIcon.setImageDrawable(ResourceUtil.getDrawable(lightTheme ? R.drawable.as_ai_gen_refer_add_wt_24: R.drawable.as_ai_gen_refer_add_24));
            if (!lightTheme) {
                addIcon.setColorFilter(ResourceUtil.getColor("Default_Black30"));
                // Integer arithmetic gives 255*24/100 = 61, about 24% image opacity, applied only
                // in the dark variant together with the tint.
                addIcon.setImageAlpha(255 * 24 / 100);
            }
        }
        {
            addText.setTextColor(lightTheme ? Color.WHITE : ResourceUtil.getColor("Default_Black30"));
            addText.setShadowLayer(DimenUtil.toPx(1), 0, 0, lightTheme ?
                    ResourceUtil.withAlpha(Color.BLACK, 0.2f) : Color.TRANSPARENT);
            addText.setVisibility(lightTheme ? View.VISIBLE : View.GONE);
        }
        {
            contentFrame.setBackground(lightTheme ? ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_empty)
                    : new ColorDrawable(ResourceUtil.getColor("Default_White90")));
        }
        {
            uploadImage.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Drawable foregrounds on a plain View need API 23. The tint is 50% black, further
                // scaled by drawable alpha 10 out of 255 to a faint shade. applyAnimationFrame
                // later raises this alpha for positions above 0.
                uploadImage.setForeground(new ColorDrawable(ResourceUtil.withAlpha(Color.BLACK, 0.5f)));
                uploadImage.getForeground().setAlpha(10);
            }
        }
        {
            uploadImageText.setTextColor(Color.WHITE);
            uploadImageText.setShadowLayer(DimenUtil.toPx(1), 0, 0, ResourceUtil.withAlpha(Color.BLACK, 0.2f));
            uploadImageText.setBackground(ResourceUtil.getRectDrawable(0, ResourceUtil.withAlpha(Color.BLACK, 0.6f)));
        }
        // overlay
        {
            overlay.setBackgroundColor(ResourceUtil.withAlpha(Color.BLACK, 0.5f));
        }
        {
            // One drawable is registered for state_selected and another for the empty state set.
            // setState picks between them by toggling switchIcon's selected flag: unselected in
            // the failed state, selected under the replace mask.
            BitmapWriter sl = new BitmapWriter();
            sl.addStateDrawable(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_switch_24));
            sl.addStateDrawable(new int[0], ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_refresh_24));
            switchIcon.setImageDrawable(sl);
        }
        {
            replaceText.setTextColor(Color.WHITE);
        }
        {
            closeButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_close));
        }
        // Puts the tile into its empty layout and clears the preview and caption, the same reset
        // that bind performs for a null task.
        setState(STATE_NONE, false);
        uploadImage.setImageDrawable(null);
        setUploadImageText("");
        addText.setText("导入");
    }

    // Accessors for the click listeners in this package
    static MellaZoTask fileItemOf(WelleVex2UploadItemView view) {
        return view.fileItem;
    }

    static OnActionCallback actionCallbackOf(WelleVex2UploadItemView view) {
        return view.actionCallback;
    }

    static ImageView switchIconOf(WelleVex2UploadItemView view) {
        return view.switchIcon;
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Enables anti-aliasing and bitmap filtering on the canvas before children draw, which
        // smooths scaled content and the rounded edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A fully transparent tile swallows no touches and passes none to its children, so an
        // invisible tile does not block taps on the views behind it.
        if (getAlpha() == 0) return false;
        return super.dispatchTouchEvent(event);
    }

    /**
     * The preview is reloaded only when the task reference differs from the previous one, so
     * rebinding the same object with a new position or state only refreshes visibility.
     */
    public void bind(MellaZoTask fileItem, int position) {
        // Compares references, not contents, so a different MellaZoTask instance with identical
        // data still triggers a reload.
        boolean changed = this.fileItem != fileItem;
        this.fileItem = fileItem;
        this.position = position;
        // Null resets the tile to empty. setRefImgPublic and setShowReplaceMask skip their forced
        // re-render here because fileItem is already null.
        if (fileItem == null) {
            setRefImgPublic(true);
            setShowReplaceMask(false);
            setState(STATE_NONE, false);
            uploadImage.setImageDrawable(null);
            setUploadImageText("");
            addText.setText("导入");
            return;
        }
        // A new task clears the replace mask. Because fileItem is already set, this forces one
        // setState pass before the image is even requested.
        if (changed) {
            setRefImgPublic(true);
            setShowReplaceMask(false);
            uploadImage.setImageDrawable(null);
            String url = fileItem.getTaskId();
            // A task counts as cloud-drive when its task id equals the jump data's
            // clouddrive_img_url, or when its oss path is "cloud_drive".
            boolean isCloudDrive = Objects.nonNull(fileItem.getJumpData()) && TextUtils.equals(url, fileItem.getJumpData().clouddrive_img_url)
                    || "cloud_drive".equals(fileItem.getOssPath());
            String thumbnail;
            // Thumbnail priority: a non-empty getErrorMessage value, then the cloud-drive
            // thumbnail, then a thumbnail derived from a network URL that is not a drive URL.
            // Otherwise the thumbnail is null and loadImage gets only the resolved material URL
            // and the task id.
            if (!TextUtils.isEmpty(fileItem.getErrorMessage())) {
                thumbnail = fileItem.getErrorMessage();
            } else if (isCloudDrive && Objects.nonNull(fileItem.getJumpData()) && !TextUtils.isEmpty(fileItem.getJumpData().clouddrive_thumbnail)) {
                thumbnail = fileItem.getJumpData().clouddrive_thumbnail;
            } else if (URLUtil.isNetworkUrl(url) && !isCloudDrive) {
                if (url == null || !ImageUrlKt.isDriveUrl(url)) {
                    thumbnail = DownloadAndCopyUtils.getThumbnailUrl(url);
                } else {
                    thumbnail = null;
                }
            } else {
                thumbnail = null;
            }
            String materialId = Objects.nonNull(fileItem.getJumpData()) ? fileItem.getJumpData().material_id : null;
            // Requests the preview at 132x176 dp. The ImageLoadTarget is built with this exact
            // task, so it is tied to the task bound at request time.
            WelleVexHelper.loadImage(uploadImage, DimenUtil.toPx(132f), DimenUtil.toPx(176f),
                    UploadManager.getInstance().resolveUrl(materialId), url, thumbnail, new ImageLoadTarget(this, fileItem));
            setUploadImageText("");
        }
        // Not forced. When the task is new, the forced pass above has already drawn this state, so
        // this call only acts when the state changed since the last render.
        setState(fileItem.getState(), false);
        if (fileItem.getState() == STATE_UPLOADING) {
            setProgress(fileItem.getPageIndex());
        }
    }

    /**
     * Applies one animation step. For example, with closeAlpha 0.25 the border background alpha
     * becomes (int)(255*0.75) = 191. If toPx(1f) is 3, the container inset becomes 3 +
     * (int)(0.75*3) = 5.
     */
    public void applyAnimationFrame(float radius, float closeAlpha, float innerScale) {
        innerLayout.setScaleX(innerScale);
        innerLayout.setScaleY(innerScale);
        overlayContent.setScaleX(innerScale);
        overlayContent.setScaleY(innerScale);
        closeButton.setAlpha(closeAlpha);
        {
            roundedContainer.setRadius(radius);
            {
                float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                if (borderFrame.getBackground() != null) {
                    // mutate() gives this view its own drawable state before the per-frame corner
                    // and alpha edits. The casts rely on the constructor having set both border
                    // drawables as GradientDrawable.
                    GradientDrawable gradientDrawable = (GradientDrawable) borderFrame.getBackground().mutate();
                    gradientDrawable.setCornerRadii(radii);
                    gradientDrawable.setAlpha((int) (255 * (1f - closeAlpha)));
                }
                if (borderFrame.getForeground() != null) {
                    GradientDrawable gradientDrawable = (GradientDrawable) borderFrame.getForeground().mutate();
                    gradientDrawable.setCornerRadii(radii);
                }
            }
            // Deliberately shadows the field. The base inset grows by up to one extra dp as the
            // close button fades, and the field itself stays unchanged.
            int margin = this.margin + (int) ((1f - closeAlpha) * DimenUtil.toPx(1f));
            // All four margins are always equal, so checking leftMargin is enough. Relayout is
            // requested only when the rounded pixel value really changes, not on every frame.
            if (containerParams.leftMargin != margin) {
                containerParams.setMargins(margin, margin, margin, margin);
                roundedContainer.requestLayout();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (uploadImage.getForeground() != null) {
                int alpha = 10;
                // Position 0 keeps the faint tint of 10. For other positions the tint is
                // (1-closeAlpha)*255 clamped to [10, 255]: closeAlpha 1 gives 10, and closeAlpha
                // 0.25 gives 191.
                if (position > 0) {
                    alpha = (int) Math.min(255, Math.max(10, (1f - closeAlpha) * 255));
                }
                uploadImage.getForeground().setAlpha(alpha);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Elevation scales with closeAlpha from 0 up to 6dp. An empty tile at a position above
            // 0 gets no elevation at all.
            setElevation(closeAlpha * ((getFileItem() == null && position > 0) ? 0 : DimenUtil.toPx(6f)));
        }
    }

    /**
     * Compared directly with MellaZoTask.getState() and the guard in isShowReplaceMask, so task
     * states must use this same 0-3 numbering.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_COMPLETED = 3;

    /**
     * Rebuilds child visibility only when the state changes or force is true. Any other value is
     * stored but matches no case, which leaves all visibilities as they were.
     */
    public void setState(int state, boolean force) {
        if (this.state != state || force) {
            this.state = state;
            switch (state) {
                case STATE_NONE:
                    uploadImage.setVisibility(View.GONE);
                    uploadImageText.setVisibility(View.GONE);
                    overlay.setVisibility(View.GONE);
                    lottieView.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    break;
                case STATE_UPLOADING:
                    // The animation name is fetched synchronously once per view. The composition
                    // callback starts looped playback once the animation is loaded.
                    if (!lottieRequested) {
                        String fileName = LNCanvasViewCmsModel.INSTANCE.getEnterLottieResSync();
                        if (!StringUtils2.isBlank(fileName)) {
                            lottieRequested = true;
                            lottieView.loadComposition(fileName, composition -> {
                                lottieView.setComposition(composition);
                                lottieView.setAutoplay(true);
                                lottieView.loop(true);
                                lottieView.playAnimation();
                            });
                        }
                    }
                    uploadImage.setVisibility(View.VISIBLE);
                    uploadImageText.setVisibility(View.GONE);
                    overlay.setVisibility(View.VISIBLE);
                    lottieView.setVisibility(View.VISIBLE);
                    switchIcon.setVisibility(View.GONE);
                    replaceText.setText("");
                    // The close button follows showClose in every non-empty state. Only STATE_NONE
                    // hides it unconditionally.
                    closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    break;
                case STATE_FAILED:
                    uploadImage.setVisibility(View.VISIBLE);
                    uploadImageText.setVisibility(View.GONE);
                    overlay.setVisibility(View.VISIBLE);
                    lottieView.setVisibility(View.GONE);
                    switchIcon.setVisibility(View.VISIBLE);
                    switchIcon.setSelected(false);
                    replaceText.setText("重试");
                    closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    break;
                case STATE_COMPLETED:
                    uploadImage.setVisibility(View.VISIBLE);
                    // The caption appears only if setUploadImageText was given non-empty text
                    // before this state was applied. bind clears it to "" after loading a new
                    // image, and it stays hidden until a later re-render.
                    uploadImageText.setVisibility(TextUtils.isEmpty(uploadImageText.getText()) ? GONE : VISIBLE);
                    overlay.setVisibility(View.GONE);
                    lottieView.setVisibility(View.GONE);
                    closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    // The replace mask reuses the overlay in the completed state. The overlay is
                    // first hidden above and then shown again here, with the selected switch
                    // drawable and no Lottie.
                    if (showReplaceMask) {
                        overlay.setVisibility(View.VISIBLE);
                        replaceText.setText("替换");
                        lottieView.setVisibility(View.GONE);
                        switchIcon.setVisibility(View.VISIBLE);
                        switchIcon.setSelected(true);
                    }
                    break;
            }
        }
    }

    private void setProgress(int progress) {
    }

    public float getCloseAlpha() {
        return closeButton.getAlpha();
    }

    public MellaZoTask getFileItem() {
        return fileItem;
    }

    public float getInnerScale() {
        return innerLayout.getScaleX();
    }

    public float getRadius() {
        return roundedContainer.getRadius()[0];
    }

    public ImageView getUploadImageView() {
        return uploadImage;
    }

    public boolean isRefImgPublic() {
        return refImgPublic;
    }

    /**
     * True only when the flag is set and a bound task is completed, which is exactly the case
     * where setState draws the replace mask.
     */
    public boolean isShowReplaceMask() {
        return showReplaceMask && Objects.nonNull(fileItem) && fileItem.getState() == STATE_COMPLETED;
    }

    public void setAddText(String text) {
        addText.setText(text);
    }

    public void setOnActionCallback(OnActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * Stores the flag and, when a task is bound, forces a re-render of the current state.
     */
    public void setRefImgPublic(boolean refImgPublic) {
        this.refImgPublic = refImgPublic;
        if (fileItem != null) {
            setState(fileItem.getState(), true);
        }
    }

    /**
     * Forces a re-render so a change reaches the close button immediately. Without a bound task it
     * takes effect on the next bind.
     */
    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        if (fileItem != null) {
            setState(fileItem.getState(), true);
        }
    }

    /**
     * Forces a re-render when a task is bound. The mask only appears while that task's state is
     * STATE_COMPLETED.
     */
    public void setShowReplaceMask(boolean showReplaceMask) {
        this.showReplaceMask = showReplaceMask;
        if (fileItem != null) {
            setState(fileItem.getState(), true);
        }
    }

    /**
     * Only sets the text. Visibility is decided on the next completed-state render, so callers
     * that need the caption shown must trigger setState afterward.
     */
    public void setUploadImageText(String text) {
        uploadImageText.setText(text);
    }

}
