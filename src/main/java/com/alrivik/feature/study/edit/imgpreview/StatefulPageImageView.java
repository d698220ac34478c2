/*
 * Shows one page's image inside a paged preview and ties a per-page view model's LiveData streams
 * to an image container, a centered tips label and a loading overlay. switchImageContext moves the
 * view from one model to another. It detaches every observer from the old model and releases that
 * model from the container, then attaches the same observers to the new model and tells the editor
 * dispatcher about the new page. Images load only while the inherited state is WILL_SHOW_SOON. The
 * fallback image is used first, and the secondary image only when a caller allows it. When a load
 * finishes, its success flag and the on-screen geometry go to the dispatcher. Show statistics pass
 * through step marking and a user-opt flag that is set before the event is sent.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.StatEventRunnable;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.contour.ContourResult;
import app.remover.RemoverResultRepository;

import java.util.HashMap;
import java.util.Locale;

/**
 * The type parameter T is only threaded through to PagePreviewViewModel; the view itself never
 * touches a T value.
 */
public class StatefulPageImageView<T> extends StatefulPageView {

    /**
     * Snapshot filled by getImageDisplayInfo: window-space bounds of the displayed view, its
     * current matrix and the source image size it reports.
     */
    public static class ImageDisplayInfo {
        public Rect bounds;
        public Matrix matrix;
        public int imageWidth;
        public int imageHeight;
    }

    @NonNull
    private final CyleRioViewModel viewModel;
    /**
     * Null until the first switchImageContext call; the observers below dereference it, so they
     * are only attached once it is set.
     */
    private PagePreviewViewModel<T> imageModel;
    private PagePreviewEditorDispatcher imageController;
    private AbsPaperImageViewContainer imageContainer;
    private TipsView tipsView;
    private final CameraLoadingView loadingView;
    /**
     * Stays -1 until loadImage picks an image; reportShow returns early while it is -1.
     */
    @PaperImageType
    private int imageType = -1;
    @NonNull
    private final CyleRioContext editContext;
    /**
     * Assigned only in switchImageContext and returned by getIndex.
     */
    private int pageIndex;

