/*
 * Drives the translation result window. The constructor binds each view-model event to a static
 * handler, and TranslateTaskController holds the page list and one PaperNodeTask per page. Most
 * actions follow one pattern: fetch the task for the current page and language pair, run the
 * follow-up at once if the task is terminal, otherwise attach a listener. While they wait, the
 * view model's dirty flag is posted true, and every guarded action then only shows a toast. The
 * status code (1 means show the origin image) and mTotalSize are shared across the image loading,
 * the JS result payloads, export, clipboard copy and the stats calls.
 */
package com.alrivik.feature.study.main.translation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.TaskFutures;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.adapter.TranslatePageAdapter;
import com.alrivik.feature.study.main.translation.adapter.TranslateImageViewContainer;
import com.alrivik.feature.study.main.translation.quiz.TransQuizTabHelper;
import com.alrivik.feature.study.main.translation.view.ReTakeDialog;
import com.alrivik.feature.study.main.translation.view.TransResultWindow;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.keyboard.AppContext;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.support.MainThreadExecutor;
import exportsource.ExportSourceFactory;
import app.camera.jsbridge.ImageActionParams;
import study.translate.outline.OutlineState;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import app.translation.TranslateBridge;
import app.translate2.FlagCallbackHandler;
import app.translate2.ImageViewUpdater;
import app.translate2.NodeBuilder;
import app.translate2.PickupWordsConfig;
import app.translate2.PresenterCompletionHandler;
import app.translate2.PresenterDoneHandler;
import app.translate2.PresenterIndexRunnable;
import app.translate2.PresenterResultHandler;
import app.translate2.PresenterStateRunnable;
import app.translate2.ProcessCompleteCallback;
import app.translate2.RunnableNodeListener;
import app.translate2.ToastOnFailureListener;
import app.translate2.TransCompleteCallback;
import app.translate2.TransDialogClickListener;
import app.translate2.TranslateShareExportHandler;
import app.translate2.TranslateTaskController;
import app.translate2.TranslateViewModel;
import app.stat.visual.VisualResultStat;
import app.study.result.WordResultPresenter;

/**
 * Registers itself as an observer of its own window lifecycle in the constructor; onDestroy
 * detaches the JS bridge listener and releases the last word-export helper.
 */
public class TransResultPresenter extends CyleRioWindow2 implements LifecycleObserver {

    private static final String TAG = "TransResultPresenter";
    /**
     * Random id created once per presenter; every WordResultPresenter built by exportToWord gets
     * this same id, so repeated exports share one session.
     */
    private final String mSessionId;
    /**
     * Supplies the entry label used in stats, export requests and the topic crop entry, and also
     * yields mPreManager through getNode in the constructor.
     */
    private NodeBuilder mContext;
    private TranslateViewModel mViewModel;
    /**
     * Owns the page list and the per-page tasks; every page lookup, task wait and release in this
     * class goes through it.
     */
    private TranslateTaskController mPreManager;
    /**
     * Set only through setWindow; until it is set, onWindowKeyEvent never matches a window and
     * back presses are not consumed.
     */
    private TransResultWindow mWindow;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Page count taken from the page list in the constructor and changed afterwards only through
     * setTotalSize; it clamps JS index ranges, sets the 30-page add limit and fills page counts in
     * stats, OutlineState and the detail params.
     */
    private int mTotalSize;
    /**
     * Created on the first exit that needs confirmation and reused on later ones.
     */
    private ProDialog3 mWarnDialog;
    /**
     * Replaced by a new handler on every share-export click.
     */
    private TranslateShareExportHandler mShareHandler;
    /**
     * Continued-capture helper configured once in the constructor; onAddPicClick starts capture
     * through it.
     */
    private TakeMoreHelper mCommonCaptureMoreHelper;

    /**
     * Latest word-export presenter; exportToWord releases its helper before replacing it, and
     * onDestroy releases the last one.
     */
    private WordResultPresenter mWordOcrManager;

    /**
     * Resolved once when the class loads; retranslateAll posts it as status text and
     * getLoadingText exposes it.
     */
    private static final String LOADING_TEXT_TRANSLATING = ResourceUtil.getString(R.string.sk_translating_loading);

