/*
 * Drives the universal camera result window: it takes a captured or downloaded image and sends it
 * for recognition. It then turns the returned word boxes, recommendations, QR codes and OCR text
 * into view-model data and JS SDK events. The constructor binds view-model events to static
 * handlers that receive the presenter as an argument, so most work runs as event, then handler,
 * then task or Rx pipeline, then a view-model update or web-page event. The image's identity
 * travels through imageId and the cached file in resultParams, and the flag fields gate the
 * one-shot OCR request and the paid copy and Word-export paths. Rx work is gathered in one
 * CompositeDisposable and torn down in onDestroy, together with cached bitmaps and the JS
 * listener.
 */
package com.alrivik.feature.study.main.universal.result;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.util.GsonHelper;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.paint.widget.VipPurchaseController;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.universal.result.model.RecommendWordBoxData;
import com.alrivik.feature.study.main.universal.result.model.UniversalIdentifyDirectModel;
import com.alrivik.feature.study.main.universal.result.model.WordBoxRectServiceData;
import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.melrilio.MelriLioTouchHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import app.state.AppStateBridge;
import app.state.ExpiringCache2;
import app.asset2.AssetImageLoader;
import app.camera.dispatch.CameraOpenAdapter;
import cms.CmsUtil;
import app.scan.detect.MultiPointDetectNode;
import message.EventDispatcher;
import message.MessageIds;
import exportmodel.ExportItem;
import app.study.imagemodel.OcrImageInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import license.LicenseReporter;
import login.LoginListener;
import login.LoginManager;
import qrcode.jsapi.QrCodeResult;
import qrcode.jsapi.QrDetectorManager;
import io.reactivex.Observable;
import app.scan3.ScanTaskBuilder;
import app.scan.vmodel.PaperScanVModel;
import app.walle.SmartCorrectNode;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import app.calnezo.FileToBitmapCompressNode;
import paper.task.EmptyHolder;
import paper.task.PaperTaskRunner;
import paper.task.PaperTaskSubscriber;
import paper.task.SaveState;
import paper.task.ShapeData;
import universalapi.UniversalUploadModel;
import paper.task.BrivaNixCacheUtil;
import urlutil.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The window doubles as its own presenter: observers registered in the constructor are bound to
 * the window's lifecycle owner and call back into it until onDestroy.
 */
public class UniversalResultPresenter extends CyleRioWindow2 implements MelriLioTouchHandler.ThresholdListener {

    /**
     * Launch parameters: the source URL text, the cached image file, an optional cached bitmap and
     * config values such as the source tag; openUrl fills in the cache when the window starts from
     * a URL.
     */
    private final CameraResultBuilder.QrResultBuilder resultParams;
    /**
     * Purchase flow used for copy and Word export while copyFlag or wordExportFlag is still false.
     */
    private final VipPurchaseController scanWidget;
    private final UniversalResultViewModel viewModel;
    private final UniversalResultBridge resultHelper;
    /**
     * Holds every Rx subscription started here, so onDestroy can cancel pending OCR and
     * recognition callbacks in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Two alternative recognition back ends: the CMS switch cms_universal_enable_direct_connect
     * (default true) picks directModel, and otherwise bitmapSubmitter uploads the image.
     */
    private final UniversalUploadModel bitmapSubmitter;
    private final UniversalIdentifyDirectModel directModel;
    /**
     * Cache content key of the image, set in initImage; it stays null until then, which is why
     * recognizeAll also checks the origin URL.
     */
    private String imageId;
    /**
     * True while the OCR tab still needs a word_recognize request; cleared only after a successful
     * result and set again whenever a new crop matrix triggers recognizeAll.
     */
    private boolean needOcr = true;
    /**
     * Both flags are false by default, so copy and Word export go through the purchase flow until
     * setCopyFlag or setWordExportFlag turns them on.
     */
    private boolean wordExportFlag = false;
    private boolean copyFlag = false;

