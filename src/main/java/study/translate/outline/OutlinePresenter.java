/*
 * Presenter of the outline-translate window, driven entirely by LiveData in the shared view model.
 * When a cropped bitmap arrives it runs a remove, upload and result chain whose listener posts a
 * highlight region. The highlight observer passes that region to the TranslateSession or shows a
 * toast. Page states are cached by index in a SparseArray. goNext and goPrevious move the index
 * and show a cached state, or post a page-index event so another part can supply one. Exiting the
 * window unregisters the session.
 */
package study.translate.outline;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.camera.request.FilterUploadNode2;
import app.stat.visual.VisualResultStat;
import study.translate.process.OutlineRemoveNode;
import study.translate.process.OutlineResultNode;
import app.translation.RegionSelection;
import app.translation.TranslateSession;

public class OutlinePresenter extends CyleRioWindow2{

    /**
     * Page index to state: the constructor seeds it and the outline-state observer overwrites the
     * entry at currentIndex.
     */
    private SparseArray<OutlineState> pageStates;
    private int currentIndex;
    private TranslateSession resultController = new TranslateSession();

    private OutlineViewModel viewModel;
    private WebViewResultLayout resultLayout;


    public OutlinePresenter(@NonNull WindowManager2 windowManager, OutlineViewModel outlineViewModel, OutlineState outlineState) {
        super(windowManager);
        pageStates =new SparseArray<>();
        currentIndex = outlineState.getPageIndex();

        viewModel=outlineViewModel;
        // The bitmap observer requires the result pair to be set beforehand, since result.first is
        // read without a check. A missing range falls back to "" and 0.
        outlineViewModel.getBitmapLiveData().observe(this.getWindowLifeCycleOwner2(), (bitmap) -> {
            if (bitmap != null) {
                VisualResultStat.reportFramePictSelect();
                // The guide flag acts as the busy indicator: set here, cleared by
                // TranslateTaskListener when the chain reports its result.
                viewModel.getGuideVisibleLiveData().postValue(true);
                Pair<String, String> result = viewModel.getResultPairLiveData().getValue();
                String source = viewModel.getTextLiveData().getValue();
                Pair<String, Integer> range = viewModel.getRangeLiveData().getValue();
                OutlineRemoveNode node = new OutlineRemoveNode(result.first, result.second, source, bitmap, range != null ? range.first : "", range != null ? range.second : 0);
                ProcessChainBuilder builder = ProcessChainBuilder.fromNode(node)
                        .then(new FilterUploadNode2<>())
                        .then(new OutlineResultNode());
                ImageItem2 imageItem2 = new ImageItem2();
                PaperNodeTask task = new PaperNodeTask(builder);
                task.addListener(new TranslateTaskListener(this, imageItem2));
                // Each bitmap gets its own task manager limited to one task, so the three nodes of
                // this chain run one after another.
                PaperTaskManager.Builder2 builder1 = new PaperTaskManager.Builder2<>();
                builder1.setMaxConcurrency(1);
                PaperTaskManager taskManager = builder1.build();
                taskManager.addTask(imageItem2, task);
            }

        });
        // A region shows the translation and clears loading; null, posted when translation fails,
        // shows a toast and sets loading back on.
        viewModel.getHighlightLiveData().observe(this.getWindowLifeCycleOwner2(), (region) -> {
            if (region != null) {
                this.resultController.selectRegion(region);
                viewModel.getLoadingLiveData().postValue(false);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TranslateOutlinePresenter_10b93380), 0);
                viewModel.getLoadingLiveData().postValue(true);
            }

        });
        viewModel.getJumpEvents().observeEvent(this.getWindowLifeCycleOwner2(), (params) -> {
            if (params != null) {
                viewModel.getLoadingLiveData().postValue(true);
            }

        });
        // Toast events move forward and guide events move back; any Boolean value triggers the
        // move.
        viewModel.getToastEvents().observeEvent(this.mWindowLifeCycleOwner, (p)-> {
            OutlinePresenter.goNext(this, p);
        });
        viewModel.getGuideEvents().observeEvent(this.mWindowLifeCycleOwner, (p)-> {
            OutlinePresenter.goPrevious(this, p);
        });
        // A newly posted state replaces the cached one at the current index and is shown at once.
        viewModel.getOutlineStateLiveData().observe(this.mWindowLifeCycleOwner,(state -> {
            if(state!=null){
                pageStates.put(currentIndex,state);
                showPage(state);
            }
        }));
        viewModel.getDismissEvents().observeEvent(this.mWindowLifeCycleOwner, new ExitEventObserver(this));
        // The first state is stored under its own page index, which is also the current index.
        pageStates.put(outlineState.getPageIndex(),outlineState);
        // The flag is true only the first time the persisted setting is missing or false; the
        // setting is written before posting, so later windows get false.
        MutableLiveData<Boolean> liveData = viewModel.getFlagLiveData();
        boolean firstShow;
        //显示一次辅助线操作
        if (!SettingFlags.getBoolean("has_show_trans_outline_guide", false)) {
            SettingFlags.setBoolean("has_show_trans_outline_guide", true);
            firstShow = true;
        } else {
            firstShow = false;
        }
        liveData.postValue(firstShow);

    }

    /**
     * The current index is read from the page-count LiveData, e.g. 2 moves to 1, while null or 0
     * returns without change. A cached state is shown directly; otherwise the index is posted as
     * an event to fetch the page. Both paths write the new index back.
     */
    public static void goPrevious(OutlinePresenter presenter, Boolean event) {
        MutableLiveData<Integer> mutableLiveData = presenter.viewModel.getPageCountLiveData();
        Integer current;
        hasPrevious: {
            current = mutableLiveData.getValue();
            if (current != null) {
                int previousIndex = current - 1;
                if (previousIndex >= 0) {
                    break hasPrevious;
                }
            }
            return;
        }
        EventLiveData<Integer> pageLiveData = presenter.viewModel.getPageIndexLiveData();
        // Without a page-index LiveData (withPageIndex never called) no move happens, even when a
        // previous page exists.
        if (pageLiveData != null) {
            int jumpIndex = current -1;
            presenter.currentIndex = jumpIndex;
            OutlineState nextState = presenter.pageStates.get(presenter.currentIndex);
            // setValue is synchronous and must be called on the main thread, unlike the postValue
            // calls in showPage.
            presenter.viewModel.getGuideVisibleLiveData().setValue(true);
            if (nextState != null) {
                presenter.showPage(nextState);
                mutableLiveData.setValue(presenter.currentIndex);

            } else {
                pageLiveData.postEvent(presenter.currentIndex);
                mutableLiveData.setValue(presenter.currentIndex);
            }

        }

    }

    /**
     * The view model's current page is an exclusive upper bound: with index 3 and bound 5 it moves
     * to 4, with index 4 it stays, since 5 is not below 5. Cached or fetched works as in
     * goPrevious.
     */
    public static void goNext(OutlinePresenter presenter, Boolean event) {
        MutableLiveData<Integer> mutableLiveData = presenter.viewModel.getPageCountLiveData();
        Integer current;
        hasNext: {
            current = mutableLiveData.getValue();
            if (current != null) {
                int nextIndex = current + 1;
                if (nextIndex < presenter.viewModel.getCurrentPage()) {
                    break hasNext;
                }
            }
            return;
        }
        EventLiveData<Integer> pageLiveData = presenter.viewModel.getPageIndexLiveData();
        if (pageLiveData != null) {
            int jumpIndex = current +1;
            presenter.currentIndex = jumpIndex;
            OutlineState nextState = presenter.pageStates.get(presenter.currentIndex);
            presenter.viewModel.getGuideVisibleLiveData().setValue(true);
            if (nextState != null) {
                presenter.showPage(nextState);
                mutableLiveData.setValue(presenter.currentIndex);

            } else {
                pageLiveData.postEvent(presenter.currentIndex);
                mutableLiveData.setValue(presenter.currentIndex);
            }

        }
    }

    /**
     * Package-level access to the view model for TranslateTaskListener, which has no other route
     * to it.
     */
    static OutlineViewModel getViewModel(OutlinePresenter presenter) {
        return presenter.viewModel;
    }

    /**
     * Source text and rotation go into the range pair and the image path into the text LiveData,
     * which the bitmap observer reads back when it builds the next node.
     */
    private void showPage(OutlineState outlineState) {
        viewModel.getGuideVisibleLiveData().postValue(false);
        viewModel.getRangeLiveData().postValue(new Pair<String, Integer>(outlineState.getSourceText(), outlineState.getRotateAngle()));
        viewModel.getTextLiveData().postValue(outlineState.getImagePath());


    }

    @Override
    public void onWindowExitEvent(boolean animated) {
        // The superclass exit runs first; the session is then unregistered so it stops sending to
        // the result page.
        super.onWindowExitEvent(animated);
        this.resultController.unregister();
    }

    /** The web result layout of the window's pop layer (the page the translation session talks to). */
    public void bindResultLayout(WebViewResultLayout resultLayout) {
        this.resultLayout = resultLayout;
    }

    /** The result page has loaded: the current highlight is sent again so the new page gets it. */
    public void onResultPageLoaded() {
        refreshRegion();
    }

    /**
     * Re-sends the current highlight if there is one; with none it does nothing, with no toast or
     * loading change.
     */
    public void refreshRegion() {
        RegionSelection region = this.viewModel.getHighlightLiveData().getValue();
        if (region != null) {
            this.resultController.selectRegion(region);
        }

    }
}