    /**
     * mPreManager and mContext are assigned before any observer that uses them is registered. The
     * language pair is posted only after the observers are in place, and the adapter receives the
     * page list last, just before the exposure stat.
     */
    public TransResultPresenter(@NonNull WindowManager2 wm, TranslateViewModel vm, NodeBuilder context) {
        super(wm);
        mViewModel = vm;
        mPreManager = context.getNode();
        mContext = context;
        getWindowLifeCycleOwner2().getLifecycle().addObserver(this);
        mSessionId = UUID.randomUUID().toString();
        // Unlike every other observer here, this one uses observeEventForever with no lifecycle
        // owner, so onRequestIndex is not tied to mWindowLifeCycleOwner.
        mViewModel.getSelectedCount().observeEventForever(index -> onRequestIndex(this, index));
        mViewModel.getResultEvent().observeEvent(mWindowLifeCycleOwner, value -> openCropEditor(this, value));
        mViewModel.getExitEvent().observeEvent(mWindowLifeCycleOwner, value -> onSubTextClick(this, value));
        mViewModel.getRefreshEvent().observeEvent(mWindowLifeCycleOwner, value -> onEditTextClick(this, value));
        mViewModel.getRetryEvent().observeEvent(mWindowLifeCycleOwner, value -> onShiftTransClick(this, value));
        mViewModel.getCancelEvent().observeEvent(mWindowLifeCycleOwner, value -> onPicShiftTransClick(this, value));
        mViewModel.getSaveEvent().observeEvent(mWindowLifeCycleOwner, value -> exportToWord(this, value));
        mViewModel.getSelectedImages().observeEvent(mWindowLifeCycleOwner, item -> onShareExportClick(this, item));
        // On a language change, resets the status code to 0 so showOriginImage reads false, copies
        // the view model's language pair into the controller, then retranslates every page.
        mViewModel.getErrorMessage().observeEvent(mWindowLifeCycleOwner, msg -> {
            mViewModel.getStatusCode().postValue(0);
            mPreManager.setLanguages(mViewModel.getSourceLang().getValue(),
                    mViewModel.getTargetLang().getValue());
            retranslateAll();
        });
        mViewModel.getClearEvent().observeEvent(mWindowLifeCycleOwner, value -> onBackClick(this, value));
        // onSubTextClick proceeds only while this flag is true; nothing else in this class writes
        // it.
        mViewModel.getBusy().postValue(true);
        // Each true value opens a new ReTakeDialog; false values are ignored.
        mViewModel.getSaving().observe(mWindowLifeCycleOwner, isSaving -> {
            if (isSaving) {
                ReTakeDialog reTakeDialog = new ReTakeDialog(mWindowManager.getContext(), mViewModel);
                reTakeDialog.show();
            }
        });

        // Any non-null value pops the window without animation. Here release runs before
        // clearTasks, the opposite order to the exit paths below.
        mViewModel.getToastEvent().observe(mWindowLifeCycleOwner, abnormalVideoInfo -> {
            if (abnormalVideoInfo != null) {
                mWindowManager.popWindow(false);
                mPreManager.release();
                mPreManager.clearTasks();
            }
        });

        mViewModel.getPickEvent().observeEvent(mWindowLifeCycleOwner, value -> onTranslateClick(this, value));

        // retranslateAll posts true here when offline; the dialog then shows the replacement title
        // and content strings.
        mViewModel.getEditing().observe(mWindowLifeCycleOwner, isEditing -> {
            if (isEditing) {
                ReTakeDialog reTakeDialog = new ReTakeDialog(mWindowManager.getContext(), mViewModel);
                reTakeDialog.updateText(ResourceUtil.getString(R.string.TransResultPresenter_fff1f489),
                        ResourceUtil.getString(R.string.TransResultPresenter_253faef8));
                reTakeDialog.show();
            }
        });

        // Retranslates every page and leaves the language pair and status code as they are.
        mViewModel.getEditEvent().observeEvent(mWindowLifeCycleOwner, arg -> {
            retranslateAll();
        });
        mViewModel.getShareEvent().observeEvent(mWindowLifeCycleOwner, value -> onResultPicChange(this, value));

        // getCurrentTask has a second observer below, handleQuizTopic, so each value reaches both
        // handlers.
        mViewModel.getCurrentTask().observeEvent(mWindowLifeCycleOwner, value -> onSearchTransClick(this, value));
        mViewModel.getCloseEvent().observeEvent(mWindowLifeCycleOwner, value -> onCopyTextClick(this, value));

        mViewModel.getCurrentTask().observeEvent(mWindowLifeCycleOwner, page -> handleQuizTopic(this, page));
        mViewModel.getPendingImages().observeEvent(mWindowLifeCycleOwner, item -> onQuizTabClosed(this, item));
        mViewModel.getEnabled().observeEvent(mWindowLifeCycleOwner, visible -> onQuizSearchClick(this, visible));
        // Snapshot of the page count; code that grows the page list later must call setTotalSize
        // to keep it in line.
        mTotalSize = mPreManager.getPageList().size();

        // 语言对
        mViewModel.getSourceLang().postValue(mPreManager.getSourceLang());
        mViewModel.getTargetLang().postValue(mPreManager.getTargetLang());

        // Routes bridge messages to a TransResultJsCallback bound to this presenter; onDestroy
        // removes the listener.
        TranslateBridge.getInstance().setListener(new TransResultJsCallback(this));

        // 再来一张
        TakeMoreHelper helper = new TakeMoreHelper(0, 30, true, false);
        helper.setEnableFilePicker(true);
        helper.setEnableWatermark(false);
        helper.setHintText(NorsaNixID.STUDY_TRANSLATION.getUniqueTabId());
        helper.setPicTitle(ResourceUtil.getString(R.string.translate_shoot_count_limit));
        mCommonCaptureMoreHelper = helper;

        // 添加图片
        mViewModel.getLoading().observeEvent(mWindowLifeCycleOwner, isLoading -> onAddPicClick(this, isLoading));

        // The adapter is stored on the view model before it receives the pages; getCurrentIndex
        // and every notifyDataSetChanged call read it back from there.
        TranslatePageAdapter adapter = new TransResultAdapter(this);
        mViewModel.setTranslateAdapter(adapter);
        adapter.setPages(mPreManager.getPageList());
        String entry = mContext.getLabel();
        String sourceLang = mPreManager.getSourceLang();
        String targetLang = mPreManager.getTargetLang();
        int pageNum = mTotalSize;
        // Exposure stat for the result page, with page_num taken from the initial mTotalSize.
        StatEvent event = StatEvent.create("page_visual_result", "semipage_show", SpmUtils.joinWithDots("visual", "result", "semipage", "show"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("entry", entry);
        args.put("qc_mode", "normal");
        args.put("qc_type", "native");
        args.put("source_lang", sourceLang);
        args.put("target_lang", targetLang);
        args.put("sub_tab", "mit-ocr-trans");
        args.put("tab_type", "mit-ocr-trans");
        args.put("page_num", String.valueOf(pageNum));
        StatAgent.statExposure(event, args);
    }

    /**
     * Shows the final image for a page or waits for it. createTask is called for the current
     * language pair: a running task gets an ImageViewUpdater listener, and a terminal task updates
     * the container at once, but only while its uuid still equals the captured one. That check
     * keeps a recycled container from showing another page's image. An empty imagePath falls back
     * to the origin path.
     */
    private void loadPageImage(ImageItem2 page, String uuid, TranslateImageViewContainer containerView) {
        PaperNodeTask task = mPreManager.createTask(page, mViewModel.getSourceLang().getValue(),
                mViewModel.getTargetLang().getValue());
        if (!task.isTerminal()) {
            task.addListener(new ImageViewUpdater(uuid, containerView, page));
        } else if (TextUtils.equals(uuid, containerView.getUuid())) {
            containerView.hideLoading();
            String resultUrl = page.imagePath;
            //没有翻译结果时原图
            if (TextUtils.isEmpty(resultUrl)) {
                containerView.setImageBitmap(CacheItem.resolvePath(page.originPath));
            } else {
                containerView.setImageBitmap(CacheItem.resolvePath(resultUrl));
            }
        }
    }

    /**
     * Entry point for a page container. The status code and the container uuid are captured before
     * any waiting, so later switches do not change this load. loaded starts true and is a
     * one-element array so task callbacks can change it before refreshContainerImage reads it. A
     * page with no node task is logged and returns before the loading spinner is shown.
     */
    static void loadTranslateResult(TransResultPresenter presenter, ImageItem2 info,
                                    TranslateImageViewContainer containerView) {
        int statusCode = presenter.mViewModel.getStatusCode().getValue();
        boolean showOriginImage = statusCode == 1;
        String uuid = containerView.getUuid();
        boolean[] loaded = new boolean[]{true};
        Runnable runnable = () -> refreshContainerImage(presenter, loaded, info, containerView, uuid,
                showOriginImage);
        PaperNodeTask task = presenter.mPreManager.getNodeTask(info);
        if (task == null) {
            ULog.e(TAG, "loadTranslateResult: task == null");
            return;
        }
        presenter.mPreManager.putNodeTask(info, task);
        // Posted to the main thread because this method may run before the UI update, and the
        // container must only be touched on that thread.
        ThreadManager.runOnMainThread(
                () -> TranslateImageViewContainer.showLoading(containerView));

        // A terminal task is resolved now, with state 3 passed as the success flag; otherwise
        // PresenterResultHandler receives the same flag array and runnable to finish later.
        if (task.isTerminal()) {
            presenter.translateWithTask(info, showOriginImage, loaded, runnable, task.getState() == 3);
        } else {
            task.addListener(new PresenterResultHandler(presenter, info, showOriginImage, loaded, runnable));
        }
    }

    /**
     * Sets loaded[0] and then runs the refresh. A failed node gives false. Success in translated
     * view gives true, and a task for the current pair is requested without waiting. Success in
     * origin view waits on the createTask task and gives true only if it ends in state 3. Example:
     * status code 1 with a still-running new task attaches FlagCallbackHandler with the same flag
     * and runnable.
     */
    private void translateWithTask(ImageItem2 page, boolean showOriginImage, boolean[] loaded, Runnable runnable,
                                   boolean aBoolean) {
        if (!aBoolean) {
            loaded[0] = false;
            runnable.run();
            return;
        }
        if (!showOriginImage) {
            loaded[0] = true;
            runnable.run();
            // The returned task is not used in this branch; the refresh above has already run.
            mPreManager.createTask(page,
                    mViewModel.getSourceLang().getValue(),
                    mViewModel.getTargetLang().getValue());
            return;
        }
        PaperNodeTask runTask = mPreManager.createTask(page,
                mViewModel.getSourceLang().getValue(),
                mViewModel.getTargetLang().getValue());
        if (runTask.isTerminal()) {
            if (runTask.getState() == 3) {
                loaded[0] = true;
            } else {
                loaded[0] = false;
            }
            runnable.run();
        } else {
            runTask.addListener(new FlagCallbackHandler(loaded, runnable));
        }
    }

    /**
     * Static bridge for task listeners: the node argument is ignored, and success alone drives
     * translateWithTask.
     */
    public static void onNodeTaskFinished(TransResultPresenter presenter, ImageItem2 page, boolean showOriginImage,
                                          boolean[] loaded, Runnable runnable, boolean success, IProcessNode node) {
        presenter.translateWithTask(page, showOriginImage, loaded, runnable, success);
    }

    /**
     * On failure only the common toast appears. On success the current-pair task is fetched and
     * runnable goes to a ToastOnFailureListener on it, so runnable is not run directly here. The
     * task argument is not read.
     */
    public static void runTaskOrToastFailure(TransResultPresenter transResultPresenter, ImageItem2 page,
                                             Runnable runnable, boolean result, IProcessNode task) {
        if (!result) {
            ToastManager.getInstance().showCommonToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_041f40dc),
                    1);
        } else {
            PaperNodeTask runTask = transResultPresenter.mPreManager.createTask(page,
                    transResultPresenter.mViewModel.getSourceLang().getValue(),
                    transResultPresenter.mViewModel.getTargetLang().getValue());
            runTask.addListener(new ToastOnFailureListener(runnable));
        }
    }

