/*
 * A FrameLayout overlay that shows a magnifier window, a marker that follows the touch and, in
 * colour-pick mode, the colour under the touch. updateTouch posts updatePosition to the UI thread,
 * which moves the touch image and moves the magnifier window to the other side when the finger
 * reaches it. It then converts the touch into texture pixels, picks a colour from the bitmap
 * managed by ensureBitmap, stores a clamped sample rectangle and places the follow marker.
 * drawFrame draws that rectangle of a GL texture into the TextureView's surface through
 * TextureRegionRenderer. displayMode selects the styling applied by applyDisplayModeStyle, and
 * setMagnifierScale sizes the marker, the touch image and the centre ring.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.data.NvSize;
import com.bririlin.browser.R;

public class ImageMagnifyView extends FrameLayout
{
    private FrameLayout windowContainer;
    private TextureView textureView;
    private ImageView followWindowView;
    private FrameLayout followTouchContainer;
    private FrameLayout touchPictureContainer;
    private ImageView touchImageView;
    private ImageView centerRingView;
    private Bitmap cachedBitmap;
    /**
     * In setMagnifierScale, baseSize times scale times scaleFactor, plus the stroke on both sides,
     * gives the magnifier size.
     */
    private int baseSize;
    private int offsetX;
    private int offsetY;
    /**
     * Corner radius, in pixels, of the colour background that pickColorAt puts on the window
     * container.
     */
    int cornerRadius = 20;
    /**
     * Side length in pixels of the magnifier window. updatePosition samples this many view pixels,
     * scaled by the texture ratio, and places the follow marker within this range;
     * setMagnifierScale caps the follow marker at this size.
     */
    private int magnifierSize = DensityUtils.dp2px(104);
    private int strokeWidth = DensityUtils.dp2px(1);
    private int centerRingSize = DensityUtils.dp2px(12);

    /**
     * drawFrame reads needsSurfaceReset, surfaceWidth, surfaceHeight and previewSurface, but no
     * method of this class assigns them; drawFrame clears needsSurfaceReset once it has rebuilt
     * the surface.
     */
    volatile boolean needsSurfaceReset;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Volatile, and replaced with a new Rect rather than mutated, so drawFrame always reads one
     * complete rectangle written by updatePosition. Its top value is greater than its bottom
     * because texture rows count upwards.
     */
    private volatile Rect sampleRect = new Rect();
    private TextureRegionRenderer magnifierRenderer;
    private EGLSurface eglSurface;
    Surface previewSurface;
    private volatile int displayMode = 0;//0 不显示，1 圆形放大镜，2 取色
    /**
     * The second factor from setBaseSize; it is separate from scaleFactor, which is the value last
     * passed to setMagnifierScale.
     */
    private float scale;

    /**
     * Mode 1 gives the touch image (when enabled) and the follow marker a white ring, and removes
     * the padding and background that mode 2 may have left on the window container. Mode 2 uses
     * the pick-colour icon and 8dp padding. Both modes run setMagnifierScale again, mode 1 only
     * once a scale has been set. Mode 0 changes nothing.
     */
    private void applyDisplayModeStyle()
    {
        if (displayMode == 1)
        {
            if (showTouchPicture)
            {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setStroke(strokeWidth, getResources().getColor(R.color.white));
                touchImageView.setImageDrawable(drawable);
            }

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(strokeWidth, getResources().getColor(R.color.white));
            followWindowView.setImageDrawable(drawable);
            windowContainer.setPadding(0, 0, 0, 0);
            windowContainer.setBackground(null);
            if (scaleFactor > 0)
            {
                setMagnifierScale(scaleFactor);
            }
        } else if (displayMode == 2)
        {
            if (showTouchPicture)
            {
                touchImageView.setImageResource(R.mipmap.ic_editor_pick_color);
            }
            followWindowView.setImageResource(R.mipmap.ic_editor_pick_color);
            int padding = DensityUtils.dp2px(8);
            windowContainer.setPadding(padding, padding, padding, padding);
            setMagnifierScale(scaleFactor);
        }
    }

    /**
     * The last requested pick point in picture pixels, stored before the vertical shift; it stays
     * (-1, -1) until the first pick.
     */
    private final Point touchPoint = new Point(-1, -1);

    private void pickColorAt(int x, int y)
    {
        touchPoint.x = x;
        touchPoint.y = y;
        // The sample is read half a follow-marker height below the stored point.
        y += followWindowView.getHeight() / 2;
        if (cachedBitmap != null && displayMode == 2)
        {
            // A point outside the bitmap, a missing bitmap, or any mode other than 2 picks nothing
            // and notifies nobody.
            if (x >= 0 && x < cachedBitmap.getWidth() && y < cachedBitmap.getHeight() && y >= 0)
            {
                int pixel = cachedBitmap.getPixel(x, y);
                // Each channel is scaled to the range 0..1; e.g. pixel 0x80FF0000 gives a 0.50, r
                // 1, g 0, b 0.
                float a = Color.alpha(pixel) / 255f;
                float r = Color.red(pixel) / 255f;
                float g = Color.green(pixel) / 255f;
                float b = Color.blue(pixel) / 255f;
                Drawable background = windowContainer.getBackground();
                // The rounded GradientDrawable background is created once and then reused, so
                // later picks only change its colour.
                if (!(background instanceof GradientDrawable))
                {
                    GradientDrawable windowBackground = new GradientDrawable();
                    windowBackground.setCornerRadius(cornerRadius);
                    windowBackground.setColor(pixel);
                    windowContainer.setBackground(windowBackground);
                } else
                {
                    ((GradientDrawable) background).setColor(pixel);
                }
                if (eventListener != null)
                {
                    eventListener.onColorPicked(new EffectColor(r, g, b, a));
                }
            }
        }
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public boolean isShowing()
    {
        // The view counts as showing only when it is visible and the mode is not 0.
        return getVisibility() == View.VISIBLE && displayMode != 0;
    }

    public void setCenterRingVisible(boolean show)
    {
        centerRingView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFollowWindowVisible(boolean show)
    {
        followWindowView.setVisibility(show ? VISIBLE : GONE);
        // The touch image follows the follow marker only while showTouchPicture is set.
        if (showTouchPicture && show)
        {
            touchImageView.setVisibility(VISIBLE);
        } else
        {
            touchImageView.setVisibility(GONE);
        }
    }

    private float scaleFactor;

    /**
     * 更新放大窗口及触摸图标的尺寸
     */
    public void setMagnifierScale(float scale)
    {
        scaleFactor = scale;
        // E.g. baseSize 50, scale 2, this.scale 1.5 and a 3 px stroke give 150 + 6 = 156 px; the
        // follow marker takes this value capped at magnifierSize.
        int magnifySize = (int) (baseSize * scale * this.scale) + strokeWidth * 2;
        int followSize = magnifySize < magnifierSize ? magnifySize : magnifierSize;
        // Once the view is laid out, the size is clamped to its width and height; the follow size
        // was taken before this clamp.
        if (getWidth() > 0)
        {
            magnifySize = Math.min(getWidth(), magnifySize);
            magnifySize = Math.min(getHeight(), magnifySize);
        }
        int touchPictureSize = 0;
        // Only mode 1 gives the touch image the magnifier size; every other mode shrinks both the
        // follow marker and the touch image to the centre ring size.
        if (displayMode == 1)
        {
            touchPictureSize = magnifySize;
        } else
        {
            followSize = centerRingSize;
            touchPictureSize = centerRingSize;
        }
        ViewGroup.LayoutParams layoutParams = followWindowView.getLayoutParams();
        layoutParams.width = followSize;
        layoutParams.height = followSize;
        followWindowView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = touchImageView.getLayoutParams();
        layoutParams2.width = touchPictureSize;
        layoutParams2.height = touchPictureSize;
        touchImageView.setLayoutParams(layoutParams2);

        // The centre ring view receives the clamped magnifier size.
        ViewGroup.LayoutParams layoutParams3 = centerRingView.getLayoutParams();
        layoutParams3.width = magnifySize;
        layoutParams3.height = magnifySize;
        centerRingView.setLayoutParams(layoutParams3);
    }

    private boolean showTouchPicture = true;

    // Set while the caption panel shows the original picture.
    private boolean showOrigin;

    public void setShowOrigin(boolean show)
    {
        showOrigin = show;
    }

    public void setTouchPictureVisible(boolean show)
    {
        if (show)
        {
            // The texture view and the window container are shown and hidden together, keyed on
            // the texture view's current visibility.
            if (textureView.getVisibility() != View.VISIBLE)
            {
                textureView.setVisibility(View.VISIBLE);
                windowContainer.setVisibility(View.VISIBLE);
            }
        } else
        {
            if (textureView.getVisibility() == View.VISIBLE)
            {
                textureView.setVisibility(View.GONE);
                windowContainer.setVisibility(View.GONE);
            }
        }
    }

    public ImageMagnifyView(Context context)
    {
        this(context, null);
    }

    public ImageMagnifyView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ImageMagnifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Rect contentRect = new Rect();
        View inflate = View.inflate(context, R.layout.layout_image_magnify, this);
        windowContainer = inflate.findViewById(R.id.fl_window_container);
        textureView = inflate.findViewById(R.id.texture_view_widow);
        // The texture view is clipped to the outline that its provider returns.
        textureView.setOutlineProvider(new MagnifyOutlineProvider(this));
        textureView.setClipToOutline(true);
        followWindowView = inflate.findViewById(R.id.iv_window_follow);
        followTouchContainer = inflate.findViewById(R.id.fl_follow_touch_container);
        touchPictureContainer = inflate.findViewById(R.id.fl_touch_picture);
        touchImageView = inflate.findViewById(R.id.iv_touch);
        centerRingView = inflate.findViewById(R.id.iv_center_ring);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(strokeWidth, getResources().getColor(R.color.white));
        centerRingView.setImageDrawable(drawable);
        // displayMode is still 0 here, so this call changes no styling; styles are applied when
        // setDisplayMode switches the mode.
        applyDisplayModeStyle();
        textureView.setSurfaceTextureListener(new MagnifySurfaceListener(this));
    }

    /**
     * 返回指定尺寸的bitmap，尺寸无效时返回null
     */
    public synchronized Bitmap ensureBitmap(int sampleWidth, int sampleHeight)
    {
        // Synchronized with clearBitmap and hasBitmap. The cached ARGB_8888 bitmap is reused when
        // its size matches and replaced otherwise; a non-positive size returns null and keeps the
        // current bitmap.
        if (sampleWidth > 0 && sampleHeight > 0)
        {
            if (cachedBitmap == null)
            {
                cachedBitmap = Bitmap.createBitmap(sampleWidth, sampleHeight, Bitmap.Config.ARGB_8888);
            } else if (cachedBitmap.getWidth() != sampleWidth || cachedBitmap.getHeight() != sampleHeight)
            {
                //大小发生变化，需要重新生成bitmap
                cachedBitmap = Bitmap.createBitmap(sampleWidth, sampleHeight, Bitmap.Config.ARGB_8888);
            }
            return cachedBitmap;
        }
        return null;
    }

    private ImageMagnifyView.EventListener2 eventListener;

    public void refreshPickedColor()
    {
        int x = touchPoint.x;
        // touchPoint starts at (-1, -1), so nothing is picked again until a point with a positive
        // x has been stored; the repeat pick reads that same point from the current bitmap.
        if (x > 0)
        {
            //重新取色
            int y = touchPoint.y;
            pickColorAt(x, y);
        }
    }

    public interface EventListener2
    {
        void onDismiss();

        void onColorPicked(EffectColor color);
    }

    public void setOnEventChangeListener(EventListener2 listener)
    {
        eventListener = listener;
    }

    public void updateTouch(Point point, Point point2, NvSize viewSize, NvSize textureSize, NvSize eglSize)
    {
        // Posting moves the work to the UI thread. The Points are captured by reference, and
        // updatePosition overwrites their coordinates.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                updatePosition(point, point2, viewSize, textureSize, eglSize);
            }
        });
    }

    public void setBaseSize(int referSize, float tf)
    {
        baseSize = referSize;
        scale = tf;
        // The magnifier is resized only if a scale has already been set.
        if (scaleFactor > 0)
        {
            setMagnifierScale(scaleFactor);
        }
    }

    public void setFollowPivot(float px, float py)
    {
        followTouchContainer.setPivotX(px);
        followTouchContainer.setPivotY(py);
    }

    public void setFollowMargin(int margin, int bottomMargin)
    {
        ViewGroup.LayoutParams layoutParams = followTouchContainer.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams)
        {
            ((LayoutParams) layoutParams).topMargin = margin;
            ((LayoutParams) layoutParams).bottomMargin = bottomMargin;
        }
        // The params are set again even when they are not FrameLayout params, and setting them
        // requests a new layout.
        followTouchContainer.setLayoutParams(layoutParams);
    }

    public void setFollowTranslation(float tx, float ty)
    {
        followTouchContainer.setTranslationX(tx);
        followTouchContainer.setTranslationY(ty);
        if (followTouchContainer.getWidth() > 0)
        {
            // The pivot is the container centre minus the translation, so
            // setFollowTouchContainerScale scales about the point that sat at the untranslated
            // centre; e.g. 1000x800 with translation (100, -50) gives pivot (400, 450). This step
            // is skipped before the first layout.
            float px = followTouchContainer.getWidth() / 2f - tx;
            float py = followTouchContainer.getHeight() / 2f - ty;
            setFollowPivot(px, py);
        }
    }

    public void setTouchMargin(int ox, int oy)
    {
        // updatePosition also subtracts these same offsets from touch coordinates.
        offsetX = ox;
        offsetY = oy;
        ViewGroup.LayoutParams lp = touchPictureContainer.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams)
        {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.leftMargin = offsetX;
            flp.rightMargin = offsetX;
            flp.topMargin = offsetY;
            flp.bottomMargin = offsetY;
        }
        touchPictureContainer.setLayoutParams(lp);
    }

    public void updatePosition(Point localPix/*点击的绝对点坐标*/, Point positionPix/*取色点的绝对像素坐标*/, NvSize viewSize, NvSize textureSize, NvSize eglSize)
    {
        int positionX = positionPix.x;
        int positionY = positionPix.y;
        int followWidth = followWindowView.getWidth();
        int followHeight = followWindowView.getHeight();
        // Centres the touch image on the pick point inside the offset container; e.g. point (500,
        // 700), offsets (40, 60) and a 12 px marker give (454, 634).
        float translationX = positionX - offsetX - followWidth / 2f;
        float translationY = positionY - offsetY - followHeight / 2f;
        touchImageView.setTranslationX(translationX);
        touchImageView.setTranslationY(translationY);
        float touchX = localPix.x;
        float touchY = localPix.y;
        Rect windowHitRect = new Rect();
        windowContainer.getHitRect(windowHitRect);
        // If the raw touch lands inside the magnifier window, the window's gravity flips between
        // START and END with a 200 ms transition; no flip starts while transitionRunning is set.
        if (windowHitRect.contains((int) touchX, (int) touchY) && !transitionRunning)
        {
            // 触摸点落在放大窗口上时，把窗口移到另一侧
            ViewGroup.LayoutParams layoutParams = windowContainer.getLayoutParams();
            if (layoutParams instanceof LayoutParams)
            {
                LayoutParams fl = (LayoutParams) layoutParams;
                if (fl.gravity == Gravity.START)
                {
                    fl.gravity = Gravity.END;
                } else
                {
                    fl.gravity = Gravity.START;
                }
                windowContainer.setLayoutParams(fl);
                TransitionSet transition = new AutoTransition();
                transition.setDuration(200L);
                transition.addListener(new MagnifyTransitionListener(this));
                TransitionManager.beginDelayedTransition(windowContainer, transition);
            }
        }
        // The points are converted from view pixels into bottom-up surface pixels, with localPix
        // also losing the container offsets. The gaps of the centred surface are subtracted and y
        // is flipped. ratio is texture width over surface width. E.g. a 1080x1920 view, a
        // 1000x1500 surface and a 2000x3000 texture (ratio 2) turn pick point (540, 960) into
        // (500, 750).
        localPix.x = localPix.x - offsetX;
        localPix.y = localPix.y - offsetY;
        //得到放大比例
        float ratio = textureSize.getWidth() * 1.0f / eglSize.getWidth();//ratio = textureSize /eglSize
        //得到不在中心点时提供的偏移
        positionPix.x = (int) (positionPix.x - (viewSize.getWidth() / 2f - eglSize.getWidth() / 2f));
        localPix.x = (int) (localPix.x - (viewSize.getWidth() / 2f - eglSize.getWidth() / 2f));//保证点击时局部偏移与绝对偏移一致
        positionPix.y = eglSize.getHeight() - (int) (positionPix.y - (viewSize.getHeight() / 2f - eglSize.getHeight() / 2f));//翻转Y
        localPix.y = eglSize.getHeight() - (int) (localPix.y - (viewSize.getHeight() / 2f - eglSize.getHeight() / 2f));//保证点击时局部偏移与绝对偏移一致
        //对于显示的picture
        int pictureX = (int) (positionPix.x * ratio);
        // pictureY flips back to top-down rows for the bitmap; the example gives (1000, 1500), the
        // centre of the texture.
        int pictureY = (int) ((eglSize.getHeight() - positionPix.y) * ratio);
        pickColorAt(pictureX, pictureY);
        //计算以当前点为中心的采样矩形
        Rect sampleRect = new Rect();
        // The local sampleRect, which shadows the field, is the unclamped rectangle: magnifierSize
        // scaled by ratio, centred on the point, with top greater than bottom. The clamped copy is
        // shifted back inside the texture. E.g. with magnifierSize 312 at ratio 2 it spans 624
        // texture pixels, so the example gives left 688, right 1312, top 1812 and bottom 1188.
        int left = (int) (positionPix.x * ratio - magnifierSize * ratio / 2f);
        sampleRect.left = left;
        left = left < 0 ? 0 : left;
        int right = (int) (left + magnifierSize * ratio);
        sampleRect.right = (int) (sampleRect.left + magnifierSize * ratio);
        if (right > textureSize.getWidth())
        {
            right = textureSize.getWidth();
            left = (int) (right - magnifierSize * ratio);
        }
        int top = (int) (positionPix.y * ratio + magnifierSize * ratio / 2f);
        sampleRect.top = top;
        top = (top > textureSize.getHeight()) ? textureSize.getHeight() : top;
        int bottom = (int) (top - magnifierSize * ratio);
        if (bottom < 0)
        {
            bottom = 0;
            top = (int) (bottom + magnifierSize * ratio);
            if (top > textureSize.getHeight())
            {
                top = textureSize.getHeight();
            }
        }
        sampleRect.bottom = (int) (sampleRect.top - magnifierSize * ratio);
        // drawFrame reads this clamped rectangle.
        this.sampleRect = new Rect(left, top, right, bottom);
        //更新跟随view在uilayout中的位置
        if (sampleRect.left < 0)
        {
            int touchSample = sampleRect.centerX();
            float ratioRemind = touchSample * 1.0f / (sampleRect.width() / 2f);
            localPix.x = (int) (magnifierSize / 2 * ratioRemind);
            if (localPix.x < 0)
            {
                localPix.x = 0;
            }
        } else if (sampleRect.right > textureSize.getWidth())
        {
            // At or beyond the right texture edge the marker is pinned to magnifierSize; otherwise
            // it mirrors the left-edge formula.
            if (sampleRect.centerX() >= textureSize.getWidth())
            {
                localPix.x = magnifierSize;
            } else
            {
                float ratioRemind = (textureSize.getWidth() - sampleRect.centerX()) * 1.0f / (sampleRect.width() / 2f);
                localPix.x = (int) (magnifierSize / 2 + (1 - ratioRemind) * magnifierSize / 2);
            }
            if (localPix.x > magnifierSize)
            {
                localPix.x = magnifierSize;
            }
        } else
        {
            localPix.x = magnifierSize / 2;
        }
        // The rectangle counts upwards while the marker counts downwards, so a rectangle cut off
        // at the bottom pushes the marker toward magnifierSize and one cut off at the top pushes
        // it toward 0.
        if (sampleRect.bottom < 0)
        {
            float ratioRemind = sampleRect.centerY() * 1.0f / (Math.abs(sampleRect.height()) / 2f);
            localPix.y = (int) (magnifierSize / 2 + (1 - ratioRemind) * magnifierSize / 2);
            if (localPix.y > magnifierSize)
            {
                localPix.y = magnifierSize;
            }
        } else if (sampleRect.top > textureSize.getHeight())
        {
            if (sampleRect.centerY() >= textureSize.getHeight())
            {
                localPix.y = 0;
            } else
            {
                float ratioRemind = (textureSize.getHeight() - sampleRect.centerY()) * 1.0f / (Math.abs(sampleRect.height()) / 2f);
                localPix.y = (int) (magnifierSize / 2 * ratioRemind);
            }
            if (localPix.y < 0)
            {
                localPix.y = 0;
            }
        } else
        {
            localPix.y = magnifierSize / 2;
        }

        int x = localPix.x;
        int y = localPix.y;
        int width = followWindowView.getWidth();
        int height = followWindowView.getHeight();
        // Centres the follow marker on the computed point.
        followWindowView.setTranslationX(x - width / 2f);
        followWindowView.setTranslationY(y - height / 2f);
    }

    boolean transitionRunning;

    public void setDisplayMode(int displayMode)
    {
        // Styling is applied again only when the mode actually changes.
        boolean noSameMode = displayMode != this.displayMode;
        this.displayMode = displayMode;
        if (noSameMode)
        {
            applyDisplayModeStyle();
        }
    }

    public void setFollowTouchContainerScale(float scale)
    {
        followTouchContainer.setScaleX(scale);
        followTouchContainer.setScaleY(scale);
    }

    public void drawFrame(int textureId, NvSize textureSize)
    {
        if (previewSurface != null)
        {
            // The EGL surface and the renderer are created on the first draw that has a preview
            // surface; while previewSurface is null nothing is drawn.
            if (magnifierRenderer == null)
            {
                TextureRegionRenderer.destroySurface(eglSurface);
                eglSurface = TextureRegionRenderer.createSurface(previewSurface);
                magnifierRenderer = new TextureRegionRenderer(eglSurface, surfaceWidth, surfaceHeight);
            }
            // A reset swaps a fresh EGL surface, at the current surface size, into the existing
            // renderer.
            if (needsSurfaceReset)
            {
                TextureRegionRenderer.destroySurface(eglSurface);
                eglSurface = TextureRegionRenderer.createSurface(previewSurface);
                magnifierRenderer.setSurface(eglSurface, surfaceWidth, surfaceHeight);
                needsSurfaceReset = false;
            }
            Rect region = sampleRect;
            // The region starts at the rectangle's left and bottom, its lower-left corner in
            // texture pixels, and takes a positive height because top exceeds bottom.
            TextureRegionRenderer.TextureRegion textureRegion = new TextureRegionRenderer.TextureRegion(region.left, region.bottom, region.width(), Math.abs(region.height()));
            magnifierRenderer.setTexture(textureId, new float[]{textureSize.getWidth(), textureSize.getHeight()}, textureRegion);
            magnifierRenderer.draw();
        }
    }

    /**
     * 释放EGL surface和放大窗口的渲染器
     */
    public void releaseGl()
    {
        if (eglSurface != null)
        {
            TextureRegionRenderer.destroySurface(eglSurface);
        }
        if (magnifierRenderer != null)
        {
            magnifierRenderer.release();
            // With the renderer set to null, the next drawFrame that has a preview surface creates
            // a new surface and a new renderer.
            magnifierRenderer = null;
        }
    }

    public synchronized void clearBitmap()
    {
        // Shares its lock with ensureBitmap, so the next ensureBitmap call with a valid size
        // allocates a new bitmap.
        cachedBitmap = null;
    }

    public synchronized boolean hasBitmap()
    {
        return cachedBitmap != null;
    }

    public void hide(boolean callListener)
    {
        setVisibility(View.GONE);
        setCenterRingVisible(false);
        setTouchPictureVisible(false);
        setFollowWindowVisible(false);
        setCenterRingVisible(false);
        clearBitmap();
        // onDismiss fires only when the caller asks for it.
        if (eventListener != null && callListener)
        {
            eventListener.onDismiss();
        }
    }

    /** The centre ring is the magnifier window; same as setCenterRingVisible. */
    public void setMagnifierVisible(boolean show)
    {
        setCenterRingVisible(show);
    }

    /** The touch picture is the colour picker; same as setTouchPictureVisible. */
    public void setPickerVisible(boolean show)
    {
        setTouchPictureVisible(show);
    }

    /** The follow window is the cross marker; same as setFollowWindowVisible. */
    public void setCrossVisible(boolean show)
    {
        setFollowWindowVisible(show);
    }

    /** The brush size scales the magnifier; same as setMagnifierScale. */
    public void setBrushSize(float size)
    {
        setMagnifierScale(size);
    }

    /** Offset of the picture inside the view; same as setTouchMargin. */
    public void setContentOffset(int ox, int oy)
    {
        setTouchMargin(ox, oy);
    }

    /** Reference size of the picture content; same as setBaseSize. */
    public void setContentSize(int referSize, float tf)
    {
        setBaseSize(referSize, tf);
    }

    /** Releases the GL side when the context goes; same as releaseGl. */
    public void release()
    {
        releaseGl();
    }

    /** Back to the idle state; same as hide. */
    public void reset(boolean callListener)
    {
        hide(callListener);
    }
}