    /**
     * Builds the helpers in dependency order, since the bridge is handed to the direct model, then
     * loads the image and binds every view-model event to the window's lifecycle.
     */
    public UniversalResultPresenter(@NonNull WindowManager2 windowManager,
                                    CameraResultBuilder.QrResultBuilder resultParams, UniversalResultViewModel viewModel) {
        super(windowManager);
        this.resultParams = resultParams;
        this.viewModel = viewModel;
        resultHelper = new UniversalResultBridge(viewModel);
        bitmapSubmitter = new UniversalUploadModel(resultParams, viewModel);
        directModel = new UniversalIdentifyDirectModel(resultParams, viewModel, resultHelper);
        // A URL with no cached file means the image must be downloaded first: openUrl is posted
        // through ThreadManager, and its extraItem post fires the observer below, which runs
        // initImage only once the file exists. With a cache present, initImage runs at once.
        if (resultParams.getText() != null && resultParams.getCache() == null) {
            final String url = resultParams.getText();
            ThreadManager.post(() -> openUrl(UniversalResultPresenter.this, url));
            viewModel.getExtraItem().bindObserver(getWindowLifeCycleOwner2(), v -> initImage());
        } else {
            initImage();
        }
        viewModel.getBackEvent().bindObserver(getWindowLifeCycleOwner2(), //返回
                v -> onBackClick(UniversalResultPresenter.this, v));
        viewModel.getBitmap().bindObserver(getWindowLifeCycleOwner2(),//拉取到图片
                v -> onImageReady(UniversalResultPresenter.this, v));
        // A new crop matrix (eight floats, four corners) reruns full recognition and marks OCR as
        // needed again.
        viewModel.getMatrix().bindObserver(getWindowLifeCycleOwner2(),//拉词框位置
                v -> recognizeAll(UniversalResultPresenter.this, v));
        viewModel.getHintText().bindObserver(getWindowLifeCycleOwner2(),
                new WebUrlObserver(this));
        viewModel.getWordItem().bindObserver(getWindowLifeCycleOwner2(),//水印去除
                v -> onWatermarkClick(UniversalResultPresenter.this, v));
        viewModel.getSentenceItem().bindObserver(getWindowLifeCycleOwner2(),//照片修复
                v -> trackRepairClick(UniversalResultPresenter.this, v));
        viewModel.getQuestionItem().bindObserver(getWindowLifeCycleOwner2(),//扫描文件
                v -> submitScanDocument(UniversalResultPresenter.this, v));
        viewModel.getFocusWord().bindObserver(getWindowLifeCycleOwner2(),
                v -> onToolSelected(UniversalResultPresenter.this, v));
        viewModel.getSearchKeyword().bindObserver(getWindowLifeCycleOwner2(),
                resultHelper::sendAutoChangeFocus);

        viewModel.getRecommendWords().bindObserver(getWindowLifeCycleOwner2(),
                this::showRecommendWords);
        // Unlike the other bindings this one uses plain observe; index 1 is the OCR tab, which
        // starts text recognition.
        viewModel.getPageIndex().observe(getWindowLifeCycleOwner2(),//UpLoad OCR Graph
                v -> onResultTabChanged(UniversalResultPresenter.this, v));
        viewModel.getSelectedText().bindObserver(getWindowLifeCycleOwner2(), //导出文档
                v -> exportPlainWord(UniversalResultPresenter.this, v));
        viewModel.getRefItem().bindObserver(getWindowLifeCycleOwner2(),
                v -> sendAutoQuitEvent(UniversalResultPresenter.this, v));

        // The error-text event carries the text to copy and is routed to the copy path in
        // onWordSelected.
        viewModel.getErrorText().observe(getWindowLifeCycleOwner2(), //点击复制
                v -> onWordSelected(UniversalResultPresenter.this, v));
        viewModel.getCacheItem().bindObserver(getWindowLifeCycleOwner2(),
                new ImageResultObserver(this));

        // Registered here and removed in onDestroy, so the two calls must stay paired.
        JsApiCertHandler.addListener(resultHelper);

        // Assigned after all observers are bound; the handlers that use it run only from later
        // events.
        scanWidget = new VipPurchaseController();
    }

    /**
     * Each track method copies the shared stat parameters into a fresh map before adding its own
     * keys, then commits a page_visual_result event whose SPM has the dotted form
     * visual.common_result.<area>.<action>.
     */
    public static void trackQrcodeClick(UniversalResultPresenter presenter) {
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        StatAgent.commitClick(StatEvent.build("page_visual_result", "qrcode_click",
                SpmUtils.joinWithDots("visual", "common_result", "qrcode", "click"), "visual"), map);
    }

    /**
     * Hands the current image to the restoration flow, tagged as coming from the common result,
     * then logs repair_click; imageId is null if initImage has not run yet.
     */
    public static void trackRepairClick(UniversalResultPresenter presenter, ActionContract.ActionParams2 params) {
        CameraOpenAdapter.setSourceTag("common");
        CameraOpenAdapter.startRestoration(presenter.imageId);
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        StatAgent.commitClick(StatEvent.build("page_visual_result", "repair_click",
                SpmUtils.joinWithDots("visual", "common_result", "repair", "click"), "visual"), map);
    }

    /**
     * The raw effect name is mapped to a type code by UniversalTypeMapper and sent as sug_tool.
     */
    public static void trackSugToolClick(UniversalResultPresenter presenter, String effect) {
        String type = UniversalTypeMapper.getTypeCode(effect);
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        map.put("sug_tool", type);
        StatAgent.commitClick(StatEvent.build("page_visual_result", "sug_tool_click",
                SpmUtils.joinWithDots("visual", "common_result", "sug_tool", "click"), "visual"), map);
    }

    /**
     * Tab 0 is logged as goods_result_click and every other index as ocr_result_click.
     */
    public static void trackResultTabClick(UniversalResultPresenter presenter, Integer tab) {
        if (tab == 0) {
            HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
            StatAgent.commitClick(StatEvent.build("page_visual_result", "goods_result_click",
                    SpmUtils.joinWithDots("visual", "common_result", "goods_result", "click"), "visual"), map);
        } else {
            HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
            StatAgent.commitClick(StatEvent.build("page_visual_result", "ocr_result_click",
                    SpmUtils.joinWithDots("visual", "common_result", "ocr_result", "click"), "visual"), map);
        }
    }

    /**
     * Tells the web page, through the JS SDK, to leave edit mode; the payload is an empty JSON
     * object and the action params are not read.
     */
    public static void sendAutoQuitEvent(UniversalResultPresenter presenter, ActionContract.ActionParams2 params) {
        JSONObject object = new JSONObject();
        JsSdkManager.getInstance().sendEvent("QKEVT_AUTO_QUIT_EDIT", object);
    }

    /**
     * Requires a login first, then either exports directly when wordExportFlag is set or starts
     * the Word-export purchase, whose receiver is given the text to export.
     */
    public static void exportPlainWord(UniversalResultPresenter presenter, String text) {
        presenter.ensureLoggedIn(flag -> {
            if (presenter.wordExportFlag) {
                presenter.exportToWord(text);
            } else {
                presenter.scanWidget.startPurchase("photo_scan", "scan_plain_word_export",
                        "shiwu_word_export", "word", true, null,
                        new WordExportPayStateReceiver(presenter, text), new ExportingToastCallback(presenter));
            }
        });

    }

