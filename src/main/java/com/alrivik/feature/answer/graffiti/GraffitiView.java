/*
 * Stacks three layers over an image (the picture, the committed sprites and the sprite being
 * edited) and turns touches into sprite edits. A gesture detector's listener creates or modifies
 * sprites according to the selected tool. Finished creates, moves and removals go into the editor
 * history for undo and redo. Selecting CLIP reloads the full image with an identity matrix and a
 * crop sprite; finishClip renders the cropped region into a new bitmap and rebuilds the matrix
 * that maps old coordinates onto the fitted crop. The fit, image, origin and clip rects and the
 * matrix are shared across these paths.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.util.BitmapFactoryUtils;
import com.alrivik.feature.answer.graffiti.input.GraffitiInputManager;
import com.alrivik.feature.answer.graffiti.layers.ImageLayer;
import com.alrivik.feature.answer.graffiti.layers.StaticLayer;
import com.alrivik.feature.answer.graffiti.layers.TopLayer;

import command.AddSpriteCommand;
import command.MoveSpriteCommand;
import command.RemoveSpriteCommand;
import app.graffiti.style.DisplayScale;
import imaging.BitmapBuilder;
import graffiti.sprite.CropSprite;
import graffiti.sprite.MaskBrushSprite;
import graffiti.sprite.Sprite;
import graffiti.sprite.SpriteListener;
import sprite.SpriteManager;
import graffiti.sprite.TextSprite;
import app.keyboard.StatusBarHelper;
import app.util5.StringUtils2;

import java.io.IOException;
import java.util.Locale;

public class GraffitiView extends FrameLayout {
    /**
     * On-screen area in view coordinates where the image is shown, rewritten by computeFitRect.
     * dispatchDraw clips to it outside crop mode, and for a long picture it covers the whole
     * content area.
     */
    RectF fitRect = new RectF();
    /**
     * Displayed image rect; computeFitRect rewrites it in place from the bitmap size to its fitted
     * position and size.
     */
    RectF imageRect = new RectF();
    /**
     * The current bitmap's natural size anchored at 0,0; it is empty when no bitmap is set.
     */
    RectF originRect = new RectF();
    /**
     * Crop frame copied from the crop sprite by finishClip. While it is empty, updateImageMatrix
     * does nothing and createSprite places sprites relative to imageRect.
     */
    private RectF clipRect = new RectF();
    /**
     * Last crop result. It may be the same object as sourceBitmap, so finishClip recycles it only
     * when the two differ.
     */
    private Bitmap clipBitmap = null;
    private Bitmap sourceBitmap = null;
    private String imagePath;
    private final GraffitiEditor controller = new GraffitiEditor();
    private ImageLayer imageLayer;
    private GraffitiInputManager inputHandler;
    private GraffitiGestureDetector gestureHandler;
    /**
     * Maps crop-space coordinates onto the current display; it is identity while cropping.
     */
    private Matrix matrix = new Matrix();
    /**
     * Selected tool. With NONE, drags can still modify existing sprites but create nothing.
     */
    private Tools tool = Tools.NONE;
    private OnTouchDownListener touchDownListener;
    StaticLayer staticLayer;
    TopLayer topLayer;
    private final SpriteListener spriteCallback;

    public interface OnTouchDownListener {
    }

    public GraffitiView(Context context) {
        this(context, null, 0);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraffitiView(final Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Receives gestures from gestureHandler. The sprite of one gesture is held in
        // currentSprite from its first step until onCreated or onModified clears it.
        GraffitiEventListener listener = new GraffitiEventListener() {
            private Sprite currentSprite;

            private boolean checkClipArea(float x, float y) {
                if (tool == Tools.CLIP) {
                    return true;
                }
                if (fitRect == null || fitRect.width() <= 0 || fitRect.height() <= 0) {
                    return true;
                }
                return true;
            }

            // Handles a drag on existing content. The first step takes the editor's current sprite
            // and passes draftSprite true, and later steps pass false; with no current sprite the
            // gesture is ignored.
            @Override
            public void onModifying(float x, float y, float dx, float dy, float totalX, float totalY) {
                boolean draftSprite = false;
                if (currentSprite == null) {
                    checkClipArea(totalX, totalY);
                    currentSprite = controller.getSprites().getCurrentSprite();
                    draftSprite = true;
                }
                if (currentSprite == null) {
                    return;
                }
                currentSprite.dispatchTouchDown(draftSprite, x, y, dx, dy, totalX, totalY);
                topLayer.setCurrentSprite(currentSprite);
            }

            // Handles a drawing drag. It does nothing for CLIP or NONE; otherwise it creates the
            // sprite on the first step, fixes the layer order for it, and feeds every step to
            // dispatchTouchMove.
            @Override
            public void onCreating(float x, float y, float dx, float dy, float totalX, float totalY) {
                if (tool == Tools.CLIP) {
                    return;
                }
                if (tool == Tools.NONE) {
                    return;
                }

                boolean draftSprite = false;
                if (currentSprite == null) {
                    checkClipArea(x, y);
                    currentSprite = createSprite(tool);
                    updateTopLayerOrder();
                    draftSprite = true;
                }
                currentSprite.dispatchTouchMove(draftSprite, x, y, dx, dy, totalX, totalY);
                topLayer.setCurrentSprite(currentSprite);
            }

            // Ends a drawing gesture by pushing an AddSpriteCommand before the sprite's touch-up.
            @Override
            public void onCreated() {
                if (currentSprite != null) {
                    controller.getHistory().add(new AddSpriteCommand(currentSprite));
                    currentSprite.dispatchTouchUp();
                }
                currentSprite = null;
            }

            // Ends a modify gesture. Crop-frame drags are not pushed to history; any other move
            // becomes a MoveSpriteCommand.
            @Override
            public void onModified() {
                if (currentSprite != null) {
                    if (tool != Tools.CLIP) {
                        controller.getHistory().add(new MoveSpriteCommand(currentSprite));
                    }
                    currentSprite.dispatchDragEnd();
                }
                currentSprite = null;
            }
        };
        spriteCallback = new SpriteCallback(this);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        // Layers are attached in the order image, static, top; setTopLayerToBottom later moves
        // topLayer between child indices 1 and 2.
        imageLayer = new ImageLayer(this);
        imageLayer.attachToView();
        staticLayer = new StaticLayer(this);
        staticLayer.attachToView();
        topLayer = new TopLayer(this);
        topLayer.attachToView();
        gestureHandler = new GraffitiGestureDetector(getContext(), controller);
        gestureHandler.setListener(listener);
        setDrawingCacheEnabled(true);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        inputHandler = new GraffitiInputManager(getContext());
        getViewTreeObserver().addOnGlobalLayoutListener(new GraffitiViewLayoutListener(this));
    }

    /**
     * Builds the crop-to-display mapping: shift the crop corner to the origin, scale both axes by
     * display width over crop width, then move to imageRect's corner. For clipRect
     * (100,200)-(400,500) and imageRect (0,100)-(600,700) the scale is 2, and (100,200) lands on
     * (0,100). While no crop exists the matrix is left unchanged.
     */
    private void updateImageMatrix() {
        if (clipRect.width() <= 0 || clipRect.height() <= 0) {
            return;
        }
        matrix.setTranslate(-clipRect.left, -clipRect.top);
        matrix.postScale(imageRect.width() / clipRect.width(), imageRect.width() / clipRect.width());
        matrix.postTranslate(imageRect.left, imageRect.top);
        staticLayer.setMatrix(matrix);
        topLayer.setMatrix(matrix);
        gestureHandler.setInverseMatrix(matrix);
        DisplayScale.getInstance().setScale(imageRect.width() / clipRect.width());
    }

    /**
     * Drops the current sprite if it is a text sprite with empty text, unless it is exceptSprite.
     */
    private void removeEmptyTextSprite(Sprite exceptSprite) {
        Sprite sprite = controller.getSprites().getCurrentSprite();
        if (sprite instanceof TextSprite && exceptSprite != sprite) {
            TextSprite entrySprite = (TextSprite) sprite;
            if (entrySprite.getText().length() <= 0) {
                controller.getSprites().removeSprite(sprite);
            }
        }
    }

    /**
     * Reloads the committed sprites and shows the editor's current sprite on the top layer; it is
     * called after changes to the sprite list.
     */
    private void refreshLayers() {
        staticLayer.loadSprites();
        topLayer.setCurrentSprite(controller.getSprites().getCurrentSprite());
    }

    // Returns 1 when a long picture is fitted to the width only, 0 when fitted whole, -1 when nothing can be fitted.
    private int computeFitRect(RectF rect) {
        // Sizes come from the measured size minus padding, so before the first measure both are 0
        // and the method returns -1 without touching rect.
        float contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (rect.width() <= 0 || rect.height() <= 0) {
            return -1;
        }
        if (contentWidth <= 0 || contentHeight <= 0) {
            return -1;
        }

        float widthHeightRatio = 1F * rect.height() / rect.width();
        float contentWidthHeightRatio = 1F * contentHeight / contentWidth;
        float fitWidth, fitHeight;
        int longPicState = 0;

        // Applies when the image is more than 1.5 times taller, relative to its width, than the
        // content area; the image is scaled to full width and scrolls. With content 1080x1920 and
        // image 1000x5000 the ratios are 1.78 and 5, so rect becomes (0,0)-(1080,5400) and fitRect
        // covers the whole content area. The width and height read after left and top are zeroed
        // match the image size only for a rect that starts at the origin.
        if (widthHeightRatio > 1.5F * contentWidthHeightRatio) {
            rect.left = 0F;
            rect.top = 0F;
            rect.bottom = (int) (rect.top + rect.height() * (contentWidth / rect.width()));
            rect.right = (int) (rect.left + contentWidth);
            fitWidth = contentWidth;
            fitHeight = contentHeight;
            longPicState = 1;
        } else {
            if (widthHeightRatio > contentWidthHeightRatio) {
                fitWidth = rect.width() * (contentHeight / rect.height());
                fitHeight = contentHeight;
            } else {
                fitHeight = rect.height() * (contentWidth / rect.width());
                fitWidth = contentWidth;
            }
            rect.left = (int) ((contentWidth - fitWidth) / 2);
            rect.top = (int) ((contentHeight - fitHeight) / 2);
            rect.right = (int) (rect.left + fitWidth);
            rect.bottom = (int) (rect.top + fitHeight);
        }

        fitRect.left = (contentWidth - fitWidth) / 2;
        fitRect.top = (contentHeight - fitHeight) / 2;
        fitRect.right = fitRect.left + fitWidth;
        fitRect.bottom = fitRect.top + fitHeight;
        return longPicState;
    }

    /**
     * Scrolling moves all three layers and the gesture offset together, so touches stay aligned
     * with what is drawn.
     */
    private void setScrollTo(float y) {
        imageLayer.setOffsetY(y);
        staticLayer.setOffsetY(y);
        topLayer.setOffsetY(y);
        gestureHandler.setOffset(0, y);
    }

    /**
     * Moves topLayer to child index 1 when bottom is true, or to index 2 otherwise. It does
     * nothing with fewer than three children or when topLayer is already there, and it keeps the
     * layout params across the remove and re-add.
     */
    private void setTopLayerToBottom(boolean bottom) {
        if (getChildCount() < 3) {
            return;
        }
        if (bottom && getChildAt(1) == topLayer) {
            return;
        }
        if (!bottom && getChildAt(2) == topLayer) {
            return;
        }
        ViewGroup.LayoutParams params = topLayer.getLayoutParams();
        removeView(topLayer);
        addView(topLayer, bottom ? 1 : 2, params);
    }

    /**
     * Fits rect, then shifts fitRect by the padding that computeFitRect leaves out; a long-picture
     * result is logged.
     */
    void applyFitRect(RectF rect) {
        int state = computeFitRect(rect);
        fitRect.offset(getPaddingLeft(), getPaddingTop());
        if (state == 1) {
            Log.e("GraffitiView", "提示双指缩放.");
        }
    }

    /**
     * The top layer goes to index 1 only when the mask tool is active and a mask brush is the
     * current sprite; every other case puts it on top.
     */
    private void updateTopLayerOrder() {
        Sprite sprite = controller.getSprites().getCurrentSprite();
        if (tool == Tools.MASK && sprite instanceof MaskBrushSprite) {
            setTopLayerToBottom(true);
        } else {
            setTopLayerToBottom(false);
        }
    }

    /**
     * Makes a sprite for the tool and registers it as current. Within a valid fit it starts 50 and
     * 30 units right of and below the image or crop corner, plus the scroll offset converted to
     * crop space. For example, crop left 100 and top 200 with width 300 on a 600-wide display
     * gives scale 0.5, so a scroll offset y of 400 puts the sprite at (150, 430).
     */
    private Sprite createSprite(Tools tool) {
        Sprite sprite = tool.newSpite(getContext());
        if (fitRect.width() > 0 && fitRect.height() > 0) {
            PointF offset = gestureHandler.getOffset();
            float scale = 1;

            float sx, sy;
            if (clipRect.width() <= 0 || clipRect.height() <= 0) {
                sx = imageRect.left + 50;
                sy = imageRect.top + 30;
            } else {
                sx = clipRect.left + 50;
                sy = clipRect.top + 30;
                scale = 1F * clipRect.width() / imageRect.width();
            }
            sx = sx + offset.x * scale;
            sy = sy + offset.y * scale;
            sprite.getRect().offsetTo(sx, sy);
        }
        boolean mask = sprite instanceof MaskBrushSprite;
        removeEmptyTextSprite(sprite);
        sprite.setListener(spriteCallback);
        controller.getSprites().addSprite(sprite, mask);
        staticLayer.loadSprites();
        topLayer.setCurrentSprite(sprite);
        return sprite;
    }

    /**
     * Outside crop mode the children are clipped to fitRect; in crop mode the full view is drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        if (tool != Tools.CLIP) {
            if (fitRect != null && fitRect.width() > 0 && fitRect.height() > 0) {
                canvas.clipRect(fitRect);
            }
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public GraffitiEditor getController() {
        return controller;
    }

    public boolean isInClipMode() {
        return tool == Tools.CLIP;
    }

    /**
     * Ends crop mode: copies the crop sprite's rect into clipRect, deselects it, builds
     * clipBitmap, and shows it fitted with the scroll reset. With no current sprite it only sets
     * the tool to NONE.
     */
    public void finishClip() {
        if (tool != Tools.CLIP) {
            return;
        }
        tool = Tools.NONE;

        GraffitiEditor controller = this.controller;

        Sprite sprite = controller.getSprites().getCurrentSprite();
        if (sprite == null) {
            return;
        }
        RectF cropRect = sprite.getRect();
        clipRect.set(cropRect);
        controller.getSprites().setCurrentSprite(null);
        topLayer.setCurrentSprite(null);

        // The previous crop result is freed unless it is the source bitmap itself.
        if (clipBitmap != sourceBitmap && clipBitmap != null && !clipBitmap.isRecycled()) {
            clipBitmap.recycle();
            clipBitmap = null;
        }
        // A crop within 10 units of the displayed image in both width and height counts as no
        // crop, so the source bitmap is reused instead of rendering a copy.
        boolean keepOriginBitmap = Math.abs(clipRect.width() - imageRect.width()) < 10 && Math.abs(clipRect.height() - imageRect.height()) < 10;
        if (keepOriginBitmap) {
            clipBitmap = sourceBitmap;
        } else {
            controller.getSprites().setCurrentSprite(null);
            topLayer.setCurrentSprite(null);
            RectF sourceRect = new RectF();
            sourceRect.set(clipRect);
            int width = (int) sourceRect.width();
            int height = (int) sourceRect.height();
            // A zero or negative crop size falls back to 100 units. If allocation yields null, one
            // retry follows a garbage collection request.
            if (width <= 0) {
                width = 100;
            }
            if (height <= 0) {
                height = 100;
            }
            Bitmap bitmap = BitmapFactoryUtils.createBitmap(width, height, Bitmap.Config.RGB_565);
            if (bitmap == null) {
                System.gc();
                bitmap = BitmapFactoryUtils.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
            imageLayer.renderRegion(sourceRect, bitmap);
            clipBitmap = bitmap;
        }
        // The new bitmap resets the origin and image rects to its size. After fitting,
        // updateImageMatrix maps existing sprites, which keep their old coordinates, onto the
        // cropped display.
        imageLayer.setImageSrc(clipBitmap);
        originRect = (clipBitmap == null) ? new RectF() : new RectF(0, 0, clipBitmap.getWidth(), clipBitmap.getHeight());
        imageRect.set(originRect);
        applyFitRect(imageRect);
        setScrollTo(0);
        updateImageMatrix();
    }

    /**
     * Undoes the last history entry and resets the sprite manager, redrawing only when something
     * was undone; the returned flag comes from the history.
     */
    public boolean undo() {
        boolean undo = controller.getHistory().undo();
        GraffitiEditor controller = this.controller;
        SpriteManager sprites = controller.getSprites();
        sprites.reset();
        if (undo) {
            refreshLayers();
        }
        return undo;
    }

    /**
     * Ignores a reselection of the current tool and a request for NONE, so NONE is reached only
     * through finishClip and confirmClip. For any other non-crop tool it fixes the layer order and
     * can add a sprite recorded as an AddSpriteCommand.
     */
    public void selectTool(Tools newTool, boolean createSprite) {
        if (tool == newTool) {
            return;
        }
        if (newTool == Tools.NONE) {
            return;
        }
        tool = newTool;
        final Tools clip = Tools.CLIP;

        GraffitiEditor controller = this.controller;

        // Enters crop mode: the full image is reloaded and a new crop sprite becomes current,
        // bounded to the displayed image. The sprite starts on the previous crop, or else on
        // fitRect trimmed by the status and navigation bar heights, each scaled by display height
        // over bitmap height.
        if (newTool == clip) {
            tool = clip;
            setImageDrawable(imagePath);
            Sprite sprite = tool.newSpite(getContext());
            removeEmptyTextSprite(sprite);
            sprite.setListener(spriteCallback);
            controller.getSprites().setCurrentSprite(sprite);
            staticLayer.loadSprites();
            topLayer.setCurrentSprite(sprite);
            if (sprite instanceof CropSprite) {
                CropSprite crop = (CropSprite) sprite;
                crop.setMaxBound(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
                if (clipRect.width() > 0 && clipRect.height() > 0) {
                    sprite.setBounds(clipRect);
                    fitRect.set(clipRect);
                } else {
                    RectF fitRect = new RectF(this.fitRect);
                    float scaleSize = 1;
                    if (originRect.height() != 0) {
                        scaleSize = this.fitRect.height() / originRect.height();
                        fitRect.top += StatusBarHelper.getStatusBarHeight() * scaleSize;
                        fitRect.bottom -= StatusBarHelper.getNavigationBarHeight(getContext()) * scaleSize;
                    }
                    sprite.setBounds(fitRect);
                }
                // Scroll so the crop area sits in the middle, without passing the end of the image.
                float toScrollY = fitRect.top - (getMeasuredHeight() - fitRect.height()) / 2F;
                // Here fitRect is the field. With crop top 3000, height 600 and view height 1920,
                // toScrollY is 3000 - 660 = 2340. For an image 4000 high, 1920 + 2340 exceeds the
                // image, so scrolling stops at 4000 - 1920 = 2080; it never goes below 0.
                float maxScroll = getMeasuredHeight() + toScrollY;
                if (maxScroll > imageRect.height()) {
                    toScrollY = imageRect.height() - getMeasuredHeight();
                }
                if (toScrollY < 0) {
                    toScrollY = 0;
                }
                setScrollTo(toScrollY);
            }
            // Crop coordinates are unscaled display coordinates, so the mapping and the display
            // scale reset to identity.
            matrix.reset();
            gestureHandler.setInverseMatrix(matrix);
            DisplayScale.getInstance().setScale(1);
            return;
        }
        updateTopLayerOrder();
        if (createSprite) {
            Sprite sprite = createSprite(tool);
            controller.getHistory().add(new AddSpriteCommand(sprite));
        }
    }

    /**
     * Works like undo in the other direction.
     */
    public boolean redo() {
        boolean redo = controller.getHistory().redo();
        GraffitiEditor controller = this.controller;
        SpriteManager sprites = controller.getSprites();
        sprites.reset();
        if (redo) {
            refreshLayers();
        }
        return redo;
    }

    public void setTouchDownListener(OnTouchDownListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }

    /**
     * On each press the sprite menu is hidden through the listener, which must be a
     * ShareGraffitiWindowViewListener or the cast throws; every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            final ShareGraffitiWindow shareWindow = ((ShareGraffitiWindowViewListener) touchDownListener).window;
            shareWindow.hideSpriteMenu();
        }
        gestureHandler.onTouchEvent(event);
        return true;
    }

    /**
     * Renders the picture and the committed sprites at imageRect's size, after clearSelection
     * drops an empty text sprite and the selection. Returns null when the bitmap cannot be built.
     */
    public Bitmap exportBitmap() {
        clearSelection();
        RectF rect = new RectF();
        rect.set(imageRect);
        BitmapBuilder builder = new BitmapBuilder((int) rect.width(), (int) rect.height());
        Bitmap bitmap = builder.build();
        if (bitmap == null) {
            return null;
        }
        imageLayer.renderRegion(rect, bitmap);
        staticLayer.renderRegion(rect, bitmap);
        return bitmap;
    }

    /**
     * Leaves crop mode when apply is true: it shows clipBitmap if one exists, deselects, and
     * rebuilds the fit, scroll and matrix. Otherwise it stays in crop mode and resets the crop
     * sprite to the default framing of the original file.
     */
    public void confirmClip(boolean apply) {
        if (tool != Tools.CLIP) {
            return;
        }

        GraffitiEditor controller = this.controller;
        Sprite sprite = null;

        if (apply) {
            tool = Tools.NONE;
            if (clipBitmap != null) {
                setImageDrawable(clipBitmap);
            }

            controller.getSprites().setCurrentSprite(null);
            applyFitRect(originRect);
            setScrollTo(0);
            updateImageMatrix();
        } else {
            sprite = controller.getSprites().getCurrentSprite();
            if (sprite != null && sprite instanceof CropSprite) {
                // Only the file's dimensions are read, because inJustDecodeBounds decodes no
                // pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                String path = imagePath;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                originRect = new RectF();
                originRect.set(0, 0, options.outWidth, options.outHeight);
                imageRect.set(originRect);
                computeFitRect(imageRect);
                // The local copy is trimmed by the bar heights in the same way as in selectTool,
                // using display height over file height.
                RectF fitRect = new RectF(this.fitRect);
                float scaleSize = 1;
                if (originRect.height() != 0) {
                    scaleSize = this.fitRect.height() / originRect.height();
                    fitRect.top += StatusBarHelper.getStatusBarHeight() * scaleSize;
                    fitRect.bottom -= StatusBarHelper.getNavigationBarHeight(getContext()) * scaleSize;
                }
                sprite.setBounds(fitRect);
            }
            setScrollTo(0);
            matrix.reset();
            gestureHandler.setInverseMatrix(matrix);
            DisplayScale.getInstance().setScale(1);
        }
        topLayer.setCurrentSprite(sprite);
    }

    /**
     * Removes the current sprite if it is text left empty, then deselects and redraws.
     */
    public void clearSelection() {
        GraffitiEditor controller = this.controller;

        Sprite sprite = controller.getSprites().getCurrentSprite();
        if (sprite instanceof TextSprite) {
            TextSprite entrySprite = (TextSprite) sprite;
            if (entrySprite.getText().length() <= 0) {
                controller.getSprites().removeSprite(sprite);
            }
        }
        controller.getSprites().setCurrentSprite(null);
        refreshLayers();
    }

    /**
     * Makes the selected sprite untouchable and pushes a RemoveSpriteCommand before removing it;
     * returns false when nothing is selected.
     */
    public boolean removeSelected() {
        GraffitiEditor controller = this.controller;
        Sprite sprite = controller.getSprites().getCurrentSprite();
        if (sprite == null) {
            return false;
        }
        sprite.setTouchable(false);
        controller.getHistory().add(new RemoveSpriteCommand(sprite));
        controller.getSprites().removeCurrentSprite();
        refreshLayers();
        return true;
    }

    /**
     * Redraws after a sprite change: a sprite showing handles is redrawn on the top layer only,
     * and anything else reloads the static layer.
     */
    private class SpriteCallback implements SpriteListener {
        final GraffitiView view;

        private SpriteCallback(GraffitiView view) {
            this.view = view;
        }

        @Override
        public void onSpriteChanged(Sprite sprite, long delay) {
            Runnable atomic = new Runnable() {
                @Override
                public void run() {
                    if (sprite != null && sprite.isHandlesVisible()) {
                        view.topLayer.setCurrentSprite(sprite);
                    } else {
                        view.staticLayer.loadSprites();
                    }
                }
            };
            if (delay <= 0) {
                atomic.run();
            }
            view.postDelayed(atomic, delay);
        }
    }

    public void setCurrentTool(Tools tool) {
        selectTool(tool, false);
    }

    /**
     * Shows the bitmap, sets originRect to its size at 0,0 (empty for null), and fits imageRect.
     */
    public void setImageDrawable(Bitmap bitmap) {
        imageLayer.setImageSrc(bitmap);
        originRect = (bitmap == null) ? new RectF() : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageRect.set(originRect);
        computeFitRect(imageRect);
    }

    /**
     * Loads an image file as sourceBitmap. The same path as before reuses the loaded bitmap
     * without decoding, while a new path recycles the old bitmap first.
     */
    public void setImageDrawable(String path) {
        if (StringUtils2.isSameString(path, imagePath)) {
            setImageDrawable(sourceBitmap);
            return;
        }
        Bitmap lastImage = sourceBitmap;
        final boolean released = lastImage == null || lastImage.isRecycled();
        if (released) {
        } else {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // The path is recorded before decoding, so a later call with the same path reuses whatever
        // this decode left in sourceBitmap.
        imagePath = path;
        try {
            sourceBitmap = BitmapFactory.decodeFile(path);
            boolean keepExifInfo = StringUtils2.isGifFile(path);
            // True only for non-GIF paths ending in .jpg, .jpeg or .tif, compared in lowercase for
            // the default locale; only these are checked for EXIF orientation.
            keepExifInfo = !keepExifInfo && !(!(path.toLowerCase(Locale.getDefault()).endsWith(".jpg") || path.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || path.toLowerCase(Locale.getDefault()).endsWith(".tif")));
            if (!keepExifInfo) {
                setImageDrawable(sourceBitmap);
                return;
            }
            Bitmap bitmap = sourceBitmap;
            Matrix matrix = new Matrix();
            int degrees = 0;
            boolean flip = false;
            int orientation = 0;
            // An unreadable EXIF block counts as normal orientation. Each orientation value maps
            // to a mirror flag and a rotation; TRANSPOSE, for example, is a mirror followed by 270
            // degrees.
            try {
                orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degrees = 0;
                    flip = false;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    flip = false;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    flip = false;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    flip = false;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    degrees = 0;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees = 180;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degrees = 270;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degrees = 90;
                    flip = true;
                    break;
            }

            // The mirror is applied before the rotation. The transformed copy replaces the decoded
            // bitmap, which is then recycled.
            if ((degrees != 0 || flip) && bitmap != null) {
                Bitmap temp = bitmap;
                matrix = new Matrix();
                if (flip) {
                    matrix.postScale(-1, 1);
                }
                if (degrees != 0) {
                    matrix.postRotate(degrees);
                }
                bitmap = BitmapFactoryUtils.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
                temp.recycle();
            }
            sourceBitmap = bitmap;
        } catch (Throwable e) {
            Log.e("GraffitiView", "Failed to load image.", e);
        }
        setImageDrawable(sourceBitmap);
    }
}