    public StatefulPageImageView(@NonNull Context context, @NonNull CyleRioContext cyleRioContext, @NonNull CyleRioViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        this.editContext = cyleRioContext;

        // Added first, so the tips and loading views added after it draw on top of it in this
        // FrameLayout.
        imageContainer = new PaperImageRegionDecoderContainer(context, viewModel);
        addView(imageContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        tipsView = new TipsView(context);
        FrameLayout.LayoutParams tipsViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tipsViewLp.gravity = Gravity.CENTER;
        tipsView.setVisibility(View.GONE);
        addView(tipsView, tipsViewLp);


        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // The overlay covers the whole view, starts invisible and is shown or hidden only by
        // loadingViewObserver.
        loadingView = new CameraLoadingView(context, 2);
        loadingView.setClickableState(true);
        loadingView.setMaskColor(Color.TRANSPARENT);
        loadingView.setVisibility(INVISIBLE);
        addView(loadingView, flp);

        setContentDescription("图片预览区");

        // The dispatcher gets the same container, so editors act on the image that is actually
        // displayed; the container must exist before this call.
        imageController = new PagePreviewEditorDispatcher();
        imageController.attachEditors(getContext(), viewModel, imageContainer);
    }

    /**
     * Picks the fallback image. If that has no path and loadMask is true, it uses the secondary
     * image when that has a file path. Example: fallback path empty, loadMask false, so nothing
     * loads; the same case with loadMask true and a secondary path loads the secondary image.
     */
    private void loadImage(boolean loadMask) {
        // Change notifications that arrive in any other state are dropped without loading.
        if (state != State.WILL_SHOW_SOON) return;
        PaperImage paperImage = imageModel.getFallbackImageLiveData().getValue();
        if (paperImage == null || TextUtils.isEmpty(paperImage.getFilePath())) {
            PaperImage finalImage = imageModel.getSecondaryImageLiveData().getValue();
            if (loadMask && finalImage != null && finalImage.hasFilePath()) {
                paperImage = finalImage;
            }
        }
        if (paperImage == null || TextUtils.isEmpty(paperImage.getFilePath())) return;
        // Set before reportShow, which would otherwise stop at the -1 check.
        imageType = paperImage.getType();
        reportShow("load");
        imageController.notifyPage(paperImage);
        // Final copy for the callback, because paperImage is reassigned above and so cannot be
        // captured directly.
        final PaperImage loadedImage = paperImage;
        imageContainer.loadPage(paperImage, imageModel, state, success -> {
            // A null result counts as failure. The display info is read when the callback runs, so
            // it reflects the layout at that moment.
            imageController.updateImage(loadedImage, success == Boolean.TRUE, getImageDisplayInfo());
        });
    }

    /**
     * Types 1 and 10001 count as a correction show and all other types as a filter show. For
     * example, type 1 uses step 3 and the corr_* keys, while type 5 uses step 4 and the filter_*
     * keys. It stops early without an image type, before the page is shown, when markStep refuses,
     * or without a page model.
     */
    private void reportShow(String entry) {
        if (imageType == -1) return;
        if (!shown) {
            return;
        }
        boolean isCorrect = imageType == 1 || imageType == 10001;
        boolean isFilter = !isCorrect;
        int duration = 2;
        int stepType = isFilter ? 4 : 3;
        CyleRioContext editContext = this.editContext;
        // markStep returning false ends reporting for this call before any parameters are built.
        if (!editContext.markStep(stepType)) {
            return;
        }
        PagePreviewViewModel<T> imageModel = this.imageModel;
        PaperPageModel pageModel = imageModel.getPageModel();
        if (pageModel == null) return;
        // The event parameters start from the edit context's stat map, and the entries below are
        // put into that map.
        HashMap<String, String> args = editContext.getStatParams();
        args.put("source_id", pageModel.getId());
        args.put("image_index", String.valueOf(pageModel.getPageIndex()));
        args.put("entry", entry);
        PaperImage fallbackImage = imageModel.getFallbackImageLiveData().getValue();
        // "expect" is taken from the secondary image and "showing" from the fallback image.
        PaperImage secondaryImage = imageModel.getSecondaryImageLiveData().getValue();
        args.put("showing", fallbackImage != null ? String.valueOf(fallbackImage.getType()) : null);
        args.put("expect", secondaryImage != null ? String.valueOf(secondaryImage.getType()) : null);
        // "1" only when the fallback image exists and has a non-empty path; otherwise "0".
        args.put("showing_r", fallbackImage != null && !TextUtils.isEmpty(fallbackImage.getFilePath()) ? "1" : "0");
        String strEvent;
        if (isCorrect) {
            // The flag is checked and then set before sending, so once it is 1 in this edit
            // context, later correction shows return here.
            if (editContext.getUserOptState("has_stat_correct_show") == 1) return;
            editContext.putUserOptState("has_stat_correct_show", 1);
            strEvent = "paper_first_image_corr_show";
            RemoverResultRepository.RemoverResult removerResult = pageModel.getLastPage();
            boolean hasCorrect = removerResult != null && removerResult.hasResultType();
            editContext.putUserOptState("has_correct_show", hasCorrect ? 1 : 0);
            // The elapsed time is requested for step 2, the fixed value held in duration.
            args.put("corr_tm", String.valueOf(editContext.getStepElapsed(duration)));
            args.put("cor_ste", hasCorrect ? "1" : "0");
        } else {
            if (editContext.getUserOptState("has_stat_filter_show") == 1) return;
            editContext.putUserOptState("has_stat_filter_show", 1);
            strEvent = "paper_first_image_filter_show";
            RemoverResultRepository.RemoverResult removerResult = pageModel.getBackPage();
            boolean hasFilter = removerResult != null && removerResult.hasResultType();
            editContext.putUserOptState("has_filter_show", hasFilter ? 1 : 0);
            args.put("filter_tm", String.valueOf(editContext.getStepElapsed(duration)));
            args.put("filter_ste", hasFilter ? "1" : "0");
        }
        // The event is handed to ThreadManager.execute as a runnable instead of being sent inline.
        ThreadManager.execute(new StatEventRunnable(strEvent, args));
    }

    /**
     * Runs reportShow for both activation and deactivation and lets its own guards decide. It also
     * lets the model clear pending work unless visible and switches editing on only while active.
     */
    @Override
    protected void setActive(boolean activated) {
        if (activated) {
            String.format(Locale.CHINA, "image[%d:%d] center show  ", hashCode(), pageIndex);
        }
        reportShow("center");
        if (imageModel != null) {
            imageModel.clearPendingUnlessVisible(activated);
        }
        imageController.setEditable(activated);
    }

    @Override
    protected void onPageShow() {
        // Release failures are swallowed so the refresh below still runs.
        try {
            imageContainer.releaseModel(imageModel);
        } catch (Exception e) {
            // failures while releasing the model are ignored
        }
        imageContainer.refresh();
    }

    @Override
    protected void onPageHide() {
        // Replays a null page event, which reaches loadImage(false); the load happens only if the
        // state is WILL_SHOW_SOON.
        infoObserver.onChanged(null);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A parent that asks whether this child can scroll gets the container's answer for the
        // displayed image.
        return imageContainer.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Vertical scroll checks delegate to the container's vertical check.
        return imageContainer.canScrollVertically(direction);
    }

    /**
     * The left and top come from the actual view's window location. Right adds that view's
     * measured width and bottom adds the container's measured height. Example: location (0, 120),
     * width 1080, height 1500 gives Rect(0, 120, 1080, 1620). The width and height fields carry
     * the source size reported by getSWidth and getSHeight.
     */
    public StatefulPageImageView.ImageDisplayInfo getImageDisplayInfo() {
        StatefulPageImageView.ImageDisplayInfo imageDisplayInfo = new StatefulPageImageView.ImageDisplayInfo();
        int[] locat = new int[2];
        imageContainer.getActualView().getLocationInWindow(locat);
        imageDisplayInfo.bounds = new Rect(locat[0], locat[1], locat[0] + imageContainer.getActualView().getMeasuredWidth(),
                locat[1] + imageContainer.getMeasuredHeight());
        imageDisplayInfo.matrix = imageContainer.getActualMatrix();
        imageDisplayInfo.imageWidth = imageContainer.getActualView().getSWidth();
        imageDisplayInfo.imageHeight = imageContainer.getActualView().getSHeight();
        int orientation = imageContainer.getActualView().getAppliedOrientation();
        return imageDisplayInfo;
    }

    @Override
    public int getIndex() {
        return pageIndex;
    }

    /**
     * Registers the listener on the actual image view under the given index.
     */
    public void setImageListener(int index, SubsamplingScaleImageView.OnImageEventListener listener) {
        imageContainer.getActualView().setOnImageEventListener(index, listener);
    }

    @Override
    public void switchImageContext(@NonNull PagePreviewViewModelBase imageModel, int newPageIndex, boolean notifyState) {
        PagePreviewViewModel<T> castImage = (PagePreviewViewModel<T>) imageModel;
        if (this.imageModel == castImage) return;
        // Detaches all ten observers and resets pending state, so the old model can no longer
        // drive this view.
        if (this.imageModel != null) {
            this.imageModel.getFallbackImageLiveData().removeObserver(imageObserver);
            this.imageModel.getPageEvent().removeEventObserver(infoObserver);
            this.imageModel.getEditingLiveData().removeObserver(loadingViewObserver);
            this.imageModel.getProcessingLiveData().removeObserver(loadingObserver);
            this.imageModel.getInteractiveLiveData().removeObserver(filterObserver);
            this.imageModel.getErrorLiveData().removeObserver(tipsObserver);
            this.imageModel.getPendingImageLiveData().removeObserver(rotationObserver);
            this.imageModel.showLiveData.removeObserver(compareObserver);
            this.imageModel.getResultEvent().removeEventObserver(resultObserver);
            this.imageModel.getSecondaryImageLiveData().removeObserver(loadImageObserver);
            this.imageModel.resetPendingState();
        }
        try {
            // Runs even on the first switch, when this.imageModel is still null; any exception is
            // ignored so the refresh still happens.
            imageContainer.releaseModel(this.imageModel);
        } catch (Exception e) {
            // failures while releasing the model are ignored
        }
        imageContainer.refresh();
        this.imageModel = (PagePreviewViewModel<T>) imageModel;
        this.pageIndex = newPageIndex;
        // Cleared before observing, because LiveData hands its current value to a newly added
        // observer once the owner is active.
        this.imageModel.clearPendingImage();
        this.imageModel.getEditingLiveData().observe(editContext.getLifecycleOwner(), loadingViewObserver);
        this.imageModel.getPageEvent().observeEvent(editContext.getLifecycleOwner(), infoObserver);
        this.imageModel.getErrorLiveData().observe(editContext.getLifecycleOwner(), tipsObserver);
        this.imageModel.getInteractiveLiveData().observe(editContext.getLifecycleOwner(), filterObserver);
        // Attaching this observer can trigger loadImage(false) right away if the fallback LiveData
        // already holds a value.
        this.imageModel.getFallbackImageLiveData().observe(editContext.getLifecycleOwner(), imageObserver);
        this.imageModel.getProcessingLiveData().observe(editContext.getLifecycleOwner(), loadingObserver);
        this.imageModel.getPendingImageLiveData().observe(editContext.getLifecycleOwner(), rotationObserver);
        this.imageModel.showLiveData.observe(editContext.getLifecycleOwner(), compareObserver);
        this.imageModel.getResultEvent().observeEvent(editContext.getLifecycleOwner(), resultObserver);
        this.imageModel.getSecondaryImageLiveData().observe(editContext.getLifecycleOwner(), loadImageObserver);
        // The dispatcher learns about the new model and index only after all observers are in
        // place.
        imageController.onPageStateChanged((PagePreviewViewModel) this.imageModel, pageIndex);
        // When requested, forces one reload through the page-event path without waiting for a real
        // event.
        if (notifyState) {
            infoObserver.onChanged(null);
        }
    }

    /**
     * A fallback image change reloads without allowing the secondary image.
     */
    private final Observer<PaperImage> imageObserver = image -> {
        loadImage(false);
    };

    /**
     * A secondary image change reloads and allows the secondary image as a fallback.
     */
    private final Observer<PaperImage> loadImageObserver = image -> {
        loadImage(true);
    };

    private final Observer<ActionContract.ActionParams2> infoObserver = rotateParams ->onImageInfoChanged(StatefulPageImageView.this, rotateParams);

    /**
     * The parameters are not consulted; every page event leads to loadImage(false).
     */
    static void onImageInfoChanged(StatefulPageImageView statefulPageImageView, ActionContract.ActionParams2 rotateParams) {
        statefulPageImageView.loadImage(false);
    }

    private final Observer<Boolean> compareObserver = to -> {
        // Null counts as false, so the compare button is disabled.
        imageContainer.setCompareButtonEnable(to == Boolean.TRUE);
    };

    /**
     * True shows the model's message. A RE_REQUEST_FILTER action attaches a click that emits the
     * shared retry-filter event, and any other action clears the click. False or null hides the
     * label and clears text and listener, so an earlier retry click cannot fire.
     */
    private final Observer<Boolean> tipsObserver = to -> {
        if (to == Boolean.TRUE) {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(imageModel.getTipsMessage());
            switch (imageModel.getTipsAction()) {
                case RE_REQUEST_FILTER: {
                    tipsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewModel.getRetryFilterEvent().emit(Boolean.TRUE);
                        }
                    });
                    break;
                }
                default: {
                    tipsView.setOnClickListener(null);
                }
            }
        } else {
            tipsView.setVisibility(GONE);
            tipsView.setText(null);
            tipsView.setOnClickListener(null);
        }
    };

    private final Observer<ContourResult> resultObserver = new Observer<ContourResult>() {
        @Override
        public void onChanged(ContourResult contourResult) {
            // A null result releases the container. A non-null one records its image type only
            // after the page has been shown and only if the container contains that item.
            if (contourResult == null) {
                imageContainer.release();
            } else {
                if (!shown) return;
                if (imageContainer.containsItem(contourResult)) {
                    imageModel.addPaperImageType(contourResult.getImageType());
                }
            }
        }
    };

    private final Observer<PaperImage> rotationObserver = new Observer<PaperImage>() {
        @Override
        public void onChanged(PaperImage rotationImage) {
            // A non-null pending image is applied with the page model's rotation, or null rotation
            // when no model is set; null just refreshes the container.
            if (rotationImage != null) {
                Integer rotation = imageModel != null ? imageModel.getPageModel().getInfo().getRotation() : null;
                imageContainer.updatePage(rotationImage, rotation);
            } else {
                imageContainer.refresh();
            }
        }
    };

    private final Observer<Boolean> filterObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean toCompare) {
            // The interactive stream drives compare mode, with null counting as off.
            imageContainer.setCompareMode(toCompare == Boolean.TRUE);
        }
    };

    private final Observer<Boolean> loadingObserver = isLoading -> {
        // While processing, the selection is cleared; when processing ends (false or null), zoom
        // is reset.
        if (isLoading == Boolean.TRUE) {
            imageContainer.clearSelection();
        } else {
            imageContainer.resetZoom();
        }
    };

    private final Observer<Boolean> loadingViewObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean show) {
            // Entering the editing state shows the overlay and releases the container's current
            // content; leaving it only hides the overlay.
            if (show == Boolean.TRUE) {
                loadingView.show();
                imageContainer.release();
            } else {
                loadingView.hide();
            }
        }
    };

    /**
     * A centered 50dp rounded box holding a Lottie view that repeats without end, restarting each
     * cycle. The composition is loaded lazily on the first show.
     */
    public static class LoadingView extends FrameLayout {

        private LottieAnimationViewEx lottieView;

        private boolean showing;

        public LoadingView(@NonNull Context context) {
            super(context);
            final FrameLayout fl = new FrameLayout(context);
            fl.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable((int) DimenUtil.dpToPx((float) 5), (int) DimenUtil.dpToPx((float) 5), (int) DimenUtil.dpToPx((float) 5), (int) DimenUtil.dpToPx((float) 5), Color.parseColor("#99222222")));
            addView(fl, new LayoutParams(DimenUtil.dpToPx(50), DimenUtil.dpToPx(50), Gravity.CENTER));
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            lottieView = new LottieAnimationViewEx(context);
            lottieView.setRepeatMode(ValueAnimator.RESTART);
            lottieView.setRepeatCount(ValueAnimator.INFINITE);

            fl.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            layout.addView(lottieView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(50), DimenUtil.dpToPx(50)));
        }

        public void hide() {
            // The showing flag makes repeated hide calls no-ops and pairs each hide with a prior
            // show.
            if (!showing) return;
            showing = false;
            this.setClickable(false);
            setVisibility(View.INVISIBLE);
            lottieView.cancelAnimation();
        }

        public void setLoadingText(String text) {
        }

        private boolean compositionReady;
        private LottieTask<LottieComposition> compositionTask;

        /**
         * Repeated show calls are no-ops. The load task is created once. If the composition is
         * already loaded, playback starts here; otherwise successListener starts it when loading
         * completes.
         */
        public void show() {
            if (showing) return;
            showing = true;
            setVisibility(View.VISIBLE);
            this.setClickable(true);

            if (compositionTask == null) {
                compositionTask = LottieCompositionFactory.fromAsset(this.getContext(), "lottie/camera/data.json");
                compositionTask.addListener(successListener);
                compositionTask.addFailureListener(failureListener);
            }
            if (compositionReady) {
                lottieView.playAnimation();
            }
        }

        /**
         * Marks the composition ready so later show calls can play straight away, then attaches it
         * and starts playback.
         */
        private final LottieListener<LottieComposition> successListener = composition -> {
            compositionReady = true;
            lottieView.setComposition(composition);
            lottieView.playAnimation();
        };

        /**
         * On failure the error is only logged; compositionReady stays false, so later show calls
         * never start playback.
         */
        private final LottieListener<Throwable> failureListener = throwable -> Log.e("lottie", " exception ~~~~~~ ", throwable);
    }

    /**
     * White centered text on a rounded 5dp background with 10dp padding on each side, used for the
     * model's tips message.
     */
    public static class TipsView extends AppCompatTextView {

        public TipsView(Context context) {
            super(context);
            setTextColor(Color.WHITE);
            this.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable((int) DimenUtil.dpToPx((float) 5), (int) DimenUtil.dpToPx((float) 5), (int) DimenUtil.dpToPx((float) 5), (int) DimenUtil.dpToPx((float) 5), Color.parseColor("#99222222")));
            this.setPadding(DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10));
            setGravity(Gravity.CENTER);
        }
    }
}