    /**
     * Switching to tab 1 runs one word_recognize OCR pass per crop, gated by needOcr; every switch
     * to tab 1 also tells the page the word tab is shown, and every switch logs the tab click.
     */
    public static void onResultTabChanged(UniversalResultPresenter presenter, Integer v) {
        if (v == 1 && presenter.needOcr) {
            final long start = System.currentTimeMillis();
            ThreadManager.post(() -> trackOcrStart(presenter));
            // need_ranked_output asks for the ranked word boxes that are parsed from ranked_output
            // below.
            HashMap<String, String> map = new HashMap<>();
            map.put("need_ranked_output", "1");
            map.put("filter_word", "0");
            // The item list holds the recognize_all word boxes; the rect limits OCR to the current
            // crop only when that list is non-empty. For example, a crop from 0.1,0.2 to 0.9,0.8
            // is sent as 0.1,0.2,0.9,0.2,0.9,0.8,0.1,0.8.
            List<ShapeData> itemList = (List<ShapeData>) presenter.viewModel.getItemList().getData();
            float[] value = (float[]) presenter.viewModel.getMatrix().getData();
            if (itemList != null && !itemList.isEmpty() && value != null && value.length == 8) {
                String rect = presenter.rectToString(value);
                map.put("rect", rect);
            } else if (itemList != null && value != null && value.length == 8) {
                map.put("rect", "0,0,1,0,1,1,0,1");
            }
            // Old boxes are cleared before the request, so boxes from an earlier crop are not
            // shown while the new one runs.
            presenter.viewModel.getWordBoxes().setData(null);
            // If processing is already true from an earlier pass, flagged is raised for the length
            // of this request; each outcome below lowers it again.
            if (presenter.viewModel.getProcessing().getValue() == Boolean.TRUE) {
                presenter.viewModel.getFlagged().setData(true);
            }
            Disposable disposable = Observable.create(
                            new PaperTaskRunner(new EmptyHolder(), presenter.imageId, presenter.viewModel,
                                    "word_recognize", map))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                                // result.first is the JSON text and result.second the local image
                                // path; a null pair or null text falls through to the failure
                                // branch below.
                                if (result != null && result.first != null) {
                                    String data = (String) result.first;
                                    String path = (String) result.second;
                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                                    if (jsonObject != null) {
                                        Integer wordNum = jsonObject.getInteger("wordNum");
                                        presenter.viewModel.getWordCount().setValue(wordNum);
                                        int imageWidth = 0, imageHeight = 0;
                                        // Only the bounds are decoded, to learn the pixel size
                                        // used to normalize boxes; without a path, width and
                                        // height stay 0 and buildWordBoxes returns an empty list.
                                        // The full bitmap is loaded only when at least one word
                                        // was found.
                                        if (!TextUtils.isEmpty(path)) {
                                            final BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = true;
                                            BitmapFactory.decodeFile(path, options);
                                            imageWidth = options.outWidth;
                                            imageHeight = options.outHeight;
                                            if (wordNum != null && wordNum > 0) {
                                                presenter.viewModel.getBitmapLive().setValue(CameraBitmapUtils.loadBitmap(path));
                                            }
                                        }
                                        int count = 0;
                                        Object rankedOutput = jsonObject.get("ranked_output");
                                        if (rankedOutput != null) {
                                            // ranked_output comes back as a fastjson value, so it
                                            // is serialized to JSON text again and parsed with
                                            // Gson into typed box data.
                                            List<WordBoxRectServiceData> serviceDataList = GsonHelper.createGson().fromJson(JSON.toJSONString(rankedOutput), new TypeToken<List<WordBoxRectServiceData>>() {
                                            }.getType());
                                            count = serviceDataList != null ? serviceDataList.size() : 0;
                                            presenter.viewModel.getWordBoxes().setData(presenter.buildWordBoxes(serviceDataList, imageWidth, imageHeight));
                                        }
                                        final int size = count;
                                        ThreadManager.post(() -> trackOcrEnd(presenter, start, wordNum, size));
                                    }
                                    // needOcr is cleared only on this success path, so a failed
                                    // request leaves it true and the next visit to the tab
                                    // retries.
                                    presenter.viewModel.getProcessing().setValue(true);
                                    presenter.needOcr = false;
                                    presenter.reportOcrResult(data, 0, true);
                                    if (presenter.viewModel.getFlagged().getData() == Boolean.TRUE) {
                                        presenter.viewModel.getFlagged().postData(false);
                                    }
                                    return;
                                }
                                // A null result is reported with code -1 and no data, and
                                // recommendations are not refreshed.
                                presenter.viewModel.getProcessing().setValue(true);
                                presenter.reportOcrResult(null, -1, false);
                                if (presenter.viewModel.getFlagged().getData() == Boolean.TRUE) {
                                    presenter.viewModel.getFlagged().postData(false);
                                }
                            }
                            , err -> {
                                // The error handler uses postValue rather than setValue, so the
                                // processing update is queued to the main thread.
                                presenter.viewModel.getProcessing().postValue(true);
                                presenter.reportOcrResult(null, -1, false);
                                if (presenter.viewModel.getFlagged().getData() == Boolean.TRUE) {
                                    presenter.viewModel.getFlagged().postData(false);
                                }
                            });
            presenter.disposables.add(disposable);
        }
        if (v == 1) {
            JSONObject object = new JSONObject();
            JsSdkManager.getInstance().sendEvent("QKEVT_WORD_TAB_SHOW", object);
        }
        ThreadManager.post(() -> trackResultTabClick(presenter, v));
    }

    /**
     * Cost is the wall time since start, which was taken before the request was built; a null
     * wordNum is logged as 0, and size is the number of ranked boxes parsed.
     */
    public static void trackOcrEnd(UniversalResultPresenter presenter, long start, Integer wordNum,
                                   int size) {
        long end = System.currentTimeMillis();
        long cost = end - start;
        HashMap<String, String> map = ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel);
        map.put("ocr_load_time", String.valueOf(cost));
        map.put("word_num", wordNum == null ? "0" : String.valueOf(wordNum));
        map.put("word_box_size", String.valueOf(size));
        StatAgent.customEvent(null, 19999, "universal_ocr_end", "", null, null, map);
    }

    /**
     * Opens the eraser scan task only when a cached file exists, while the click is logged either
     * way; QC mode defaults to normal and the source config may be null.
     */
    public static void onWatermarkClick(UniversalResultPresenter presenter, ActionContract.ActionParams2 params) {
        CameraResultBuilder.QrResultBuilder builder = presenter.resultParams;
        CacheItem cache = builder.getCache();
        if (cache != null) {
            ScanTaskBuilder taskBuilder = new ScanTaskBuilder();
            taskBuilder.setMode("eraser");
            taskBuilder.setFromCamera(true);
            taskBuilder.setDocName(cache.getKey());
            taskBuilder.setPageTitle("general_remover");
            // Each task gets a freshly generated id as its summary.
            taskBuilder.setSummary(PaperNodeTask.generateTaskId());
            taskBuilder.putConfig(StudyCameraWindowConfig.QC_MODE, builder.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"));
            taskBuilder.putConfig(RenneToKeys.SOURCE, builder.getConfig(RenneToKeys.SOURCE, null));
            taskBuilder.putConfig(RenneToKeys.SUB_TAB, "default");
            taskBuilder.putConfig(RenneToKeys.ENTRY, "common");
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_SCAN_TASK, 0, 0, taskBuilder);
        }
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(builder, presenter.viewModel));
        StatAgent.commitClick(StatEvent.build("page_visual_result", "watermark_click",
                SpmUtils.joinWithDots("visual", "common_result", "watermark", "click"), "visual"), map);
    }

    /**
     * Logged after submitScanDocument has handed off the image.
     */
    public static void trackScanClick(UniversalResultPresenter presenter) {
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        StatAgent.commitClick(StatEvent.build("page_visual_result", "scan_click",
                SpmUtils.joinWithDots("visual", "common_result", "scan", "click"), "visual"), map);
    }

    /**
     * Logged when a QR code with text is found; commitShow records it as a show event rather than
     * a click.
     */
    public static void trackQrcodeShow(UniversalResultPresenter presenter) {
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        StatAgent.commitShow(StatEvent.build("page_visual_result", "qrcode_show",
                SpmUtils.joinWithDots("visual", "common_result", "qrcode", "show"), "visual"), map);
    }

    /**
     * Wraps the image path in a file cache entry that lives 10 × 60 × 1000 = 600000 ms, maps the
     * effect to a business type and routes the image to that tool. Unknown effects map to an empty
     * type, and then only the cleanup and logging run.
     */
    public static void onToolSelected(UniversalResultPresenter presenter, String effect) {
        CacheItem.FileCache cacheItem = new CacheItem.FileCache(10 * 60 * 1000L);
        cacheItem.setFilePath(presenter.imageId);
        CacheManager.getInstance().getCacher().put(cacheItem);
        String bizType;
        // Most effects keep their name; face, mit_ocr_trans and question_search are renamed.
        switch (effect) {
            case "screen_recorder":
                bizType = "screen_recorder";
                break;
            case "mit_ocr_trans":
                bizType = "ocrtranslate";
                break;
            case "scan_document":
                bizType = "scan_document";
                break;
            case "kousuan":
                bizType = "kousuan";
                break;
            case "face":
                bizType = "selfie";
                break;
            case "paper":
                bizType = "paper";
                break;
            case "table":
                bizType = "table";
                break;
            case "license":
                bizType = "license";
                break;
            case "question_search":
                bizType = "questionsearch";
                break;
            default:
                bizType = "";
                break;
        }
        ArrayList<CacheItem.FileCache> cacheItems = new ArrayList<>();
        cacheItems.add(cacheItem);
        // These five types share one multi-image path, capped by the scan's maximum image count.
        if ("paper".equals(bizType) || "screen_recorder".equals(bizType)
                || "table".equals(bizType) || "selfie".equals(bizType)
                || "ocrtranslate".equals(bizType)) {
            CameraOpenAdapter.setSourceTag("common");
            CameraOpenAdapter.processImages(cacheItems, bizType, PaperScanVModel.loadMaxImageCount());
        } else {
            switch (bizType) {
                case "scan_document":
                    CameraOpenAdapter.setSourceTag("common");
                    CameraOpenAdapter.openCyleRio(cacheItems, bizType, PaperScanVModel.loadMaxImageCount(),
                            false, null, null);
                    break;
                case "questionsearch":
                    // Question search preprocesses the image only when both detection modules are
                    // ready: file to compressed bitmap, multi-point detection with errors enabled,
                    // smart correction, then conversion handed to the callback. If either module
                    // is not ready, the raw cache item goes straight to the callback.
                    final ValueCallback<CacheItem> callback = new UniversalRecommendHelper$1();
                    boolean ready = BrivaNixImageJsApi.ensureModuleReady(CyleRioWindowManager.PAPER_DETECT_MODE_ID)
                            && (BrivaNixImageJsApi.ensureModuleReady("baizheng"));
                    if (ready) {
                        OcrImageInfo ocrImageInfo = new OcrImageInfo();
                        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(new PaintingsNode("", cacheItem))
                                .then(new FileToBitmapCompressNode<>());
                        MultiPointDetectNode detectNode = new MultiPointDetectNode<>();
                        detectNode.setAlgoName(CyleRioWindowManager.PAPER_DETECT_MODE_ID);
                        ProcessChainBuilder chain = builder.then(detectNode.setErrorEnable(true))
                                .then(new SmartCorrectNode<>())
                                .then(new BitmapConvertNode("", callback));
                        PaperTaskManager taskService = new PaperTaskManager<>();
                        PaperNodeTask task = new PaperNodeTask(chain);
                        task.withTag("wrong_book");
                        task.withBizName("scan_document");
                        task.addListener(new ProcessNodeCallback(callback, cacheItem));
                        taskService.addTask(ocrImageInfo, task);
                    } else {
                        callback.onReceiveValue(cacheItem);
                    }
                    break;
                case "kousuan":
                    // The upload task is posted only for a valid cache entry.
                    if (cacheItem.isValid()) {
                        ThreadManager.post(new CaptureUploadTask(cacheItem, presenter.resultParams));
                    }
                    break;
                case "license":
                    // License only reports the entry; no image is handed over.
                    LicenseReporter.report(bizType, bizType, "common");
            }
        }
        // The answer item is cleared after every tool choice, including unknown ones.
        presenter.viewModel.getAnswerItem().setData(null);
        ThreadManager.post(() -> trackSugToolClick(presenter, effect));
    }

    /**
     * Posted at the start of each OCR request, carrying only the shared stat parameters.
     */
    public static void trackOcrStart(UniversalResultPresenter presenter) {
        StatAgent.customEvent(null, 19999, "universal_ocr_start", "", null, null,
                ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
    }

    /**
     * Only the first QR result is used. Corner values 0 to 3 are divided by the bitmap's width and
     * height to give a 0–1 rect: 100,50,300,250 on a 400×500 bitmap gives left 0.25, top 0.1,
     * right 0.75, bottom 0.5. Fewer than four values give the full rect.
     */
    public static void handleQrcodeResult(UniversalResultPresenter presenter, boolean recycle,
                                          Bitmap bitmap, QrCodeResult[] results) {
        // The bitmap is recycled on both exits when the caller marked it as owned, including this
        // early return.
        if (results == null || results.length == 0 || results[0] == null) {
            if (recycle) {
                bitmap.recycle();
            }
            return;
        }
        QrCodeResult result = results[0];
        if (!TextUtils.isEmpty(result.text)) {
            RectF rectF = new RectF();
            if (result.cornerPoints == null || result.cornerPoints.length < 4) {
                rectF.set(0, 0, 1, 1);
            } else {
                rectF.left = (1.0f * result.cornerPoints[0]) / bitmap.getWidth();
                rectF.top = (1.0f * result.cornerPoints[1]) / bitmap.getHeight();
                rectF.right = (1.0f * result.cornerPoints[2]) / bitmap.getWidth();
                rectF.bottom = (1.0f * result.cornerPoints[3]) / bitmap.getHeight();
            }
            String host;
            // URLs are shown by their host and other text in full, each placed in a formatted
            // resource string.
            if (URLUtil.isUrl(result.text)) {
                host = URLUtil.getHost(result.text);
                host = String.format(ResourceUtil.getString(R.string.UniversalResultPresenter_a2533163), host);
            } else {
                host = String.format(ResourceUtil.getString(R.string.UniversalResultPresenter_fb44f026), result.text);
            }
            // The highlight holds only the label, text and rect, not the bitmap, so the recycling
            // below does not touch it.
            HighlightItem item = new HighlightItem(host, result.text, rectF);
            presenter.viewModel.getHighlightRect().postData(item);
            ThreadManager.post(() -> trackQrcodeShow(presenter));
        }
        if (recycle) {
            bitmap.recycle();
        }
    }

    /**
     * Strips a single query part before normalizing, so base?query becomes base; an address with
     * no ? or with more than one ? is normalized whole. The downloader receives both the
     * normalized form and the original address.
     */
    public static void openUrl(UniversalResultPresenter presenter, String address) {
        String url;
        String[] split = address.split("\\?");
        if (split.length == 2) {
            String baseUrl = split[0];
            url = UrlUtils.normalizeUrl(baseUrl, false);
        } else {
            url = UrlUtils.normalizeUrl(address, false);
        }
        String path = AssetImageLoader.getInstance().downloadImage(
                url, address, false);
        // When isExpired returns true for the path, the file becomes a 600000 ms cache entry set
        // on resultParams, and the extraItem post fires the constructor's observer that runs
        // initImage; any other result only shows a toast.
        if (AssetImageLoader.isExpired(path)) {
            final CacheItem.FileCache cacheItem = new CacheItem.FileCache(10 * 60 * 1000L);
            cacheItem.setFilePath(path);
            CacheManager.getInstance().getCacher().put(cacheItem);
            presenter.resultParams.setCache(cacheItem);
            presenter.viewModel.getExtraItem().postData(null);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UniversalResultPresenter_e385d218),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sets needOcr because a new crop invalidates any earlier OCR, then requests recognize_all,
     * adding the crop rect when the matrix has eight values. With neither imageId nor an origin
     * URL it fails at once with code -1. The last task argument is true only when the window did
     * not start from a URL.
     */
    public static void recognizeAll(final UniversalResultPresenter presenter, float[] v) {
        presenter.needOcr = true;
        SaveState param = new SaveState();
        HashMap<String, String> map = new HashMap<>();
        if (v != null && v.length == 8) {
            String rect = presenter.rectToString(v);
            map.put("rect", rect);
        }
        Observable<Pair<String, String>> observable;
        if (presenter.imageId == null && presenter.viewModel.getOriginUrl() == null) {
            observable = Observable.error(new RxCustomException(-1, "params error"));
        } else {
            observable = Observable.create(new PaperTaskSubscriber(param, presenter.viewModel, presenter.imageId,
                    "recognize_all", map, presenter.resultParams.getText() == null));
        }
        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> loadRecommendBoxData(presenter, pair),
                        new RecommendLoadErrorHandler());
        presenter.disposables.add(disposable);
    }

    /**
     * These three listener callbacks have empty bodies; the presenter reacts to no threshold
     * change.
     */
    @Override
    public void onPositionChanged(MelriLioTouchHandler.Threshold[] thresholds, float progress, int from, int to,
                                  boolean fromUser) {

    }

    @Override
    public void onThresholdReached(MelriLioTouchHandler.Threshold[] thresholds, int index) {

    }

    @Override
    public void onIndexSelected(MelriLioTouchHandler.Threshold[] thresholds, float progress, int selectedIndex) {

    }

    /**
     * Nothing happens when the pair or its JSON text is null. The image is decoded for bounds
     * only, to normalize box corners; the boxes become the item list that onResultTabChanged later
     * checks, and the recommendations become the word list.
     */
    public static void loadRecommendBoxData(UniversalResultPresenter presenter, Pair pair) {
        if (pair == null || pair.first == null) {
            return;
        }

        final String data = (String) pair.first;
        final String path = (String) pair.second;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        ULog.i("DEVLOG_UNIVERSAL", "loadRecommendBoxData: success ");
        RecommendWordBoxData boxData = GsonHelper.createGson().fromJson(data, RecommendWordBoxData.class);

        if (boxData != null) {
            //把文字全部显示在蒙版上
            presenter.viewModel.getItemList().setData(presenter.buildWordBoxes(boxData.getWord_boxes(),
                    options.outWidth, options.outHeight));
            int defaultIndex = StudyTopicTabManager.DEFAULT_INDEX;
            // A CMS switch (default false) removes question_search from the recommendations before
            // they reach the view model.
            if (CmsUtil.getBoolean("cms_unable_camera_study_question_search", false) && boxData.getRecommend() != null) {
                boxData.getRecommend().remove("question_search");
            }
            ULog.i("DEVLOG_UNIVERSAL", "loadRecommendBoxData:  boxData.getWord_boxes() ");
            presenter.viewModel.getWordList().setData(boxData.getRecommend());
            ThreadManager.post(() -> trackResultShow(presenter));
        }
    }

    /**
     * ocr_text is 1 when recognize_all produced at least one word box.
     */
    public static void trackResultShow(UniversalResultPresenter presenter) {
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        List<ShapeData> itemList = (List<ShapeData>) presenter.viewModel.getItemList().getData();
        boolean hasText = itemList != null && !itemList.isEmpty();
        map.put("ocr_text", hasText ? "1" : "0");

        StatAgent.commitShow(StatEvent.build("page_visual_result", "result_show",
                SpmUtils.joinWithDots("visual", "common_result", "result", "show"), "visual"), map);
    }

    /**
     * The same bridge instance is also registered as the JS cert listener.
     */
    public UniversalResultBridge getResultHelper() {
        return resultHelper;
    }

    /**
     * Disposing first stops pending Rx results from being delivered after teardown. The JS
     * listener is then removed, the cached bitmap info is released and cleared, and the OCR
     * preview bitmap is recycled and set to null so it is not recycled a second time.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();

        JsApiCertHandler.removeListener(resultHelper);

        if (resultParams.getCacheInfo() != null) {
            resultParams.getCacheInfo().release();
            resultParams.setCacheInfo(null);
        }
        if (viewModel.getBitmapLive().getValue() != null) {
            viewModel.getBitmapLive().getValue().recycle();
            viewModel.getBitmapLive().setValue(null);
        }
    }

    /**
     * Only the key-up of Back is consumed; the key-down and all other keys return false.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            ThreadManager.post(() -> trackLeftBackClick(UniversalResultPresenter.this));
            return true;
        }
        return false;
    }

    /**
     * Page index 1 is labelled ocr; any other value, or no value yet, is labelled goods.
     */
    public static void trackLeftBackClick(UniversalResultPresenter presenter) {
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        Integer pageIndex = presenter.viewModel.getPageIndex().getValue();
        if (pageIndex != null && pageIndex == 1) {
            map.put("result_tab", "ocr");
        } else {
            map.put("result_tab", "goods");
        }
        StatAgent.commitClick(StatEvent.build("page_visual_result", "left_back",
                SpmUtils.joinWithDots("visual", "common_result", "back", "left"), "visual"), map);
    }

    /**
     * Closes the window before logging; the tab label follows the same rule as trackLeftBackClick.
     */
    public static void onBackClick(UniversalResultPresenter presenter, ActionContract.ActionParams2 params) {
        presenter.onWindowExitEvent(false);
        HashMap<String, String> map = new HashMap<>(ResultParamsBuilder.buildStatParams(presenter.resultParams, presenter.viewModel));
        Integer pageIndex = presenter.viewModel.getPageIndex().getValue();
        if (pageIndex != null && pageIndex == 1) {
            map.put("result_tab", "ocr");
        } else {
            map.put("result_tab", "goods");
        }
        StatAgent.commitClick(StatEvent.build("page_visual_result", "back_click",
                SpmUtils.joinWithDots("visual", "common_result", "back", "click"), "visual"), map);
    }


    /**
     * Reports whether the next visit to the OCR tab will send a word_recognize request.
     */
    public boolean isNeedOcr() {
        return needOcr;
    }

    /**
     * value.first is the list of words and value.second the effect; both go to the web page
     * through the bridge.
     */
    public void showRecommendWords(Pair<List<String>, String> value) {
        List<String> data = value.first;
        String effect = value.second;
        resultHelper.sendWordChecked(data, effect);
    }

    /**
     * Sends OCR output to the word page. While the CMS switch is on (default true) and no
     * word-page URL is set, the result is written into the pre-rendered page's app state and the
     * word-page URL is posted; once that URL is set, later results go through the bridge. Callers
     * pass code 0 on success and -1 on failure.
     */
    public void reportOcrResult(String data, int code, boolean refreshRecommend) {
        boolean useAppState = CmsUtil.getBoolean("cms_universal_use_app_state_data", true);
        if (useAppState && viewModel.getWordResultUrl().getData() == null) {
            // 结果写入预渲染页面的状态数据，失败时先缓存
            JSONObject object = new JSONObject();
            try {
                object.put("code", code);
                if (data != null) {
                    object.put("data", data);
                }
            } catch (JSONException e) {
            }
            // If building the state script fails, the state is kept in ExpiringCache2 instead of
            // being injected.
            try {
                JSONObject state = new JSONObject();
                state.put("quark_lens_460_word", object);
                CameraWebPreRenderManager.getInstance().injectScript(AppStateBridge.buildAppStateScript(state.toString()), false);
            } catch (JSONException e) {
                ExpiringCache2.getInstance().put("quark_lens_460_word", object);
            }
            viewModel.getWordResultUrl().postData(WebViewResultViewPager.getWordHtmlUrl());
        } else {
            resultHelper.sendWordResult(data, code);
        }
        // With refreshRecommend set, the last recommendation pair is sent again after the result.
        if (refreshRecommend) {
            Pair<List<String>, String> pair = (Pair<List<String>, String>) viewModel.getRecommendWords().getData();
            if (pair != null) {
                showRecommendWords(pair);
            }
        }
    }

    /**
     * Package-level accessors for helper classes that are handed the presenter rather than
     * reaching its private fields.
     */
    static UniversalIdentifyDirectModel getDirectModel(UniversalResultPresenter presenter) {
        return presenter.directModel;
    }

    static UniversalUploadModel getBitmapSubmitter(UniversalResultPresenter presenter) {
        return presenter.bitmapSubmitter;
    }

    static UniversalResultViewModel getViewModel(UniversalResultPresenter presenter) {
        return presenter.viewModel;
    }

    /**
     * These two flags decide whether onWordSelected and exportPlainWord skip the purchase flow.
     */
    static void setCopyFlag(UniversalResultPresenter presenter, boolean copyEnable) {
        presenter.copyFlag = copyEnable;
    }

    static void setWordExportFlag(UniversalResultPresenter presenter, boolean flag) {
        presenter.wordExportFlag = flag;
    }

    static void copyText(UniversalResultPresenter presenter, String text) {
        presenter.copyToClipboard(text);
    }

    static void exportWord(UniversalResultPresenter presenter, String text) {
        presenter.exportToWord(text);
    }

    /**
     * Returns the preview bitmap and whether the caller must recycle it.
     */
    static Pair<Bitmap, Boolean> getPreviewBitmapPair(UniversalResultPresenter presenter) {
        return presenter.loadPreviewBitmap();
    }

    /**
     * Joins the values with commas and no spaces, in Java's float text form; an empty array gives
     * an empty string.
     */
    private String rectToString(float[] rect) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rect.length; i++) {
            sb.append(rect[i]);
            if (i != rect.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Converts pixel quads to 0–1 points: corner (200, 300) on a 400×600 image becomes (0.5, 0.5).
     * A box needs exactly four corners of two non-null values each; the inner loop stops at the
     * first bad corner, so points[3] is set only when all four passed. Null or empty input, or a
     * zero width or height, gives an empty list.
     */
    private List<ShapeData> buildWordBoxes(List<WordBoxRectServiceData> serviceDataList, int width, int height) {
        ArrayList<ShapeData> data = new ArrayList<>();
        if (serviceDataList != null && !serviceDataList.isEmpty() && width != 0 && height != 0) {
            for (WordBoxRectServiceData serviceData : serviceDataList) {
                if (serviceData.quad != null && serviceData.quad.size() == 4) {
                    PointF[] points = new PointF[4];
                    for (int i = 0; i < 4; i++) {
                        List<Float> quad = serviceData.quad.get(i);
                        if (quad.size() != 2) {
                            break;
                        }
                        Float pixelX = quad.get(0);
                        Float pixelY = quad.get(1);
                        if (pixelX == null || pixelY == null) {
                            break;
                        } else {
                            points[i] = new PointF(pixelX.floatValue() * 1.0f / width, pixelY.floatValue() * 1.0f / height);
                        }
                    }
                    if (points[3] != null) {
                        data.add(new ShapeData(points, serviceData.getGlobal_index()));
                    }
                }
            }
        }
        return data;
    }

    /**
     * Places the text on the clipboard through the application context's clipboard service, then
     * shows a toast.
     */
    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) AppEnvironment.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UniversalResultPresenter_b6e8cf7f), Toast.LENGTH_SHORT);
    }

    /**
     * Shows an exporting message, then builds a one-page export whose page id 1 pairs the origin
     * image URL with the text item of fid 1, and saves it as a docx. The message is cleared on
     * error or when no file comes back; a non-empty path list is handed to ExportResultTask
     * through ThreadManager.
     */
    private void exportToWord(String text) {
        viewModel.getResultText().setData(ResourceUtil.getString(R.string.sk_exporting___));
        final ArrayList pages = new ArrayList<>();
        final ArrayList<ExportItem> exportItems = new ArrayList<>();
        ShareExportData.ExportPageItem item = new ShareExportData.ExportPageItem();
        item.text = text;
        item.fid = "1";
        exportItems.add(item);
        pages.add(new Pair("1", viewModel.getOriginUrl()));
        ShareExportData shareData = new ShareExportData(pages, exportItems);
        ExportCallback exportCallback = new ExportCallback() {

            @Override
            public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int i, String s, int i1) {

            }

            @Override
            public void onExportResult(IExportManager.ExportResultType exportResultType, Object o) {

            }

            @Override
            public void onFilesReady(final String[] paths, final ExportCallback.ExportParams params) {
                if (paths == null || paths.length <= 0) {
                    viewModel.getResultText().postData(null);
                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.UniversalResultPresenter_f5299357), Toast.LENGTH_LONG);
                } else {
                    ThreadManager.postTask(2, new ExportResultTask(this, paths));
                }
            }

            @Override
            public void onUploadStatus(FileUploadRecord fileUploadRecord, int i, String s) {

            }

            @Override
            public void onExportCancelled() {

            }

            @Override
            public void onError(int i, String s) {
                viewModel.getResultText().postData(null);
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.UniversalResultPresenter_2e442bee), Toast.LENGTH_LONG);
            }

        };
        // The name is a fixed prefix, then the current formatted time, then .docx, made unique
        // within the share-export save directory.
        String parent = ShareExportSaveDir.getSaveDir();
        String documentName = SelfieExportUtil.getUniqueFileName(parent,
                String.format(Locale.CHINA, "%s.%s",
                        String.format(Locale.CHINA, "%s", "示例识别_文字提取_" + ExportNameHelper.formatCurrentTime()), "docx"));
        PaperLocalExportManager.exportTextToOfficeAndSave("universal",
                IExportManager.ExportResultType.WORD, shareData, 2, 1,
                documentName, "docx", exportCallback);
    }

    /**
     * Runs when the view model delivers a fetched bitmap: it shows a toast and starts recognition
     * using the same CMS choice as initImage, but passes true, false as the last two arguments,
     * where initImage passes its ownership flag and true.
     */
    public static void onImageReady(UniversalResultPresenter presenter, Bitmap bitmap) {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UniversalResultPresenter_a73ed3fb), Toast.LENGTH_SHORT);
        if (CmsUtil.getBoolean("cms_universal_enable_direct_connect", true)) {
            presenter.directModel.recognize(bitmap, true, false);
        } else {
            presenter.bitmapSubmitter.upload(bitmap, true, false);
        }
    }

    /**
     * Prefers the bitmap already held in resultParams' cache info and returns false, since
     * onDestroy releases that one. Otherwise it loads from the cached file and returns true,
     * meaning the caller owns the bitmap, as handleQrcodeResult assumes when it recycles.
     */
    private Pair<Bitmap, Boolean> loadPreviewBitmap() {
        CameraResultBuilder.QrResultBuilder builder = resultParams;
        CacheItem.BitmapCache cacheInfo = builder.getCacheInfo();
        boolean needRelease = false;
        Bitmap bitmap = null;
        if (cacheInfo != null) {
            bitmap = cacheInfo.getBitmap();
        }
        if (bitmap == null) {
            // The fallback load is capped by the 2000 limit passed to loadBitmapWithSize.
            bitmap = CameraBitmapUtils.loadBitmapWithSize(BrivaNixCacheUtil.extractUrl(builder.getCache()), 2000L, false);
            needRelease = true;
        }
        return new Pair<>(bitmap, needRelease);
    }

    /**
     * Uses the same 600000 ms cache wrapping as onToolSelected, sends the image straight to the
     * scan_document flow, then logs the click.
     */
    public static void submitScanDocument(UniversalResultPresenter presenter, ActionContract.ActionParams2 params) {
        CameraOpenAdapter.setSourceTag("common");
        ArrayList<CacheItem.FileCache> cacheItems = new ArrayList<>();
        CacheItem.FileCache cacheItem = new CacheItem.FileCache(10 * 60 * 1000L);
        cacheItem.setFilePath(presenter.imageId);
        CacheManager.getInstance().getCacher().put(cacheItem);
        cacheItems.add(cacheItem);
        CameraOpenAdapter.openCyleRio(cacheItems, "scan_document",
                PaperScanVModel.loadMaxImageCount(), false,
                null, null);
        ThreadManager.post(() -> trackScanClick(presenter));
    }

    /**
     * Reads imageId from the cached file, starts recognition on the preview bitmap, maps each crop
     * rect to the matrix that drives recognizeAll, and runs QR detection for photo sources. The
     * preview may be loaded twice: once for recognition and once for QR detection.
     */
    private void initImage() {
        CameraResultBuilder.QrResultBuilder builder = resultParams;
        imageId = PaintingsGroupView.getCacheContent(builder.getCache());
        Pair<Bitmap, Boolean> bitmapPair = loadPreviewBitmap();
        if (CmsUtil.getBoolean("cms_universal_enable_direct_connect", true)) {
            directModel.recognize(bitmapPair.first, bitmapPair.second, true);
        } else {
            bitmapSubmitter.upload(bitmapPair.first, bitmapPair.second, true);
        }
        viewModel.getCropRect().bindObserver(getWindowLifeCycleOwner2(),
                new Observer<RectF>() {
                    @Override
                    public void onChanged(RectF rectF) {
                        // Expands the crop rect into four corners clockwise from top-left:
                        // left,top; right,top; right,bottom; left,bottom.
                        float[] rect = new float[8];
                        rect[0] = rectF.left;
                        rect[1] = rectF.top;
                        rect[2] = rectF.right;
                        rect[3] = rectF.top;
                        rect[4] = rectF.right;
                        rect[5] = rectF.bottom;
                        rect[6] = rectF.left;
                        rect[7] = rectF.bottom;
                        viewModel.getMatrix().setData(rect);
                    }
                });
        // A missing source config defaults to photo, so QR detection runs unless another source is
        // set.
        if ("photo".equals(builder.getConfig(RenneToKeys.SOURCE, "photo"))) {
            Pair<Bitmap, Boolean> bitmapPair2 = loadPreviewBitmap();
            Bitmap bitmap = bitmapPair2.first;
            final boolean recycle = bitmapPair2.second;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            QrDetectorManager.detectQrCodeDetailed(bitmap, true,
                    v -> handleQrcodeResult(UniversalResultPresenter.this, recycle, bitmap, v));
        }
    }


    /**
     * Mirrors exportPlainWord: login first, then copy directly if copyFlag is set, or start the
     * copy purchase with the text handed to its receiver.
     */
    public static void onWordSelected(UniversalResultPresenter presenter, String text) {
        presenter.ensureLoggedIn(flag -> {
            if (presenter.copyFlag) {
                presenter.copyToClipboard(text);
            } else {
                presenter.scanWidget.startPurchase("word", "word_1",
                        "camera_shiwuword_normal", "word", true, null,
                        new SvipPayStateReceiver(presenter, text), new CopyingToastCallback(presenter));
            }
        });
    }

    /**
     * The callback runs at once if the user is logged in. Otherwise it runs only after a
     * successful login. A cancelled login never calls it back, and the listener is removed on login
     * or cancel.
     */
    private void ensureLoggedIn(ValueCallback2<Boolean> callback) {
        // Any login state other than UNLOGGED counts as logged in.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            callback.onReceiveValue(true);
        } else {
            ArrayList<Object> parameters = new ArrayList<>();
            parameters.add(false);
            parameters.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.LoginEntry.SCAN_EXPORT, AccountDefine.BindEntry.OTHERS));
            parameters.add("2");
            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_LOGIN_WINDOW, 0, 0, parameters);
            // A new listener is added on every call made while logged out, and each one removes
            // itself after a login or a cancel.
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onAccountStateChanged() {
                }

                @Override
                public void onInfoUpdated() {
                }

                @Override
                public void onLogin() {
                    callback.onReceiveValue(true);
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLoginCancel() {
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLogout() {
                }
            });
        }
    }
}
