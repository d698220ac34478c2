/*
 * Holds the observable state for one page preview as LiveData that views read. bindPage stores the
 * page and its model, runs refreshPageState once, and then registers pageUpdateListener on the
 * main-thread executor. From then on each state change reruns refreshPageState, and each finish
 * event reruns only the counters. refreshPageState derives the preview and fallback images, the HD
 * banner, the undo and redo counters, the remove and translate flags and the error tips from the
 * page model. An observer on the fallback image keeps imageObserver on the current fallback and
 * sets showLiveData, two observers merge the HD and classify banners into bannerLiveData, and
 * onCleared detaches the image observer and the page listener.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;
import com.alrivik.feature.study.edit.result.FilterResult;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PageImage;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.EditEventListener;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;

import app.contour.ContourResult;
import app.paper.result.PaperResultFactory;
import app.cylerio.topic.TopicSource;
import app.remover.RemoverResultRepository;
import app.support.MainThreadExecutor;
import ui.banner.TimedBannerUIData;

import java.util.HashSet;

@SuppressWarnings({"AnonymousHasLambdaAlternative", "ImplicitLambdaExpression", "Convert2Lambda"})
public class PagePreviewViewModel<T> extends PagePreviewViewModelBase<T> {
    // Carries the bound page model, cast unchecked to T; only bindPage writes it.
    private final MutableLiveData<T> liveData = new MutableLiveData<>();
    // Each value posted here moves imageObserver to the new image, through the observer set up in
    // the constructor.
    private final MutableLiveData<PaperImage> fallbackImageLiveData = new MutableLiveData<>();
    // Starts at -1 and then mirrors the page model's selected index on every refresh.
    private final MutableLiveData<Integer> selectedIndexLiveData;
    private final MutableLiveData<Integer> pageIndexLiveData;
    private final MutableLiveData<PaperImage> previewImageLiveData = new MutableLiveData<>();
    private final MutableLiveData<ClassifyBannerData> classifyLiveData = new MutableLiveData<>(null);
    private final MutableLiveData<Boolean> editingLiveData;
    @NonNull
    private final TopicSource editStateHelper;
    private final MutableLiveData<Boolean> editableLiveData;
    private final MutableLiveData<Boolean> loadingLiveData;
    private final MutableLiveData<BannerUIData> bannerLiveData = new MutableLiveData<>(null);
    private final MutableLiveData<Boolean> processingLiveData;
    private final MutableLiveData<PaperImage> pendingImageLiveData;
    private final MutableLiveData<Boolean> errorLiveData;
    private final MutableLiveData<Boolean> visibleLiveData;
    private final MutableLiveData<Boolean> enabledLiveData;
    private final MutableLiveData<Integer> pageCountLiveData;
    private final MutableLiveData<TranslateArgs> templateLiveData;
    private final MutableLiveData<Boolean> hasTemplateLiveData;
    private final MutableLiveData<TimedBannerUIData> hdBannerLiveData = new MutableLiveData<>();
    private final MutableLiveData<FilterResult> filterResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<FilterResult> pendingFilterLiveData = new MutableLiveData<>();

    // tipsMessage and tipsAction are set only when a refresh sees FAILED, and they keep their
    // values after the page recovers.
    private String tipsMessage;
    private CyleRioViewModel.TipsAction tipsAction;
    // Once this is false, set by disableBanners or by dismissBanner with HD_REPLACE, later
    // refreshes post a null HD banner; no code here sets it back to true.
    private boolean hdBannerEnabled = true;

    // Last load state seen by refreshPageState.
    private MutableLiveData<LoadState2> stateLiveData = new MutableLiveData<>();

    // Only read through isBannerEnabled; disableBanners clears it.
    private boolean bannerEnabled = true;
    private final EventLiveData<ActionContract.ActionParams2> pageEvent = new EventLiveData<>();
    private final EventLiveData<ContourResult> resultEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> selectedLiveData = new MutableLiveData<>(false);
    /** Set to true once the page has finished loading (posted together with loading = false). */
    private final MutableLiveData<Boolean> loadFinishedLiveData = new MutableLiveData<>(false);

    // Types recorded by addPaperImageType; a type added twice is stored once.
    private HashSet<Integer> paperImageTypes = new HashSet<>();
    // primaryImage and fallbackImage are assigned at once in refreshPageState, while the matching
    // LiveData values are posted and arrive later on the main thread.
    private PaperImage primaryImage;
    private PaperImage fallbackImage;
    private final MutableLiveData<PaperImage> secondaryImageLiveData = new MutableLiveData<>();
    // Null before bindPage and after onCleared; refreshPageState does nothing while it is null.
    private PaperPage currentPage;
    private PaperPageModel pageModel;
    // The image whose LiveData imageObserver is currently registered on, or null.
    private PaperImage observedImage;
    // Any change in the observed fallback image sends a null event on pageEvent.
    private final Observer<PaperImage> imageObserver =
            v -> pageEvent.sendEvent(null);

    // The three observers registered here are tied to lifecycleOwner, so they receive values only
    // while that owner is active.
    public PagePreviewViewModel(@NonNull CyleRioContext cyleRioContext,
                                @NonNull LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        pageIndexLiveData = new MutableLiveData<>(0);
        selectedIndexLiveData = new MutableLiveData<>(-1);
        visibleLiveData = new MutableLiveData<>(false);
        enabledLiveData = new MutableLiveData<>(false);
        editableLiveData = new MutableLiveData<>(false);
        processingLiveData = new MutableLiveData<>(false);
        pendingImageLiveData = new MutableLiveData<>(null);
        errorLiveData = new MutableLiveData<>();
        editingLiveData = new MutableLiveData<>(false);
        hasTemplateLiveData = new MutableLiveData<>(false);
        templateLiveData = new MutableLiveData<>(null);
        pageCountLiveData = new MutableLiveData<>(0);
        loadingLiveData = new MutableLiveData<>(false);
        // Detaching from the old image first keeps imageObserver from reacting to an image that is
        // no longer the fallback.
        fallbackImageLiveData.observe(lifecycleOwner, image -> {
            if (observedImage != null) {
                observedImage.getLiveData().removeObserver(imageObserver);
            }
            observedImage = image;
            if (observedImage != null) {
                observedImage.getLiveData().addObserver(lifecycleOwner, imageObserver);
                // Hides the preview (show false) when the image's type is one of the context's
                // edit items and shows it otherwise; a null image leaves showLiveData as it was.
                boolean enabled = cyleRioContext.getEditItems().contains(observedImage.getType());
                if (enabled) {
                    showLiveData.setValue(false);
                } else {
                    showLiveData.setValue(true);
                }
            }
        });
        // A change in either banner source reruns updateBanner, so bannerLiveData follows both.
        classifyLiveData.observe(lifecycleOwner, data -> updateBanner());
        hdBannerLiveData.observe(lifecycleOwner, data -> updateBanner());
        editStateHelper = new TopicSource();
    }

    public MutableLiveData<Integer> getSelectedIndexLiveData() {
        return selectedIndexLiveData;
    }

    public MutableLiveData<Integer> getPageIndexLiveData() {
        return pageIndexLiveData;
    }

    // With no page bound, both counters fall back to 0; otherwise they are read from the model on
    // each refresh and on every finish event.
    private void updatePageCounters() {
        PaperPageModelInternal pageModel;
        if (currentPage != null) {
            pageModel = (PaperPageModelInternal) currentPage.getPageModel();
            // UndoRedoView reads these two as its redo (index) and undo (count) step counts.
            pageIndexLiveData.setValue(pageModel.getRedoCount());
            pageCountLiveData.setValue(pageModel.getUndoCount());
        } else {
            pageIndexLiveData.setValue(0);
            pageCountLiveData.setValue(0);
        }
    }

    // Picks the HD banner over the classify banner: with both set the HD one is shown, and
    // clearing it brings the classify one back. The identity check skips the setValue, and so a
    // repeat notification, when the chosen object is already current.
    private void updateBanner() {
        BannerUIData data = null;
        if (hdBannerLiveData.getValue() != null) {
            data = hdBannerLiveData.getValue();
        } else if (classifyLiveData.getValue() != null) {
            data = classifyLiveData.getValue();
        }

        if (bannerLiveData.getValue() == data) return;
        bannerLiveData.setValue(data);
    }

    public MutableLiveData<Integer> getPageCountLiveData() {
        return pageCountLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getPageEvent() {
        return pageEvent;
    }

    public MutableLiveData<Boolean> getVisibleLiveData() {
        return visibleLiveData;
    }

    public MutableLiveData<Boolean> getEnabledLiveData() {
        return enabledLiveData;
    }

    public MutableLiveData<Boolean> getEditableLiveData() {
        return editableLiveData;
    }

    public MutableLiveData<PaperImage> getPendingImageLiveData() {
        return pendingImageLiveData;
    }

    public MutableLiveData<Boolean> getProcessingLiveData() {
        return processingLiveData;
    }

    public MutableLiveData<Boolean> getErrorLiveData() {
        return errorLiveData;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public CyleRioViewModel.TipsAction getTipsAction() {
        return tipsAction;
    }

    public MutableLiveData<PaperImage> getFallbackImageLiveData() {
        return fallbackImageLiveData;
    }

    @NonNull
    public TopicSource getEditStateHelper() {
        return editStateHelper;
    }

    public MutableLiveData<Boolean> getHasTemplateLiveData() {
        return hasTemplateLiveData;
    }

    public MutableLiveData<TranslateArgs> getTemplateLiveData() {
        return templateLiveData;
    }

    // Clears only the pending image and leaves resultEvent alone, unlike resetPendingState.
    void clearPendingImage() {
        pendingImageLiveData.setValue(null);
    }

    // Does nothing while visible; otherwise it clears the same two values as resetPendingState.
    void clearPendingUnlessVisible(boolean visible) {
        if (visible) return;
        pendingImageLiveData.setValue(null);
        resultEvent.setEvent(null);
    }

    void resetPendingState() {
        pendingImageLiveData.setValue(null);
        resultEvent.setEvent(null);
    }

    // After this, refreshPageState returns at once because currentPage is null.
    @Override
    public void onCleared() {
        if (observedImage != null) {
            observedImage.getLiveData().removeObserver(imageObserver);
        }
        observedImage = null;
        if (currentPage != null) {
            currentPage.removeEditListener(pageUpdateListener);
        }
        currentPage = null;
    }

    // pageModel must be set before refreshPageState, which reads it for the HD banner check. The
    // listener is added after the first refresh, so later state changes rerun the refresh on the
    // main thread. The method must run on the UI thread because of its setValue calls.
    @UiThread
    public void bindPage(@NonNull PaperPage page) {
        currentPage = page;
        pageModel = page.getPageModel();
        liveData.setValue((T) pageModel);
        editStateHelper.bind(pageModel);
        refreshPageState();
        currentPage.addEditListener(pageUpdateListener, MainThreadExecutor.getInstance());
    }

    // A state other than SUCCESS or FAILED counts as loading: editing turns true and interactive
    // false, and both flip back once the state settles.
    @UiThread
    private void refreshPageState() {
        if (currentPage == null) return;
        PaperPageModelInternal pageModel = (PaperPageModelInternal) currentPage.getPageModel();
        LoadState2 state = pageModel.getInfo().getState();
        boolean isLoading = state != LoadState2.SUCCESS && state != LoadState2.FAILED;
        editingLiveData.setValue(isLoading);
        getInteractiveLiveData().setValue(!isLoading);
        selectedIndexLiveData.setValue(pageModel.getSelectedIndex());
        // Requires the model to be a PaperPageModelInternal whose page state is an
        // ExpectPageStateReader; otherwise the cast throws.
        ExpectPageStateReader expectStateReader = (ExpectPageStateReader) pageModel.getPageState();
        PaperFilterType expectCropRect = expectStateReader.getCropRect();
        PaperFilterType currentCrop = pageModel.getInfo().getFilterType();
        PaperImage imageBanner = null;
        PaperImage displayPaperModel = null;
        // An expected filter that is null or has type -1 gives no placeholder; otherwise a
        // placeholder image is built from the current filter type with no source.
        if (expectCropRect == null || expectCropRect.getType() == -1) {
            imageBanner = null;
        } else {
            imageBanner = PaperResultFactory.create(pageModel.getInfo().getFilterType().getType(), null);
        }
        RemoverResultRepository.RemoverResult result = pageModel.getRemoverResult();
        // Example: while loading, current filter A and expected filter B give a placeholder and no
        // display model. Once the filters match or loading ends, a remover result, when present,
        // becomes both the preview and the display candidate.
        if (isLoading && !currentCrop.equals(expectCropRect)
                && expectCropRect != null && expectCropRect.getType() != -1) {
            imageBanner = PaperResultFactory.create(pageModel.getInfo().getFilterType().getType(), null);
        } else if (result != null) {
            displayPaperModel = PaperResultFactory.create(pageModel.getInfo().getFilterType().getType(), result);
            imageBanner = displayPaperModel;
        }
        // Read before any post in this call; a value posted by an earlier refresh but not yet
        // delivered is not visible here.
        final PaperImage oldFallbackImage = fallbackImageLiveData.getValue();
        if (imageBanner != null) {
            // postValue keeps only the latest pending value, so the post below can replace this
            // one before observers see it.
            previewImageLiveData.postValue(imageBanner);
            primaryImage = imageBanner;
        }
        // A ready remover result becomes both the fallback and the preview.
        if (displayPaperModel != null && displayPaperModel.isReady()) {
            fallbackImage = displayPaperModel;
            fallbackImageLiveData.postValue(fallbackImage);
            primaryImage = fallbackImage;
            previewImageLiveData.postValue(primaryImage);
        } else if (oldFallbackImage == null || !oldFallbackImage.isReady()) {
            PaperImage image = PaperResultFactory.create(1, pageModel.getRawImage());
            if (image.isReady()) {
                fallbackImage = image;
                fallbackImageLiveData.postValue(fallbackImage);
            }
        }
        editStateHelper.refresh();
        // The HD banner needs the flag, an HD image in the page info and an A3_HD origin image;
        // this check reads the field set by bindPage, not the local model.
        TimedBannerUIData hdBanner = null;
        if (hdBannerEnabled) {
            if (this.pageModel.getInfo().getHdImage() != null) {
                if (this.pageModel.getOriginImages().containsKey(OriginImageType.A3_HD)) {
                    PaperClassifyConfigProvider.ClassifyConfig classifyConfig =
                            PaperClassifyConfigProvider.getConfig(BannerUIData.TYPE.HD_REPLACE);
                    hdBanner = new TimedBannerUIData(classifyConfig);
                }
            }
        }
        // Setting null clears a banner shown earlier; setValue reaches updateBanner at once
        // through the constructor's observer when the owner is active.
        hdBannerLiveData.setValue(hdBanner);
        updatePageCounters();
        // Mapping: hasRemoveHandwrite feeds enabledLiveData, hasRemoveWatermark feeds
        // editableLiveData, and hasRemoveAnswer feeds visibleLiveData.
        enabledLiveData.setValue(((ExpectPageStateReader) ((PaperPageModelInternal) currentPage.getPageModel()).getPageState()).hasRemoveHandwrite());
        editableLiveData.setValue(((ExpectPageStateReader) ((PaperPageModelInternal) currentPage.getPageModel()).getPageState()).hasRemoveWatermark());
        visibleLiveData.setValue(((ExpectPageStateReader) ((PaperPageModelInternal) currentPage.getPageModel()).getPageState()).hasRemoveAnswer());
        TranslateArgs args = ((ExpectPageStateReader) ((PaperPageModelInternal) currentPage.getPageModel()).getPageState()).getTranslate();
        // hasTemplate is true exactly when translate args exist; the args themselves, possibly
        // null, follow.
        if (args == null) {
            hasTemplateLiveData.setValue(false);
        } else {
            hasTemplateLiveData.setValue(true);
        }
        templateLiveData.setValue(args);
        stateLiveData.setValue(state);
        // Tips are written before errorLiveData is posted, so an observer reacting to true reads
        // the failure message and the re-request action.
        if (state == LoadState2.FAILED) {
            String errorTips = ResourceUtil.getString(R.string.sk_cylerio_network_error);
            CyleRioViewModel.TipsAction currentAction = CyleRioViewModel.TipsAction.RE_REQUEST_FILTER;
            tipsAction = currentAction;
            tipsMessage = errorTips;
            errorLiveData.postValue(true);
        } else {
            errorLiveData.postValue(false);
        }
    }

    // Runs on the main-thread executor passed in bindPage. onStateChanged ignores its argument and
    // rereads everything from the model, onFinish updates only the counters, and update requests
    // are ignored.
    private final EditEventListener pageUpdateListener =
            new EditEventListener() {
                @Override
                public void onStateChanged(LoadState2 state) {
                    refreshPageState();
                }

                @Override
                public void onFinish() {
                    updatePageCounters();
                }

                @Override
                public void onUpdateRequested(EditRequest request, EditRequestCallback.CallbackResult result) {
                }
            };

    // Each setValue of null runs updateBanner, leaving bannerLiveData null; later refreshes also
    // stop building the HD banner.
    public void disableBanners() {
        hdBannerEnabled = false;
        bannerEnabled = false;
        hdBannerLiveData.setValue(null);
        classifyLiveData.setValue(null);
    }

    // HD_REPLACE also stops future HD banners. Any other type clears the classify banner only when
    // it is the one showing, so dismissing a type that is not shown does nothing.
    public void dismissBanner(BannerUIData.TYPE type) {
        if (type == BannerUIData.TYPE.HD_REPLACE) {
            hdBannerEnabled = false;
            hdBannerLiveData.setValue(null);
        } else {
            if (classifyLiveData.getValue() != null && classifyLiveData.getValue().getType() == type) {
                classifyLiveData.setValue(null);
            }
        }
    }

    public MutableLiveData<BannerUIData> getBannerLiveData() {
        return bannerLiveData;
    }

    /** The filter result applied to this page; null until a filter has been applied. */
    public MutableLiveData<FilterResult> getFilterResultLiveData() {
        return filterResultLiveData;
    }

    /** A filter result still being applied to this page. */
    public MutableLiveData<FilterResult> getPendingFilterLiveData() {
        return pendingFilterLiveData;
    }

    public PaperPageModel getPageModel() {
        return pageModel;
    }

    /**
     * The page's image for the document stats: the url of its main result and its classification
     * as the genre key; null while the page has no model or main result.
     */
    public PageImage getPageImage() {
        if (pageModel == null || pageModel.getMainPage() == null) {
            return null;
        }
        PaperClassify classify = pageModel.getClassify();
        return new PageImage(pageModel.getMainPage().getResultType(), classify != null ? classify.name() : null);
    }

    /** The bound page's model as LiveData (set by bindPage); null before a page is bound. */
    public MutableLiveData<T> getModelLiveData() {
        return liveData;
    }

    public MutableLiveData<ClassifyBannerData> getClassifyLiveData() {
        return classifyLiveData;
    }

    public EventLiveData<ContourResult> getResultEvent() {
        return resultEvent;
    }

    public MutableLiveData<PaperImage> getPreviewImageLiveData() {
        return previewImageLiveData;
    }

    public MutableLiveData<Boolean> getSelectedLiveData() {
        return selectedLiveData;
    }

    // Sets the selection to true on every call, duplicates included.
    public void addPaperImageType(@PaperImageType int type) {
        selectedLiveData.setValue(true);
        paperImageTypes.add(type);
    }

    // Returns the set itself rather than a copy, so changes made by callers show here.
    public HashSet<Integer> getPaperImageTypes() {
        return paperImageTypes;
    }

    public MutableLiveData<Boolean> getLoadFinished() {
        return loadFinishedLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public PaperImage getPrimaryImage() {
        return primaryImage;
    }

    public PaperImage getFallbackImage() {
        return fallbackImage;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public MutableLiveData<PaperImage> getSecondaryImageLiveData() {
        return secondaryImageLiveData;
    }

    public MutableLiveData<Boolean> getEditingLiveData() {
        return editingLiveData;
    }

    public MutableLiveData<LoadState2> getStateLiveData() {
        return stateLiveData;
    }
}
