/*
 * Split-style thumbnail button for the bottom menu that shows the latest preview image, a count
 * badge and a dimming highlight. Two view model events feed the inner presenter: preview-image
 * events set the menu state, decoding the bitmap in the background when only an id is given, and
 * photo-take events cross-fade in a new bitmap or update the count. The highlight is applied by
 * one runnable, run at once or after a delay, and resetHighlight cancels it and restores the
 * normal look. Both observers are removed when the view detaches from its window.
 */
package com.alrivik.feature.study.main.tab.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.scan.vmodel.ScreenOrientationVModel;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class SplitMenuThumbnailView extends FinishStyleThumbnailView {
    /**
     * Gate for runHighlight: set true only when a delayed highlight is scheduled and cleared by
     * resetHighlight, so an immediate run while false changes nothing.
     */
    private boolean active = false;
    /**
     * One instance for the view's lifetime, so ThreadManager.removeRunnable can cancel a pending
     * post by identity.
     */
    private Runnable highlightRunnable = new HighlightRunnable(this);
    private final Observer<BottomMenuVModel.PreviewImageInfo> menuStateObserver = new Observer() {
        @Override // androidx.lifecycle.Observer
        public final void onChanged(Object obj) {
            BottomMenuVModel.PreviewImageInfo previewImageInfo = (BottomMenuVModel.PreviewImageInfo) obj;
            // Null events are ignored; any other info goes to the presenter, which decides whether
            // there is anything to show.
            if (previewImageInfo != null) {
                ((SplitMenuPresenter) SplitMenuThumbnailView.getPresenter(SplitMenuThumbnailView.this)).onMenuStateChanged(previewImageInfo);
            }
        }
    };
    private final Observer<Pair<String, HashMap<String, Object>>> actionObserver = new Observer() {
        @Override // androidx.lifecycle.Observer
        public final void onChanged(Object obj) {
            Pair pair = (Pair) obj;
            // The pair carries a string key first and a data map second; a null pair is skipped.
            if (pair != null) {
                ((SplitMenuPresenter) SplitMenuThumbnailView.getPresenter(SplitMenuThumbnailView.this)).onPreviewData((String) pair.first, (HashMap) pair.second);
            }
        }
    };
    /**
     * Field initializers run in order before the constructor body, so the presenter exists before
     * the observers are registered and can fire.
     */
    private final Presenter2 presenter = new SplitMenuPresenter(null);

    class SplitMenuPresenter implements Presenter2 {
        /**
         * Last count taken from photo-take data, -1 when a bitmap came without an Integer count;
         * after a completed fade the badge shows this value.
         */
        private int count;
        /**
         * Latest accepted preview info; applyMenuState compares against it by identity, so a late
         * decode for an older info is dropped.
         */
        private BottomMenuVModel.PreviewImageInfo menuState;
        /**
         * Created lazily on the first bitmap and reused afterwards, keeping its fade and end
         * listeners.
         */
        private ValueAnimator fadeAnimator;
        // Owning view, read by the fade and animator listeners.
        final SplitMenuThumbnailView thumbnailView = SplitMenuThumbnailView.this;

        SplitMenuPresenter(NoOpHolder noOpHolder) {
        }

        /**
         * Entry point used by LoadBitmapRunnable on queue 2 once the bitmap has been decoded.
         */
        public static void dispatchMenuState(SplitMenuPresenter splitMenuPresenter, BottomMenuVModel.PreviewImageInfo previewImageInfo) {
            splitMenuPresenter.applyMenuState(previewImageInfo);
        }

        static int getCount(SplitMenuPresenter splitMenuPresenter) {
            return splitMenuPresenter.count;
        }

        /**
         * Shows the given value on the badge; the stored count field is not changed.
         */
        static void setCount(SplitMenuPresenter splitMenuPresenter, int i) {
            splitMenuPresenter.showCount(i);
        }

        /**
         * Shows the info's bitmap in the primary image, hides the secondary one, puts the index on
         * the badge, shows the tip, and then sets the highlight from the info's visible flag and
         * timestamp.
         */
        private void applyMenuState(BottomMenuVModel.PreviewImageInfo previewImageInfo) {
            // Identity check: if a newer info was accepted while this one was decoding, the stale
            // result is ignored.
            if (this.menuState != previewImageInfo) {
                return;
            }
            SplitMenuThumbnailView.this.thumbnailImage.setImageBitmap(previewImageInfo.bitmap);
            SplitMenuThumbnailView.this.thumbnailImage.setVisibility(0);
            SplitMenuThumbnailView.this.secondaryThumbnail.setVisibility(4);
            // The index serves as the badge count; 0 or less hides the badge.
            showCount(previewImageInfo.index);
            SplitMenuThumbnailView.this.tipView.setVisibility(0);
            if (previewImageInfo.visible) {
                // A positive timestamp is a delay in ms: e.g. 500 marks the view active and
                // highlights it 500 ms later on queue 2, and removing the runnable first keeps
                // only one post queued.
                if (previewImageInfo.timestamp > 0) {
                    SplitMenuThumbnailView.setActive(SplitMenuThumbnailView.this, true);
                    ThreadManager.removeRunnable(SplitMenuThumbnailView.getHighlightRunnable(SplitMenuThumbnailView.this));
                    ThreadManager.postDelayed(2, SplitMenuThumbnailView.getHighlightRunnable(SplitMenuThumbnailView.this), previewImageInfo.timestamp);
                } else {
                    // With no delay the runnable runs now, but runHighlight acts only if active is
                    // already true from an earlier scheduling.
                    SplitMenuThumbnailView.getHighlightRunnable(SplitMenuThumbnailView.this).run();
                }
            } else {
                // Not visible: any pending highlight is cancelled and the normal look restored.
                SplitMenuThumbnailView.this.resetHighlight();
            }
            // A running cross-fade is cancelled last; its cancel path shows the primary image at
            // full alpha and keeps the bitmap just set rather than swapping in the faded one.
            ValueAnimator valueAnimator = this.fadeAnimator;
            if (valueAnimator != null && valueAnimator.isRunning()) {
                this.fadeAnimator.cancel();
            }
        }

        private void showCount(int i) {
            // Values of 0 or less, including the -1 default, hide the badge as INVISIBLE, so it
            // keeps its layout space.
            if (i > 0) {
                SplitMenuThumbnailView.this.countBadge.setVisibility(0);
                SplitMenuThumbnailView.this.countBadge.setText(String.valueOf(i));
            } else {
                SplitMenuThumbnailView.this.countBadge.setVisibility(4);
            }
        }

        /**
         * Reads three optional keys, bitmap, count and dismiss_loading; missing keys or values of
         * other types are ignored.
         */
        public void onPreviewData(String str, HashMap<String, Object> map) {
            Object bitmapValue = map.get("bitmap");
            Object countValue = map.get("count");
            Object dismissValue = map.get("dismiss_loading");
            // -1 means no count, so a bitmap that arrives without an Integer count ends its
            // completed fade with a hidden badge.
            int newCount = -1;
            if (bitmapValue instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) bitmapValue;
                if (countValue instanceof Integer) {
                    newCount = ((Integer) countValue).intValue();
                }
                // 200 ms fade from 0 to 1: the update listener cross-fades the two image views,
                // and the end listener moves the drawable to the primary view.
                if (this.fadeAnimator == null) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    this.fadeAnimator = animator;
                    animator.setDuration(200L);
                    this.fadeAnimator.addUpdateListener(new ThumbnailFadeListener(this));
                    this.fadeAnimator.addListener(new ThumbnailAnimatorListener(this));
                }
                // Cancelling a running fade first runs its cancel path, which restores the primary
                // image before the new bitmap goes into the secondary one.
                if (this.fadeAnimator.isRunning()) {
                    this.fadeAnimator.cancel();
                }
                // Stored, not shown yet: the badge updates only when the fade completes.
                this.count = newCount;
                SplitMenuThumbnailView.this.secondaryThumbnail.setImageBitmap(bitmap);
                // The fade starts after 100 ms, so the whole swap takes about 300 ms.
                this.fadeAnimator.setStartDelay(100L);
                this.fadeAnimator.start();
            } else if (countValue instanceof Integer) {
                this.count = ((Integer) countValue).intValue();
                showCount(this.count);
            }
            // dismiss_loading clears the highlight whether or not a bitmap or count came with it;
            // an autoboxed true is the Boolean.TRUE instance that this reference check matches.
            if (dismissValue == Boolean.TRUE) {
                SplitMenuThumbnailView.this.resetHighlight();
            }
        }

        public void onMenuStateChanged(BottomMenuVModel.PreviewImageInfo previewImageInfo) {
            // An info with neither a bitmap nor an image id is dropped and leaves the stored state
            // as it was.
            if (previewImageInfo.bitmap != null || previewImageInfo.imageId != null) {
                // Stored before any decode starts, so if a later info replaces it, the identity
                // check in applyMenuState discards this one's decode.
                this.menuState = previewImageInfo;
                if (previewImageInfo.bitmap != null) {
                    applyMenuState(previewImageInfo);
                } else {
                    // No bitmap yet: it is decoded on a ThreadManager worker, and the result comes
                    // back through dispatchMenuState.
                    ThreadManager.execute(new LoadBitmapRunnable(this, previewImageInfo));
                }
            }
        }
    }

    public interface Presenter2 {
    }

    /**
     * These static accessors let the anonymous observers and the highlight runnable reach private
     * fields.
     */
    static Presenter2 getPresenter(SplitMenuThumbnailView splitMenuThumbnailView) {
        return splitMenuThumbnailView.presenter;
    }

    static Runnable getHighlightRunnable(SplitMenuThumbnailView splitMenuThumbnailView) {
        return splitMenuThumbnailView.highlightRunnable;
    }

    static Observer getMenuStateObserver(SplitMenuThumbnailView splitMenuThumbnailView) {
        return splitMenuThumbnailView.menuStateObserver;
    }

    static Observer getActionObserver(SplitMenuThumbnailView splitMenuThumbnailView) {
        return splitMenuThumbnailView.actionObserver;
    }

    public static void runHighlightTask(SplitMenuThumbnailView splitMenuThumbnailView) {
        splitMenuThumbnailView.runHighlight();
    }

    static void setActive(SplitMenuThumbnailView splitMenuThumbnailView, boolean active) {
        splitMenuThumbnailView.active = active;
    }

    /**
     * Observers are registered here and removed on detach; the attach callback is empty and adds
     * nothing back, so a view that is detached and attached again gets no further events.
     */
    public SplitMenuThumbnailView(@NonNull Context context, BottomMenuVModel bottomMenuVModel, ScreenOrientationVModel screenOrientationVModel) {
        super(context, bottomMenuVModel);
        // Preview-image events drive the menu state; photo-take events deliver key and data-map
        // pairs.
        bottomMenuVModel.getPreviewImageEvent().observeAction(this.menuStateObserver);
        bottomMenuVModel.getPhotoTakeEvent().observeAction(this.actionObserver);
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewAttachedToWindow(View view) {
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewDetachedFromWindow(View view) {
                bottomMenuVModel.getPreviewImageEvent().removeActionObserver(SplitMenuThumbnailView.getMenuStateObserver(SplitMenuThumbnailView.this));
                bottomMenuVModel.getPhotoTakeEvent().removeActionObserver(SplitMenuThumbnailView.getActionObserver(SplitMenuThumbnailView.this));
            }
        });
        // The primary image is registered for landscape handling but the secondary image is not;
        // during a fade the fade listener copies the primary's rotation onto the secondary.
        screenOrientationVModel.attachPortraitView(this);
        screenOrientationVModel.attachLandscapeView(this.thumbnailImage);
        screenOrientationVModel.attachLandscapeView(this.loadingOverlay);
        setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                onThumbnailClick(bottomMenuVModel, view);
            }
        });
    }

    private static void onThumbnailClick(BottomMenuVModel bottomMenuVModel, View view) {
        // A click only sends a pair with a null key and 0 on the view model's pair event.
        bottomMenuVModel.getPairEvent().setEvent(new Pair<>(null, 0));
    }

    private void runHighlight() {
        // Does nothing unless active, whether it runs as an immediate call or as a delayed post.
        if (this.active) {
            // Removing the same runnable here means an immediate run also cancels a later
            // scheduled one.
            ThreadManager.removeRunnable(this.highlightRunnable);
            this.loadingOverlay.setVisibility(0);
            // Index 2 of getCompoundDrawables is the right-hand drawable, which may be absent.
            Drawable drawable = this.tipView.getCompoundDrawables()[2];
            if (drawable != null) {
                ColorMatrix colorMatrix = new ColorMatrix();
                // Scales red, green and blue to half and alpha to 0.4, dimming the icon.
                colorMatrix.setScale(0.5f, 0.5f, 0.5f, 0.4f);
                drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            this.tipView.setTextColor(1358954495);
        }
    }

    @Override
    @NonNull
    public BottomMenuVModel.ThumbnailViewStyle getStyle() {
        return BottomMenuVModel.ThumbnailViewStyle.SPLIT;
    }

    @Override
    public RoundedImageView getThumbnailView() {
        return this.thumbnailImage;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * Undoes runHighlight: cancels any pending post, clears active, hides the overlay, removes the
     * icon filter and sets the text colour to -1, which is Color.WHITE.
     */
    public void resetHighlight() {
        ThreadManager.removeRunnable(this.highlightRunnable);
        this.active = false;
        // GONE here, so the hidden overlay takes no layout space, whereas runHighlight makes it
        // VISIBLE.
        this.loadingOverlay.setVisibility(8);
        Drawable drawable = this.tipView.getCompoundDrawables()[2];
        if (drawable != null) {
            drawable.setColorFilter(null);
        }
        this.tipView.setTextColor(-1);
    }
}