    /**
     * Same body as finishLoadingAndRun: the dirty flag is cleared and runnable runs whatever
     * result is.
     */
    public static void finishAndRun(TransResultPresenter presenter, Runnable runnable, boolean result,
                                    IProcessNode node) {
        presenter.mViewModel.getDirty().postValue(Boolean.FALSE);
        runnable.run();
    }

    public static void finishLoadingAndRun(TransResultPresenter presenter, Runnable runnable, boolean result,
                                           IProcessNode node) {
        presenter.mViewModel.getDirty().postValue(Boolean.FALSE);
        runnable.run();
    }

    /**
     * Dirty is cleared in both branches, so actions guarded by the dirty check are unblocked even
     * after a failure; only a success runs the callback.
     */
    public static void finishAndRunOrToast(TransResultPresenter presenter, Runnable runnable, boolean result,
                                           IProcessNode node) {
        if (!result) {
            presenter.mViewModel.getDirty().postValue(Boolean.FALSE);
            ToastManager.getInstance().showCommonToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_041f40dc), 1);
        } else {
            presenter.mViewModel.getDirty().postValue(Boolean.FALSE);
            runnable.run();
        }
    }

    /**
     * 把指定页的翻译结果发送给JS页面
     */
    public static void sendTranslateResultToJs(TransResultPresenter presenter, int startIndex,
                                               List<ImageItem2> pendingTasks, int callbackId) {
        // If extras is null or not a HashMap, the cast or get throws, the catch below swallows it,
        // and "data" is never added. The JS side then gets only total and index.
        JSONObject result = new JSONObject();
        try {
            result.put("total", presenter.mTotalSize);
            result.put("index", startIndex);
            JSONArray jsArray = new JSONArray();
            for (ImageItem2 info : pendingTasks) {
                JSONObject object = new JSONObject();
                TranslateResult translateResult =
                        (TranslateResult) ((HashMap) info.extras).get("trans_result");
                if (translateResult != null && translateResult.data.resRegions != null) {
                    List<TranslateResult.ResRegion> lineInfos =
                            translateResult.data.resRegions;
                    // srcTags and dstTags stay index-aligned, with region i at position i in both
                    // arrays.
                    JSONArray srcTags = new JSONArray();
                    JSONArray dstTags = new JSONArray();
                    for (TranslateResult.ResRegion resRegion : lineInfos) {
                        srcTags.put(resRegion.contextStr);
                        dstTags.put(resRegion.tranContent);
                    }
                    object.put("src_lang_content", srcTags);
                    object.put("dst_lang_content", dstTags);
                }
                object.put("origin_url", info.originUrl);
                object.put("src_lang", presenter.mViewModel.getSourceLang().getValue());
                object.put("dst_lang", presenter.mViewModel.getTargetLang().getValue());
                //类型为edit_origin
                object.put("data_type", "edit_origin");
                jsArray.put(object);
            }
            result.put("data", jsArray);
        } catch (Exception e) {
            //do nothing
        }
        // A callbackId of 0 means no specific caller, so the event is broadcast instead of
        // dispatched to one callback.
        if (callbackId != 0) {
            JsSdkManager.getInstance().dispatchEvent(callbackId, "QKEVT_OnReceiveMessage", result);
        } else {
            JsSdkManager.getInstance().broadcastEvent("QKEVT_OnReceiveMessage", result);
        }
    }

    /**
     * 翻译结果加载完成后刷新图片
     */
    public static void refreshContainerImage(TransResultPresenter presenter, boolean[] loaded,
                                             ImageItem2 info, TranslateImageViewContainer containerView,
                                             String uuid, boolean showOriginImage) {
        // loaded false falls back to loadPageImage and shows the failure toast; this branch skips
        // the uuid check, and loadPageImage applies its own check for terminal tasks.
        if (!loaded[0]) {
            presenter.loadPageImage(info, uuid, containerView);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_9fa583fb),
                    Toast.LENGTH_SHORT);
        } else {
            if (!TextUtils.equals(uuid, containerView.getUuid())) {
                return;
            }
            // Origin view shows imagePath as it is, with no check for a translation result.
            if (showOriginImage) {
                containerView.hideLoading();
                containerView.setImageBitmap(CacheItem.resolvePath(info.imagePath));
                return;
            }
            TranslateResult translateResult =
                    (TranslateResult) ((HashMap) info.extras).get("trans_result");
            if (translateResult == null) {
                presenter.loadPageImage(info, uuid, containerView);
            } else {
                List<TranslateResult.ResRegion> list = translateResult.data.resRegions;
                // A result with a null or empty region list counts as no content, and the page
                // falls back to loadPageImage instead of the translated image.
                boolean hasContent = list != null && !list.isEmpty();
                if (hasContent) {
                    containerView.hideLoading();
                    containerView.setImageBitmap(CacheItem.resolvePath(info.translatedImagePath));
                } else {
                    presenter.loadPageImage(info, uuid, containerView);
                }
            }
        }
    }

    private void retranslateAll() {
        int state = Network.currentType;
        if (NetworkUtil.isConnected()) {
            // The copy is taken before resetAll, so the loop visits the pages as they were before
            // the reset.
            ArrayList<ImageItem2> pages = new ArrayList<>(mPreManager.getPageList());
            mPreManager.resetAll();
            //重译所有页面
            mViewModel.getStatusText().postValue(LOADING_TEXT_TRANSLATING);
            for (ImageItem2 info : pages) {
                // Each page gets a task from getOrCreateNodeTask, which is then stored back under
                // that page.
                PaperNodeTask runTask = mPreManager.getOrCreateNodeTask(info);
                mPreManager.putNodeTask(info, runTask);
            }
            // Rebinds every page so the containers pick up the new tasks.
            mViewModel.getTranslateAdapter().notifyDataSetChanged();
        } else {
            // Offline: nothing is reset, and the editing observer in the constructor shows the
            // retake dialog.
            mViewModel.getEditing().postValue(Boolean.TRUE);
        }
    }

    @Override
    protected void onWindowActive() {
        super.onWindowActive();
    }

    public void setWindow(TransResultWindow window) {
        mWindow = window;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the bridge listener set in the constructor, so bridge messages no longer reach
        // this presenter.
        TranslateBridge.getInstance().removeListener();
        if (mWordOcrManager != null) {
            ((WebResultJsEventHelper) mWordOcrManager.getHelper()).release();
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only BACK on key-up for this presenter's window is consumed; it exits without the
        // confirm dialog. BACK key-down and other keys return false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mWindow == window) {
                    exitWithConfirm(true, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the pickup-words view for one page. Progress state is cleared first, then an
     * OutlineState carries the page index, total, source and translated text. It also carries the
     * progress-state and selected-count live data; selected-count events are the ones that drive
     * onRequestIndex.
     */
    public static void sendPageToEditor(TransResultPresenter presenter, int index, ImageItem2 page) {
        presenter.mViewModel.getProgressState().postValue(null);
        OutlineState state = new OutlineState();
        state.setPageIndex(index);
        state.setSourceText(page.imagePath);
        state.setPageCount(presenter.mTotalSize);
        TranslateResult translateResult =
                (TranslateResult) ((HashMap) page.extras).get("trans_result");
        state.setImagePath(PickupWordsConfig.getPickupWordsUrl());
        state.setTranslatedText(page.translatedText);
        state.setStateLiveData(presenter.mViewModel.getProgressState());
        state.setPageIndexLiveData(presenter.mViewModel.getSelectedCount());
        state.setRegionPair(new Pair<>(presenter.mViewModel.getSourceLang().getValue(), presenter.mViewModel.getTargetLang().getValue()));
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PICKUP_WORDS, 0, 0, state);
    }

    /**
     * Publishes both the action params and the outline state built from the same page, so both
     * observers see one page.
     */
    public static void updatePageData(TransResultPresenter presenter, ImageItem2 page) {
        ImageActionParams params = ImageActionParams.fromTranslateState(page);
        presenter.mViewModel.getResultData().postValue(params);
        OutlineState state = OutlineState.fromStandardState(page);
        presenter.mViewModel.getProgressState().postValue(state);
    }

    public static void postPageData(TransResultPresenter presenter, ImageItem2 page, int index) {
        // Cleared to null before the detail view opens, so it starts without the previous page's
        // params.
        presenter.mViewModel.getResultData().postValue(null);
        ImageActionParams params = ImageActionParams.fromTranslateState(page);
        params.putExtra("trans_page_index", index);
        params.putExtra("trans_total_size", presenter.mTotalSize);
        params.putExtra("trans_data_bus", presenter.mViewModel.getResultData());
        // The page-count event handed over here is the one onUpdateIndex posts to; the selected
        // count below drives onRequestIndex.
        params.putExtra("update_index_action", presenter.mViewModel.getPageCount());
        params.putExtra("trans_request_action", presenter.mViewModel.getSelectedCount());
        params.putExtra("trans_entry", presenter.mContext.getLabel());
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_TRANS_DETAIL, 0, 0, params);
    }

    /**
     * needConfirm false clears tasks, releases the controller and pops the window at once. true
     * shows the warning dialog, which is created on first use. The click listener is attached only
     * at creation, so the animated value of the first call is kept for every later show.
     */
    private void exitWithConfirm(boolean animated, boolean needConfirm) {
        if (!needConfirm) {
            mPreManager.clearTasks();
            mPreManager.release();
            mWindowManager.popWindow(animated);
            VisualResultStat.reportLeftBackClick();
            return;
        }
        if (mWarnDialog != null) {
            mWarnDialog.show();
            return;
        }
        mWarnDialog = new ProDialog3(AppContextHolder.getCurrentContext(), false, false);
        mWarnDialog.setDialogTitle(ResourceUtil.getString(R.string.TransResultPresenter_c62b16dd));
        mWarnDialog.setDialogContent(ResourceUtil.getString(R.string.TransResultPresenter_7c9da13a));
        mWarnDialog.setContentGravity(3);
        mWarnDialog.setDialogType(1);
        mWarnDialog.setButtonTexts(ResourceUtil.getString(R.string.TransResultPresenter_4d8f0eae), ResourceUtil.getString(R.string.TransResultPresenter_792f29d4));
        mWarnDialog.show();
        mWarnDialog.setOnClickListener(new TransDialogClickListener(this, animated));
    }

    /**
     * Only the YES button exits. The method returns false for every button.
     */
    public static boolean onExitDialogResult(TransResultPresenter presenter, boolean animated,
                                             ProDialog4 dialog, int which, Object extraData) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            presenter.mPreManager.clearTasks();
            presenter.mPreManager.release();
            presenter.mWindowManager.popWindow(animated);
            VisualResultStat.reportLeftBackClick();
        }
        return false;
    }

    /**
     * Returns null for a null list or an index at or past its end; for example, size 3 with index
     * 3 gives null.
     */
    private ImageItem2 getPageAt(int pageIndex) {
        ArrayList<ImageItem2> tasks = mPreManager.getPageList();
        if (tasks == null || tasks.size() <= pageIndex) return null;
        return tasks.get(pageIndex);
    }

    /**
     * The stat is reported only when a current page exists; the exit runs in every case, without
     * confirmation.
     */
    public static void onBackClick(TransResultPresenter presenter, Object ignore) {
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page != null) {
            String picUrl = page.originUrl;
            StatEvent event = StatEvent.create("page_visual_result", "back_click", SpmUtils.joinWithDots("visual", "result", "back", "click"));
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "visual");
            args.put("pic_url", picUrl);
            StatAgent.statClick(event, args);
        }
        presenter.exitWithConfirm(true, false);
    }

    /**
     * Toggles the status code between 1 and 0. mode reports "2" when switching away from origin
     * (code 1) and "1" otherwise; onShiftTransClick uses the opposite labels.
     */
    public static void onPicShiftTransClick(TransResultPresenter presenter, Object ignore) {
        int currentCode = presenter.mViewModel.getStatusCode().getValue();
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page == null) return;
        boolean showOrigin = currentCode == 1;
        String picUrl = page.originUrl;
        StatEvent event = StatEvent.create("page_visual_result", "pic_shift_trans_click", SpmUtils.joinWithDots("visual", "result", "pic_shift_trans", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", picUrl);
        args.put("mode", showOrigin ? "2" : "1");
        StatAgent.statClick(event, args);

        // setValue updates the code before the adapter rebinds on the next call.
        presenter.mViewModel.getStatusCode().setValue(showOrigin ? 0 : 1);
        presenter.mViewModel.getTranslateAdapter().notifyDataSetChanged();
    }

    /**
     * Only reports a stat; nothing on screen changes here.
     */
    public static void onResultPicChange(TransResultPresenter presenter, Object ignore) {
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page == null) return;
        String picUrl = page.originUrl;
        StatEvent event = StatEvent.create("page_visual_result", "result_pic_change", SpmUtils.joinWithDots("visual", "result", "result_pic", "change"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", picUrl);
        StatAgent.statClick(event, args);
    }

    public static void onQuizTabClosed(TransResultPresenter presenter, ActionContract.ActionParams2 item) {
        // The close day is recorded even when there is no current page, and only the stat is
        // skipped then.
        TransQuizTabHelper.recordCloseDay();
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page == null) return;
        String picUrl = page.originUrl;
        StatEvent event = StatEvent.create("page_visual_result", "ques_search_tab_close_click", SpmUtils.joinWithDots("visual", "result", "ques_search_tab_close", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", picUrl);
        StatAgent.statClick(event, args);
    }

    public static void onAddPicClick(TransResultPresenter presenter, Boolean isLoading) {
        // canTake is 30 minus the current page count: 30 pages give 0 and the limit toast, 28
        // pages give 2 and capture starts.
        int canTakeTotal = 30;
        int canTake = canTakeTotal - presenter.mTotalSize;
        if (canTake <= 0) {
            String tip =
                    String.format(Locale.CHINA, ResourceUtil.getString(R.string.translate_shoot_count_limit),
                            30);
            ToastManager.getInstance().showCommonToast(tip, 1);
        } else {
            //传递最后一个图片路径
            ArrayList<ImageItem2> translateTasks = presenter.mPreManager.getPageList();
            String lastPath = null;
            if (translateTasks.size() > 0) {
                ImageItem2 lastPage = translateTasks.get(translateTasks.size() - 1);
                // The last page's processed image is preferred; an empty imagePath falls back to
                // its original.
                lastPath = TextUtils.isEmpty(lastPage.imagePath) ? lastPage.originPath : lastPage.imagePath;
            }
            presenter.mCommonCaptureMoreHelper.startContinueTake(lastPath, presenter.mTotalSize,
                    new TransResultTaskListener(presenter), true);
        }
        // The add-picture stat is sent on both paths, limit reached or not.
        int pageCount = presenter.mTotalSize;
        StatEvent event = StatEvent.create("page_visual_result", "add_pic_click", SpmUtils.joinWithDots("visual", "result", "add_pic", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("page_num", String.valueOf(pageCount));
        StatAgent.statClick(event, args);
    }

    /**
     * Guarded by the dirty flag. The stat is sent before the page lookup, so it fires even when no
     * page exists.
     */
    public static void onSearchTransClick(TransResultPresenter presenter, Object ignore) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }

        String entry = presenter.mContext.getLabel();
        StatEvent event = StatEvent.create("page_visual_result", "search_trans_click",
                SpmUtils.joinWithDots("visual", "result", "search_trans", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("entry", entry);
        args.put("qc_mode", "normal");
        args.put("qc_type", "native");
        args.put("sub_tab", "mit-ocr-trans");
        args.put("tab_type", "mit-ocr-trans");
        StatAgent.statClick(event, args);
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page == null) return;
        WebWindowParams options = new WebWindowParams();
        TranslateResult translateResult =
                (TranslateResult) ((HashMap) page.extras).get("trans_result");
        String chapterName;
        if (translateResult == null || translateResult.data.resRegions == null) {
            chapterName = "";
        } else {
            // Non-blank translated lines are joined with newlines and followed by one extra blank
            // line. Example: regions "A", "", "B" give "A\nB\n\n", 5 characters.
            StringBuilder sb = new StringBuilder();
            boolean appendBreak = false;
            for (TranslateResult.ResRegion info : translateResult.data.resRegions) {
                if (!StringUtils2.isBlank(info.tranContent)) {
                    sb.append(info.tranContent);
                    sb.append("\n");
                    appendBreak = true;
                }
            }
            if (appendBreak) {
                sb.append("\n");
            }
            chapterName = sb.toString();
        }
        // The search text is cut to its first 50 characters.
        if (chapterName.length() > 50) {
            chapterName = chapterName.substring(0, 50);
        }
        options.chapterId = chapterName;
        options.sourceType = WebWindowParams.SOURCE_TYPE_SEARCH;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, options);
    }

    /**
     * Shows the quiz tab only when the guide check passes and the current page's result has a
     * topic. If it was already shown today, the remote-images event is posted; otherwise the
     * local-images event is posted and today is recorded.
     */
    public static void handleQuizTopic(TransResultPresenter presenter, ImageItem2 page) {
        if (!TransQuizTabHelper.shouldShowGuide()) return;
        if (page == null) return;
        TranslateResult result = (TranslateResult) ((HashMap) page.extras).get("trans_result");
        if (result == null) return;
        if (!result.data.hasTopic) return;
        if (!TransQuizTabHelper.shouldShowGuide()) return;
        if (TransQuizTabHelper.isShownToday()) {
            presenter.mViewModel.getRemoteImages().postEvent(null);
            VisualResultStat.reportQuesSearchTabShow(true, page.originUrl);
        } else {
            presenter.mViewModel.getLocalImages().postEvent(null);
            VisualResultStat.reportQuesSearchTabShow(false, page.originUrl);
            TransQuizTabHelper.recordShowDay();
        }
    }

    /**
     * Opens the crop editor for the current page, locked to a single crop, with the page's detect
     * rect, quad and mode. The original image is decoded with decodeScaled and the 1500L bound.
     * TranslateCropListener receives the result for this page.
     */
    public static void openCropEditor(TransResultPresenter presenter, Object ignore) {
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page != null) {
            String picUrl = page.originUrl;
            StatEvent event = StatEvent.create("page_visual_result", "edit_pic_click",
                    SpmUtils.joinWithDots("visual", "result", "edit_pic", "click"));
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "visual");
            args.put("pic_url", picUrl);
            StatAgent.statClick(event, args);

            CropRequest options = new CropRequest();
            options.setMaxCount(1);
            options.setCropRect(page.detectRect);
            options.setCloseOnFinish(true);
            options.setQuad(page.cropRectF);
            options.setOriginalPath(NorsaNixID.STUDY_TRANSLATION.getUniqueTabId());
            options.setMode(page.getMode());
            options.setLocked(true);
            options.setBitmap(ProImageUtils.decodeScaled(CacheItem.resolvePath(page.originPath), 1500L));
            options.setResultCallback(new TranslateCropListener(presenter, page));
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CROP_EDIT, 0, 0, options);
        }
    }

    /**
     * Index requests on a task that has not succeeded wait for it, replacing a failed terminal
     * task first. A succeeded page still goes through createTask for the current language pair
     * before the state syncs. A page with no node task is logged and skipped.
     */
    public static void onRequestIndex(TransResultPresenter presenter, Integer currentIndexObj) {
        // currentIndexObj is unboxed for getPageAt, so a null event value throws here.
        ImageItem2 targetPage = presenter.getPageAt(currentIndexObj);
        if (targetPage != null) {
            Runnable stateUpdateCallback = new PresenterStateRunnable(presenter,
                    targetPage);
            PaperNodeTask task = presenter.mPreManager.getNodeTask(targetPage);
            if (task == null) {
                ULog.e(TAG, "onRequestIndex: task == null");
                return;
            }
            // A running task is listened to as it is. A terminal task in any state other than 3 is
            // swapped for getOrCreateNodeTask before the listener is added.
            if (!task.isTerminal() || task.getState() != 3) {
                if (task.isTerminal()) {
                    task = presenter.mPreManager.getOrCreateNodeTask(targetPage);
                }
                task.addListener(
                        new TransCompleteCallback(presenter, targetPage, stateUpdateCallback));
            } else {
                PaperNodeTask task1 = presenter.mPreManager.createTask(targetPage,
                        presenter.mViewModel.getSourceLang().getValue(),
                        presenter.mViewModel.getTargetLang().getValue());
                if (task1.isTerminal()) {
                    //已经翻译成功，同步状态
                    stateUpdateCallback.run();
                } else {
                    task1.addListener(new RunnableNodeListener(stateUpdateCallback));
                }
            }
        }
    }

    /**
     * 更新当前页索引
     */
    static void onUpdateIndex(TransResultPresenter presenter, JSONObject value) {
        // An empty or missing index does nothing; a non-numeric value throws NumberFormatException
        // out of this method.
        String index = value.optString("index");
        if (!TextUtils.isEmpty(index)) {
            int newIndex = Integer.parseInt(index);
            presenter.mViewModel.getPageCount().postEvent(newIndex);
        }
    }

    /**
     * Same toggle as onPicShiftTransClick, under its own event name and with the mode labels
     * reversed.
     */
    public static void onShiftTransClick(TransResultPresenter presenter, Object ignore) {
        int currentCode = presenter.mViewModel.getStatusCode().getValue();
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page == null) return;
        boolean showOrigin = currentCode == 1;
        String picUrl = page.originUrl;
        StatEvent event = StatEvent.create("page_visual_result", "shift_trans_click", SpmUtils.joinWithDots("visual", "result", "shift_trans", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", picUrl);
        args.put("mode", showOrigin ? "1" : "2");
        StatAgent.statClick(event, args);

        presenter.mViewModel.getStatusCode().setValue(showOrigin ? 0 : 1);
        presenter.mViewModel.getTranslateAdapter().notifyDataSetChanged();
    }

    /**
     * 编辑原文
     */
    public static void onEditTextClick(TransResultPresenter presenter, Object ignore) {
        // Guarded by the dirty flag, and it needs an existing translation result on the current
        // page.
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }

        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page == null) return;
        if (((HashMap) page.extras).get("trans_result") == null) {
            return;
        }
        String picUrl = page.originUrl;
        StatEvent event = StatEvent.create("page_visual_result", "edit_text_click", SpmUtils.joinWithDots("visual", "result", "edit_text", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", picUrl);
        StatAgent.statClick(event, args);
        TranslateResult result = (TranslateResult) ((HashMap) page.extras).get("trans_result");
        // The bridge is filled before the web window opens, so the edit page can read the result,
        // origin URL and language pair from it.
        TranslateBridge.getInstance().setData(result, page.originUrl,
                presenter.mViewModel.getSourceLang().getValue(),
                presenter.mViewModel.getTargetLang().getValue());
        WebWindowParams options = new WebWindowParams();
        // The page URL comes from the remote parameter config, with a built-in default when no
        // value is configured.
        String url = CMSService.getInstance().getParamConfig("cms_trans_edit_origin_url",
                "https://vt.camera.example/blm/camera-translate-478/index?uc_biz_str=OPT%3AHANDLE_BACK_EVENT%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true#/edit-original-text");
        options.channel = url;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, options);
    }

    /**
     * 导出word
     */
    public static void exportToWord(TransResultPresenter presenter, Object ignore) {
        // Guarded by the dirty flag. Every page in the list is handed to the word export, not only
        // the current one.
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }
        String entry = presenter.mContext.getLabel();
        StatEvent event = StatEvent.create("page_visual_result", "wordexport_click", SpmUtils.joinWithDots("visual", "result", "wordexport", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", "");
        args.put("entry", entry);
        args.put("qc_mode", "normal");
        args.put("qc_type", "native");
        args.put("sub_tab", "mit-ocr-trans");
        args.put("tab_type", "mit-ocr-trans");
        StatAgent.statClick(event, args);
        // Each export replaces the word presenter, releasing the previous one. onDestroy releases the last one.
        if (presenter.mWordOcrManager != null) {
            ((WebResultJsEventHelper) presenter.mWordOcrManager.getHelper()).release();
        }
        presenter.mWordOcrManager = new WordResultPresenter(presenter.mSessionId);
        presenter.mWordOcrManager.dispatchResults("pictureword", presenter.mPreManager.getPageList(), null,
                presenter.mPreManager);
    }

    public static void onShareExportClick(TransResultPresenter presenter, ActionContract.ActionParams2 item) {
        // Guarded by the dirty flag. The same list of result types, PDF, WORD_FORM and JPEG in
        // that order, goes to both the config and the manager.
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }

        ArrayList<IExportManager.ExportResultType> exportResultTypes = new ArrayList<>();
        exportResultTypes.add(IExportManager.ExportResultType.PDF);
        exportResultTypes.add(IExportManager.ExportResultType.WORD_FORM);
        exportResultTypes.add(IExportManager.ExportResultType.JPEG);

        ShareExportConfig.ShareExportConfigBuilder builder2 = new ShareExportConfig.ShareExportConfigBuilder();
        builder2.setExportName(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image));
        // The visible file name is the translate prefix plus the current time; the manager below
        // always uses the fixed name "translate".
        builder2.setFileName(presenter.buildExportFileName());
        builder2.setShowHeader(true);
        builder2.setAutoExport(true);
        builder2.setResultTypes(exportResultTypes);
        builder2.setStyleType(ShareExportUtils.isNewShareStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL);
        ShareExportConfig config = builder2.build();
        TranslationExportSource exportSource = new TranslationExportSource(presenter);
        ExportLoadingConfig.ExportLoadingConfigBuilder builder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
        builder.setFinishText(ResourceUtil.getString(R.string.TransResultPresenter_0ca7ad41));
        builder.setProgressText(ResourceUtil.getString(R.string.TransResultPresenter_fda64776));
        ExportLoadingConfig loadingConfig = builder.build();

        ShareExportManager.ShareExportBuilder builder3 = new ShareExportManager.ShareExportBuilder();
        builder3.setSourceId(ExportSourceFactory.createSourceId("translate"));
        builder3.setFileName("translate");
        builder3.setResultTypes(exportResultTypes);
        ShareExportManager manager = builder3.build();
        ShareExportRequestConfig.Builder2 builder1 = new ShareExportRequestConfig.Builder2();
        builder1.setLoginEntry(AccountDefine.LoginEntry.SCAN_EXPORT);
        builder1.setParser(config);
        builder1.setDataProvider(exportSource);
        builder1.setLoadingConfig(loadingConfig);
        builder1.setBody(manager);
        ShareExportRequestConfig requestConfig = builder1.build();
        // The entry label is added only when the built config has stat params.
        if (requestConfig.getStatParams() != null) {
            requestConfig.getStatParams().put("entry", presenter.mContext.getLabel());
        }
        presenter.mShareHandler = new TranslateShareExportHandler("translate", true);
        presenter.mShareHandler.setHandlerConfig(requestConfig);
        presenter.mShareHandler.startExport();
    }

    public static void onSubTextClick(TransResultPresenter presenter, Object ignore) {
        // Runs only while busy is true and dirty is not. When the task for the current pair is
        // still running, dirty is posted true and the status text is changed. Dirty then stays
        // true until a writer clears it; finishAndRun, finishLoadingAndRun and finishAndRunOrToast
        // each do.
        if (!Boolean.TRUE.equals(presenter.mViewModel.getBusy().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_6cd9b009),
                    Toast.LENGTH_SHORT);
            return;
        }
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }
        int currentIndex = presenter.getCurrentIndex();
        ImageItem2 page = presenter.getPageAt(currentIndex);
        if (page == null) return;
        String picUrl = page.originUrl;
        StatEvent event = StatEvent.create("page_visual_result", "sub_text_click", SpmUtils.joinWithDots("visual", "result", "sub_text", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", picUrl);
        StatAgent.statClick(event, args);
        PaperNodeTask task = presenter.mPreManager.createTask(page,
                presenter.mViewModel.getSourceLang().getValue(),
                presenter.mViewModel.getTargetLang().getValue());
        Runnable finish = new PresenterIndexRunnable(presenter, currentIndex, page);
        if (task.isTerminal()) {
            //状态重置，执行取词
            presenter.mViewModel.getDirty().postValue(false);
            finish.run();
        } else {
            //等待状态完成，执行取词
            presenter.mViewModel.getDirty().postValue(true);
            presenter.mViewModel.getStatusText().postValue(ResourceUtil.getString(R.string.TransResultPresenter_c96f28f9));
            task.addListener(new PresenterDoneHandler(presenter, finish));
        }
    }

    public static void onCopyTextClick(TransResultPresenter presenter, Object ignore) {
        // Waits on every page's task, from index 0 to size-1, counting completions into a fresh
        // counter event. It then copies on the main thread. An empty page list gives the range
        // 0..-1, no futures, and an allAsList that completes at once, which leads to the
        // nothing-to-copy toast.
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<ImageItem2> tasks = presenter.mPreManager.getPageList();
        List<ImageItem2> pendingTasks = new ArrayList<>();
        EventLiveData<AtomicInteger> counter = presenter.mViewModel.getCounter();
        counter.setEvent(new AtomicInteger(0));
        ListenableFuture<List<Boolean>> aListenableFuture =
                presenter.submitTasksForRange(0, tasks.size() - 1, counter, pendingTasks);
        aListenableFuture.addListener(() -> copyTextToClipboard(presenter,
                pendingTasks), MainThreadExecutor.getInstance());
    }

    /**
     * Pages without a result or regions are logged and skipped. Each page's non-blank lines end
     * with a blank line, so two pages with one line each give "X\n\nY\n\n". The visible event is
     * posted false on both outcomes, and the stat is sent only after a successful copy.
     */
    public static void copyTextToClipboard(TransResultPresenter presenter, List<ImageItem2> pendingTasks) {
        StringBuilder sb = new StringBuilder();
        for (ImageItem2 task : pendingTasks) {
            TranslateResult result =
                    (TranslateResult) ((HashMap) task.extras).get("trans_result");
            if (result == null || result.data.resRegions == null) {
                ULog.e("TransResultPresenter", "no result: info = " + task.id);
                continue;
            }
            boolean appendBreak = false;
            List<TranslateResult.ResRegion> lineInfos = result.data.resRegions;
            for (TranslateResult.ResRegion info : lineInfos) {
                if (!StringUtils2.isBlank(info.tranContent)) {
                    sb.append(info.tranContent);
                    sb.append("\n");
                    appendBreak = true;
                }
            }
            if (appendBreak) {
                sb.append("\n");
            }
        }
        if (sb.length() == 0) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_5ff1f88b),
                    Toast.LENGTH_SHORT);
            presenter.mViewModel.getVisible().postEvent(false);
            return;
        }
        ClipboardManager cm =
                (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", sb.toString()));
        presenter.mViewModel.getVisible().postEvent(false);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_9fcadc21),
                Toast.LENGTH_SHORT);
        String entry = presenter.mContext.getLabel();
        StatEvent event = StatEvent.create("page_visual_result", "copy_text_click", SpmUtils.joinWithDots("visual", "result", "copy_text", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", "");
        args.put("entry", entry);
        args.put("qc_mode", "normal");
        args.put("qc_type", "native");
        args.put("sub_tab", "mit-ocr-trans");
        args.put("tab_type", "mit-ocr-trans");
        StatAgent.statClick(event, args);
    }

    /**
     * Same wait pattern as onSubTextClick, minus the busy check. A terminal task runs the state
     * update at once; a running task sets dirty, shows the status text and waits on
     * PresenterCompletionHandler.
     */
    public static void onTranslateClick(TransResultPresenter presenter, Object ignore) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }
        int currentIndex = presenter.getCurrentIndex();
        ImageItem2 page = presenter.getPageAt(currentIndex);
        if (page == null) return;
        VisualResultStat.reportFrameSelectClick(presenter.mContext.getLabel(), page.originUrl);
        PaperNodeTask task = presenter.mPreManager.createTask(page,
                presenter.mViewModel.getSourceLang().getValue(),
                presenter.mViewModel.getTargetLang().getValue());
        //翻译结果状态更新
        Runnable stateUpdateCallback = new PresenterIndexRunnable(presenter,
                currentIndex, page);
        if (task.isTerminal()) {
            //状态重置
            presenter.mViewModel.getDirty().postValue(false);
            stateUpdateCallback.run();
        } else {
            //等待状态完成
            presenter.mViewModel.getDirty().postValue(true);
            presenter.mViewModel.getStatusText().postValue(ResourceUtil.getString(R.string.TransResultPresenter_dc426cae));
            task.addListener(new PresenterCompletionHandler(presenter, stateUpdateCallback));
        }
    }

    /**
     * Uses getTask, not getNodeTask. When it returns null, the topic crop never runs, but the stat
     * is still reported. show_type is "2" when the incoming visibility is true.
     */
    public static void onQuizSearchClick(TransResultPresenter presenter, Boolean currentVisible) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getDirty().getValue())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0),
                    Toast.LENGTH_SHORT);
            return;
        }
        boolean show = currentVisible;
        ImageItem2 page = presenter.getPageAt(presenter.getCurrentIndex());
        if (page == null) {
            return;
        }
        Runnable topicRunnable = new TransResultPresenter$2(presenter, page);
        PaperNodeTask task = presenter.mPreManager.getTask(page);
        if (task != null) {
            if (task.isTerminal()) {
                presenter.mViewModel.getDirty().postValue(false);
                topicRunnable.run();
            } else {
                presenter.mViewModel.getDirty().postValue(true);
                presenter.mViewModel.getStatusText().postValue(ResourceUtil.getString(R.string.TransResultPresenter_c6e2c5b4));
                task.addListener(new ProcessCompleteCallback(presenter, topicRunnable));
            }
        }
        String picUrl = page.originUrl;
        StatEvent event = StatEvent.create("page_visual_result", "ques_search_tab_click", SpmUtils.joinWithDots("visual", "result", "ques_search_tab", "click"));
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("pic_url", picUrl);
        args.put("show_type", show ? "2" : "1");
        StatAgent.statClick(event, args);
    }

    protected void handleRequestIndexes(int callbackId, JSONObject value) throws JSONException {
        //获取范围
        String requestIndexs = value.optString("requestIndexs");
        // Expects "start,end". end is clamped to mTotalSize-1, so "1,9" with 5 pages gives 1..4.
        // Input "2" sets start, fails on the missing second part, and leaves end null, so the
        // fallback below replaces both values.
        Integer startIndex = null;
        Integer endIndex = null;
        if (!TextUtils.isEmpty(requestIndexs)) {
            String[] requestIndexArr = requestIndexs.split(",");
            try {
                startIndex = Integer.parseInt(requestIndexArr[0]);
                endIndex = Math.min(Integer.parseInt(requestIndexArr[1]), mTotalSize - 1);
            } catch (Exception e) {
                //do nothing
            }
        }
        if (startIndex == null || endIndex == null) {
            startIndex = getCurrentIndex();
            // Fallback window: the current page plus up to two after it; current 3 of 5 pages
            // gives 3..4.
            endIndex = Math.min(startIndex + 2, mTotalSize - 1);
        }

        //目标页面
        List<ImageItem2> pendingTasks = new ArrayList<>();
        // No counter is passed, so this path posts no progress events.
        EventLiveData<AtomicInteger> counter = null;
        ListenableFuture<List<Boolean>> future =
                submitTasksForRange(startIndex, endIndex, counter, pendingTasks);
        final int finalStartIndex = startIndex;
        future.addListener(() -> sendTranslateResultToJs(this, finalStartIndex,
                pendingTasks, callbackId), MainThreadExecutor.getInstance());
    }

    private int getCurrentIndex() {
        int total = ((ArrayList<ImageItem2>) mViewModel.getTranslateAdapter().getPages()).size();
        // The adapter position is clamped to the last page; position 5 with 4 pages gives 3.
        return Math.min(mViewModel.getTranslateAdapter().getCurrentPosition(), total - 1);
    }

    private String buildExportFileName() {
        return ResourceUtil.getString(R.string.sk_translate_filename_prefix) + "_" +
                ExportNameHelper.formatCurrentTime();
    }

    /**
     * Adds each page from start to end inclusive to pendingTasks, in order, with one awaitTaskThen
     * future per page. Indices are not checked here, so callers clamp the end. Futures.allAsList
     * fails if any input fails, and the addListener callbacks of the callers run on either
     * outcome.
     */
    @NotNull
    private ListenableFuture<List<Boolean>> submitTasksForRange(Integer startIndex, Integer endIndex,
                                                                EventLiveData<AtomicInteger> counter, List<ImageItem2> pendingTasks) {
        ArrayList<ImageItem2> tasks = mPreManager.getPageList();
        List<ListenableFuture<Boolean>> futures = new ArrayList<>();
        for (int index = startIndex; index <= endIndex; index++) {
            ImageItem2 task = tasks.get(index);
            pendingTasks.add(task);
            PaperNodeTask paperNodeTask = mPreManager.getNodeTask(task);
            ListenableFuture<Boolean> future = TaskFutures.awaitTaskThen(paperNodeTask, new Runnable() {
                @Override
                public void run() {
                    if (counter != null) {
                        AtomicInteger aInteger = counter.getData();
                        // The same AtomicInteger is incremented and posted again, so observers see
                        // a running count such as 1, 2, 3 in completion order.
                        aInteger.getAndIncrement();
                        counter.postEvent(aInteger);
                    }
                }
            });
            futures.add(future);
        }
        return Futures.allAsList(futures);
    }

    /**
     * Static accessors give helper classes in this package access to private state;
     * TransResultPresenter$2 reads the entry label through getContext.
     */
    static NodeBuilder getContext(TransResultPresenter presenter) {
        return presenter.mContext;
    }

    static TranslateTaskController getPreManager(TransResultPresenter presenter) {
        return presenter.mPreManager;
    }

    static TranslateViewModel getViewModel(TransResultPresenter presenter) {
        return presenter.mViewModel;
    }

    /**
     * The only writer of mTotalSize after construction. If the page list grows without this call,
     * the add limit, JS ranges and stats keep using the old count.
     */
    static void setTotalSize(TransResultPresenter presenter, int totalSize) {
        presenter.mTotalSize = totalSize;
    }

    static String getExportFileName(TransResultPresenter presenter) {
        return presenter.buildExportFileName();
    }

    static String getLoadingText() {
        return LOADING_TEXT_TRANSLATING;
    }
}
