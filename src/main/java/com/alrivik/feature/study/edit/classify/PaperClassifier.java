/*
 * Acts on the classification of a single page image. classify finds the config matching the
 * result's classify value and passes a ClassifyParams bundle of edit context, view model, page
 * index, session and window manager to that config's handler. The static helpers start table
 * extraction or open follow-up screens by dispatching messages through EventDispatcher. Each
 * helper returns a ClassifyOutcome except extractTable, which reports progress through a callback.
 */
package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.capture.ScanSource;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor.ClassifyOutcome;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider.ClassifyConfig;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider.ClassifyParams;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import lormenix.CameraTabConfig;

import renneto.RenneToKeys;

import word.table.ExcelTask;
import word.table.OnlineTableSwitch;

import message.EventDispatcher;
import message.MessageIds;

import classification.ClassifyResultData;
import classifier.TableResultCallback;

import java.util.HashMap;
import java.util.UUID;

// 对单页图片进行分类 并处理分类结果
public class PaperClassifier {
    @NonNull
    private final CyleRioContext editContext;
    @NonNull
    private final CyleRioViewModel viewModel;

    public PaperClassifier(@NonNull CyleRioContext cyleRioContext, @NonNull CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
        this.editContext = cyleRioContext;
    }

    /**
     * 识别图片中的表格，进度提示通过回调返回
     */
    public static void extractTable(String sessionId, String sourceId, String imageCacheId, String imagePath, String resultRawPath, ValueCallback<String> tableResultCallback) {
        // With the online table switch on, the page becomes a single-page ExcelTask writing to
        // resultRawPath. The method then returns without using sessionId, sourceId, imageCacheId
        // or the callback.
        if (OnlineTableSwitch.isEnabled()) {
            ExcelTask excelTask = new ExcelTask("table");
            excelTask.setTabName("default");
            String finalImagePath = CacheItem.resolvePath(imagePath);
            CaptureItem item = new CaptureItem("edit");
            item.setFileImage(new ScanSource(finalImagePath));
            item.setOutputPath(resultRawPath);
            excelTask.addPage(item);
            excelTask.onReady();
            return;
        }
        DocOcrController mDocOcrController = new DocOcrController();
        // Session and source ids reach the recognizer as extra parameters.
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("session_id", sessionId);
        extraMap.put("source_id", sourceId);
        // Corner pairs (0,0), (1,0), (1,1), (0,1) in normalized units; the same array fills both
        // vertex arguments below.
        float[] vertexes = new float[]{
                0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f
        };
        //整张图片的四个顶点
        if (!TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(resultRawPath)) {
            // When both paths are empty nothing runs, not even this progress text.
            if (tableResultCallback != null) {
                tableResultCallback.onReceiveValue("正在提取表格");
            }
            // A fresh UUID per call ties the helper reset to this recognition request.
            String requestId = UUID.randomUUID().toString();
            //重置 开始接受结果的事件
            WebResultJsEventHelper helper = (WebResultJsEventHelper) mDocOcrController.getHelper();
            helper.reset(requestId);
            // The caller's callback, possibly null, is wrapped in TableResultCallback to receive
            // the table result.
            mDocOcrController.recognizeWithSessionId(requestId, 1, 0, 0,
                    imagePath, resultRawPath, false, vertexes, vertexes,
                    new TableResultCallback(tableResultCallback), extraMap, imageCacheId, false, null, null, null, 0, "table", "camera_word_entryscan");
        }
    }

    /**
     * 用于处理分类结果的静态方法
     *
     * @return 处理分类结果成功（比如进入结果页）返回true
     */
    public static ClassifyOutcome openResultPage(String resultRawPath, String ocrText, String imageCacheId) {
        // The cache entry is found by resultRawPath; failure is reported only when there is
        // neither an entry nor OCR text.
        CacheItem item = CacheManager.getInstance().getCacher().get(resultRawPath);
        if (item == null && TextUtils.isEmpty(ocrText)) {
            return new ClassifyOutcome(false);
        }
        CameraResultBuilder.QrResultBuilder builder = new CameraResultBuilder.QrResultBuilder();
        builder.cache(item);
        builder.subTabId(NorsaNixID.UNIVERSAL);
        builder.setConfig(StudyCameraWindowConfig.QC_MODE, "normal");
        builder.setConfig(RenneToKeys.SCENE_KEY, "photo");
        builder.setConfig(RenneToKeys.SHOW_TIPS_KEY, true);
        builder.setConfig(RenneToKeys.STYLE_KEY, "default");
        builder.setConfig(RenneToKeys.SESSION_KEY, imageCacheId);
        builder.setConfig(RenneToKeys.AUTO_SAVE_KEY, true);
        // Text is used only without a cache entry: no entry and ocrText "abc" opens the page with
        // "abc", while an existing entry takes precedence over any text.
        if (item == null) {
            builder.setText(ocrText);
        }
        // The true outcome reflects that the message was dispatched; the page is opened by
        // whatever handles OPEN_RESULT_PAGE.
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_RESULT_PAGE, 0, 0, builder);
        return new ClassifyOutcome(true);
    }

    /**
     * Opens the camera with the full tab list and the license-photo tab preselected, tagged with
     * the given session id and the edit scene. The flags keep any existing window and reuse the
     * camera window, and the outcome is always true.
     */
    public static ClassifyOutcome openLicensePhotoWindow(String id) {
        CameraTabManager2.Builder2 tabs = new CameraTabManager2.Builder2();
        tabs.setTabs(CameraTabConfig.getTabList());
        StudyCameraWindowConfig.Builder2 configBuilder = new StudyCameraWindowConfig.Builder2();
        configBuilder.setTabConfig(tabs.build());
        configBuilder.putValue(RenneToKeys.SESSION_KEY, id);
        configBuilder.putValue(StudyCameraWindowConfig.QC_MODE, "normal");
        configBuilder.putValue(RenneToKeys.SCENE_KEY, "edit");
        configBuilder.putValue(RenneToKeys.LICENSE_TAB_KEY, new Pair<>(NorsaNixID.LICENSE_PHOTO.getTab(), NorsaNixID.LICENSE_PHOTO.getSubTab()));
        StudyWindowFlags.Builder2 flags = new StudyWindowFlags.Builder2();
        flags.put(StudyWindowFlags.REPLACE_EXIST_WINDOW, false);
        flags.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, true);
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_LICENSE_PHOTO, 0, 0, new StudyWindowController.OpenCameraParams(configBuilder.build(), flags.build()));
        return new ClassifyOutcome(true);
    }

    @NonNull
    public ClassifyOutcome classify(ClassifyResultData resultData, PagePreviewViewModel<PaperPageModel> session, int pageIndex, CyleRioWindowManager windowManager) {
        // A null result or an unmatched classify value gives a false outcome; otherwise the
        // handler's outcome is returned as is.
        if (resultData == null) {
            return new ClassifyOutcome(false);
        }
        // 找到对应的处理器
        ClassifyConfig config = PaperClassifyConfigProvider.findByClassify(resultData.getClassify());
        if (config == null) {
            return new ClassifyOutcome(false);
        }
        // 交给对应的处理器执行操作
        ClassifyParams params = new ClassifyParams();
        params.editContext = editContext;
        params.viewModel = viewModel;
        params.pageIndex = pageIndex;
        params.result = resultData;
        params.session = session;
        params.windowManager = windowManager;
        return config.getHandler().handle(params);
    }
}
