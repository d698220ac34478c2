/*
 * Bottom action bar of an immersive camera screen: a black frame holding a row of back, shutter
 * and right-side buttons, plus two stacked preview thumbnails that take turns as the visible one.
 * Preview image events from BottomMenuVModel drive the thumbnails. An unselected image replaces
 * the current thumbnail in place. A selected image is loaded into the other thumbnail, and an
 * animation runs from the event's source layer into it, drawn on a layer placed in the container
 * passed to the constructor. Button and thumbnail clicks are published back as model events. On
 * detach, the animation layer and the preview observer are removed, and ActionLayout unregisters
 * its LiveData observers.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.PhotoTransformAnimationLayer;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import click.SafeClickListener;
import app.sysinfo.DimenUtil;

import java.util.Map;

public class ImmersePreviewButtonMenuView extends FrameLayout implements MenuView {
    private final ActionLayout actionLayout;
    private final BottomMenuVModel model;
    /**
     * Created in the constructor and added to the outside container rather than to this view, so
     * the transform can draw beyond this bar's bounds; removed again on detach.
     */
    private final PhotoTransformAnimationLayer animationLayer;

    /**
     * One thumbnail: an image plus a numeric badge pinned to the image's drawn top-left corner and
     * a tag below it; clicks on the image or the tag both go to onClickFinish.
     */
    static class PreviewImageView extends FrameLayout {

        private final ImageView imageView;
        private final TextView badgeView;
        /**
         * Area where the bitmap is actually drawn inside imageView, in imageView coordinates,
         * found by mapping imageRect through the image matrix; it keeps its last value after the
         * bitmap is cleared.
         */
        private final RectF showRect = new RectF();
        /**
         * Bitmap bounds at the origin; null while no bitmap is set, which makes onLayout skip
         * repositioning the badge and tag.
         */
        private RectF imageRect;

        private TextView licenseTag;
        /**
         * licensed and text are written only by setLicenseText with non-empty text, index only by
         * setImage; onClickFinish reads all three.
         */
        private boolean licensed;
        private String text;
        private int index;

        public PreviewImageView(@NonNull final Context context, final BottomMenuVModel model) {
            super(context);

            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A 54dp wide, full-height box 24dp from the right edge; FIT_CENTER scales the bitmap
            // inside it, so the drawn area is usually smaller than the box.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(54), ViewGroup.LayoutParams.MATCH_PARENT);
            params.rightMargin = DimenUtil.dpToPx(24);
            params.gravity = Gravity.RIGHT + Gravity.BOTTOM;
            addView(imageView, params);

            badgeView = new TextView(context);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
            badgeView.setGravity(Gravity.CENTER);
            final int radius = DimenUtil.dpToPx(4);
            badgeView.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, Color.parseColor("#FF535EFF")));
            // Its 18x14dp size is used by onLayout, which replaces this default top-left
            // placement.
            addView(badgeView, new FrameLayout.LayoutParams(DimenUtil.dpToPx(18), DimenUtil.dpToPx(14)));

            licenseTag = new TextView(context);
            licenseTag.setVisibility(View.GONE);
            licenseTag.setText(ResourceUtil.getString(R.string.ImmersePreviewButtonMenuView_59da67ee));
            final Drawable arrowR = ResourceUtil.getDrawable("home_camera_icon_arrow.png");
            // setCompoundDrawables draws with the bounds already set on the drawable, so the
            // 8dp-wide arrow needs explicit bounds here.
            arrowR.setBounds(0, DimenUtil.dpToPx(1), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
            licenseTag.setCompoundDrawables(null, null, arrowR, null);
            licenseTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            // Same width and right margin as imageView so the tag lines up under the image;
            // onLayout overrides its vertical position.
            params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(54), DimenUtil.dpToPx(24));
            params.rightMargin = DimenUtil.dpToPx(24);
            params.gravity = Gravity.RIGHT + Gravity.BOTTOM;
            licenseTag.setTextColor(Color.WHITE);
            licenseTag.setTypeface(Typeface.DEFAULT_BOLD);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#535EFF"));
            drawable.setCornerRadius(DimenUtil.dpToPx(6));
            licenseTag.setBackground(drawable);
            licenseTag.setGravity(Gravity.CENTER);
            licenseTag.setPadding(DimenUtil.dpToPx(9), DimenUtil.dpToPx(2), DimenUtil.dpToPx(8), DimenUtil.dpToPx(4));
            addView(licenseTag, params);
            licenseTag.setOnClickListener((View view) -> onClickFinish(model));

            imageView.setOnClickListener(view -> onClickFinish(model));
        }

        /**
         * Does nothing unless the last setLicenseText marked this view licensed. Otherwise it
         * publishes (text, index) on the pair event, e.g. a title "A" with setImage index 3 yields
         * Pair("A", 3).
         */
        private void onClickFinish(BottomMenuVModel model) {
            if (licensed && model != null) {
                // Both click targets call this method, so both are disabled; disabling only one
                // would let the other send a second event.
                imageView.setClickable(false);
                licenseTag.setClickable(false);
                // 防止重复点击，1 秒后恢复
                ThreadManager.postDelayed(2, () -> {
                    imageView.setClickable(true);
                    licenseTag.setClickable(true);
                }, 1000);
                Pair<String, Integer> pair = new Pair<>(text, index);
                model.getPairEvent().setEvent(pair);
            }
        }

        /**
         * The result is imageView's window position shifted by showRect's top-left, e.g. imageView
         * at (900, 1800) with showRect.top 12 gives (900, 1812). The array needs at least two
         * slots, as getLocationInWindow requires.
         */
        public void getImageLocation(int[] location) {
            if (location == null) return;
            imageView.getLocationInWindow(location);
            location[0] += (int) showRect.left;
            location[1] += (int) showRect.top;
        }

        /**
         * Null or empty text leaves everything unchanged, including an earlier licensed flag and
         * tag visibility.
         */
        public void setLicenseText(String text) {
            if (licenseTag != null && !TextUtils.isEmpty(text)) {
                licensed = LicenseType.isMultiPageName(text);
                this.text = text;
                licenseTag.setVisibility(licensed ? View.VISIBLE : View.GONE);
                // A visible tag needs an 18dp bottom margin on the image so the tag fits below it;
                // setLayoutParams is called only when the margin actually changes, which avoids
                // needless relayouts.
                if (licensed) {
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    final int bottom = DimenUtil.dpToPx(18);
                    if (params.bottomMargin != bottom) {
                        params.bottomMargin = bottom;
                        imageView.setLayoutParams(params);
                    }
                } else {
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (params.bottomMargin != 0) {
                        params.bottomMargin = 0;
                        imageView.setLayoutParams(params);
                    }
                }
            }
        }

        void setImage(final Bitmap bitmap, final int index) {
            // INVISIBLE rather than GONE keeps the badge measured, because onLayout places it by
            // measured size; an index of 0 or less hides it.
            badgeView.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
            badgeView.setText("" + index);
            this.index = index;

            imageView.setImageBitmap(bitmap);
            if (bitmap != null) {
                imageRect = new RectF();
                imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Mapping right away lets getImageShowWidth, getImageShowHeight and
                // getImageLocation answer before the next layout; onLayout maps it again.
                imageView.getImageMatrix().mapRect(showRect, imageRect);
            } else {
                imageRect = null;
            }
        }


        /**
         * Drawn size in pixels from the most recent mapping; it stays stale after the bitmap is
         * cleared.
         */
        public float getImageShowHeight() {
            return showRect.height();
        }

        public float getImageShowWidth() {
            return showRect.width();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // Only the FIT_CENTER case is handled; without an image, the badge and tag keep the
            // positions from super.onLayout.
            if (imageView.getScaleType() != ImageView.ScaleType.FIT_CENTER || imageRect == null) {
                return;
            }
            // 角标和标签跟随图片实际显示区域摆放
            imageView.getImageMatrix().mapRect(showRect, imageRect);
            // Badge sits 4dp inside the drawn image's top-left corner, e.g. imageView left 800,
            // showRect.left 3 and 4dp = 12px give a left edge of 815.
            badgeView.layout(
                    imageView.getLeft() + (int) showRect.left + DimenUtil.dpToPx(4), imageView.getTop() + (int) showRect.top + DimenUtil.dpToPx(4),
                    imageView.getLeft() + (int) showRect.left + badgeView.getMeasuredWidth() + DimenUtil.dpToPx(4), imageView.getTop() + (int) showRect.top + badgeView.getMeasuredHeight() + DimenUtil.dpToPx(4));
            // Tag keeps its horizontal position from super.onLayout and moves to 4dp below the
            // drawn image's bottom edge.
            licenseTag.layout(licenseTag.getLeft(), imageView.getTop() + (int) showRect.bottom + DimenUtil.dpToPx(4), licenseTag.getRight(), imageView.getTop() + (int) showRect.bottom + DimenUtil.dpToPx(4) + licenseTag.getMeasuredHeight());
        }
    }

    // 两个预览视图轮流用于切换动画
    private final PreviewImageView[] previewViews = new PreviewImageView[2];
    /**
     * Index into previewViews of the shown thumbnail; the other one is (currentIndex + 1) % 2, so
     * 0 pairs with 1 and 1 with 0.
     */
    private int currentIndex;

    /** Makes the given preview view the current one, once a swap to it has finished. */
    static void setPreviewIndex(ImmersePreviewButtonMenuView view, int index) {
        view.currentIndex = index;
    }

    public ImmersePreviewButtonMenuView(@NonNull Context context, BottomMenuVModel model, FrameLayout container) {
        super(context);
        animationLayer = new PhotoTransformAnimationLayer(context);
        container.addView(animationLayer);
        // Clipping is off so that children and their drawing may extend past this bar's bounds and
        // padding.
        setClipToPadding(false);
        setClipChildren(false);
        setPadding(0, 0, 0, DimenUtil.dpToPx(9));

        // Detaching undoes both external links: the animation layer leaves the container and
        // preview events stop arriving.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                container.removeView(animationLayer);
                model.getPreviewImageEvent().removeEventObserver(observer);
            }
        });
        this.model = model;
        actionLayout = new ActionLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        addView(actionLayout, params);

        // Both thumbnails are added after actionLayout, so they draw above it; they stay invisible
        // until an image event shows one.
        PreviewImageView preview1 = new PreviewImageView(context, model);
        preview1.setVisibility(View.INVISIBLE);
        addView(preview1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewViews[0] = preview1;

        PreviewImageView preview2 = new PreviewImageView(context, model);
        preview2.setVisibility(View.INVISIBLE);
        addView(preview2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewViews[1] = preview2;

        // observer is declared below, but field initializers run before the constructor body, so
        // it is already set here.
        model.getPreviewImageEvent().observeEvent(observer);

        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * Handles three cases: no image, an unselected image and a selected image.
     */
    private final Observer<BottomMenuVModel.PreviewImageInfo> observer = new Observer<BottomMenuVModel.PreviewImageInfo>() {
        @Override
        public void onChanged(BottomMenuVModel.PreviewImageInfo info) {
            int nextIndex = (currentIndex + 1) % 2;
            PreviewImageView nextView = previewViews[nextIndex];
            PreviewImageView currentView = previewViews[currentIndex];
            int index = info != null ? info.index : 0;
            // With no info or no bitmap, both thumbnails are hidden and cleared; a selected
            // request is still answered with onResult(false).
            if (info == null || info.bitmap == null) {
                nextView.setVisibility(INVISIBLE);
                currentView.setVisibility(INVISIBLE);
                nextView.setImage(null, index);
                currentView.setImage(null, index);
                if (info != null && info.selected) {
                    info.onResult(false);
                }
                return;
            }
            // An unselected image replaces the current thumbnail with no animation; its tag text
            // is not touched on this path.
            if (!info.selected) {
                currentView.setImage(info.bitmap, index);
                currentView.setVisibility(View.VISIBLE);
                return;
            }
            // The next thumbnail gets the bitmap before the transform starts. PreviewSwapCallback
            // gets nextIndex, both thumbnails and info.
            nextView.setImage(info.bitmap, index);
            animationLayer.setFromTarget(info.animationLayer);
            animationLayer.setToTarget(new PreviewTransformAdapter(ImmersePreviewButtonMenuView.this, nextView));
            animationLayer.startTransform(info.bitmap, new PreviewSwapCallback(ImmersePreviewButtonMenuView.this, nextIndex, nextView, currentView, info));
            // Sets the tag visibility and image bottom margin of the incoming thumbnail from the
            // event title.
            nextView.setLicenseText(info.title);
        }
    };

    @Override
    public void applyBarMargins(Map<Object, Integer> elementSize) {
        // A MIN_BOTTOM_HEIGHT value of 1 selects dd48 as the shutter size, any other value dd64.
        // The params are changed in place without setLayoutParams, so the new size shows on the
        // next layout pass.
        boolean isMinSize = elementSize.get("MIN_BOTTOM_HEIGHT") == 1;
        int actionBtnRight = isMinSize ? getResources().getDimensionPixelSize(R.dimen.dd48) : getResources().getDimensionPixelSize(R.dimen.dd64);

        ActionLayout actLayout = actionLayout;
        actLayout.takePhotoView.getLayoutParams().width = actionBtnRight;
        actLayout.takePhotoView.getLayoutParams().height = actionBtnRight;
    }

    @Override
    public void onBarMarginsApplied(Map immersiveTab) {

    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Inner class: its buttons publish to the outer view's model.
     */
    private class ActionLayout extends FrameLayout {

        private HomeCameraMenuView.ActionItem backItem;
        private HomeCameraMenuView.ActionItem pickItem;
        private ImageView takePhotoView;
        private Observer<Boolean> takePhotoEnableObserver;
        private Observer<Boolean> pickPhotoVisibleObserver;

        public ActionLayout(Context context) {
            super(context);
            backItem = new HomeCameraMenuView.ActionItem(context);
            backItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"));
            backItem.setBottomText(ResourceUtil.getString(R.string.ImmersePreviewButtonMenuView_4ffefd1a));
            backItem.setOnClickListener(view -> model.getBackEvent().postEvent(null));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            params.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
            addView(backItem, params);

            takePhotoView = new ImageView(context);
            takePhotoView.setImageDrawable(ResourceUtil.getDrawable("home_camera_take_photo.png"));
            params = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd60), context.getResources().getDimensionPixelSize(R.dimen.dd60));
            params.gravity = Gravity.CENTER;
            // true makes the shutter white and clickable; false or null gives it the darker filter
            // and makes it not clickable.
            takePhotoEnableObserver = aBoolean -> {
                if (aBoolean != null && aBoolean) {
                    takePhotoView.setColorFilter(Color.WHITE);
                    takePhotoView.setClickable(true);
                } else {
                    takePhotoView.setColorFilter(0x99000000);
                    takePhotoView.setClickable(false);
                }
            };
            // Registered at construction so the shutter state is applied before attach;
            // onAttachedToWindow registers it again after any detach.
            model.getTakePhotoEnableData().observeForever(takePhotoEnableObserver);
            // The shutter sends the select event with no payload.
            takePhotoView.setOnClickListener(view -> model.getSelectEvent().setEvent(null));
            addView(takePhotoView, params);
            pickItem = new HomeCameraMenuView.ActionItem(context);
            pickItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_photo.png"));
            // Goes through SafeClickListener and publishes the delete event with a new
            // ActionParams2.
            pickItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    model.getDeleteEvent().setEvent(new ActionContract.ActionParams2());
                }
            });
            pickItem.setBottomText(ResourceUtil.getString(R.string.ImmersePreviewButtonMenuView_1550bc97));
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            params.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
            pickPhotoVisibleObserver = aBoolean -> {
                // Only Boolean.TRUE shows the item; false or null removes it from layout with
                // GONE.
                if (aBoolean == Boolean.TRUE) {
                    pickItem.setVisibility(VISIBLE);
                } else {
                    pickItem.setVisibility(GONE);
                }
            };
            model.getPickPhotoVisibleData().observeForever(pickPhotoVisibleObserver);
            addView(pickItem, params);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            model.getTakePhotoEnableData().observeForever(takePhotoEnableObserver);
            model.getPickPhotoVisibleData().observeForever(pickPhotoVisibleObserver);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            model.getTakePhotoEnableData().removeObserver(takePhotoEnableObserver);
            model.getPickPhotoVisibleData().removeObserver(pickPhotoVisibleObserver);
        }

    }
}
