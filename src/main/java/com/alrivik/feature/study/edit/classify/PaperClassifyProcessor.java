/*
 * Classifies each page whose session has its banner enabled by running a chain of process nodes,
 * then turns the result into a classify banner. The main chain builds the request, uploads it,
 * parses the response into a ClassifyResultData and, for QR results, checks locally.
 * applyClassifyResult stores the classification on the page and posts a ClassifyBannerData. For
 * study pages it also queues a second chain that fills in the exam subject. Acting on a shown
 * banner is handed to PaperClassifier through classify.
 */
package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.EditTypeUtil;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperClassifyWrapper;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.detect.CacheCoverageAltNode;
import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import qrcode.jsapi.QrDetectorManager;
import app.remover.RemoverResultRepository;
import app.contour.AbstractPaperNodeScheduler;
import app.camera.request.FilterUploadNode2;

import java.util.Collection;

import org.json.JSONObject;

import app.capture.PaperInfo;

import classification.AppWidgetRegistry;
import classification.ClassifyCallback;
import classification.ClassifyResultData;
import classification.HomePageView;
import classification.TaskLogListener;

public class PaperClassifyProcessor extends AbstractPaperNodeScheduler {

    private final PaperClassifier delegate;

    public PaperClassifyProcessor(CyleRioContext editContext, CyleRioViewModel viewModel) {
        super(editContext, null);
        delegate = new PaperClassifier(editContext, viewModel);
        enabled = editContext.isEnabledForContext();
        // enabled first follows the edit context alone. The posted task later also requires
        // "cd_paper_edit_enable_table_detect" to be "1" (its default), so until it runs that
        // parameter has no effect.
        ThreadManager.post(() -> {
            // 使用表格检测开关控制
            enabled = TextUtils.equals("1", CMSService.getInstance().getParamConfig("cd_paper_edit_enable_table_detect", "1")) && editContext.isEnabledForContext();
        });
    }

    @Override
    protected boolean canProcess() {
        return enabled;
    }

    @Override
    protected boolean shouldProcess(@NonNull PagePreviewViewModel<PaperPageModel> session) {
        return session.isBannerEnabled();
    }

    @Override
    @NonNull
    protected PaperNodeTask createTask(@NonNull PagePreviewViewModel<PaperPageModel> session) {
        PaperPageModel model = session.getPageModel();
        CyleRioResultWrapper result = new CyleRioResultWrapper(model);

        // Node order matters because each node casts its input to the previous node's output.
        // ContourClassifyNode needs a String, ClassifyParseNode a PaperInfo, and LocalQrCheckNode
        // a ClassifyResultData. Cache output is enabled on the last node.
        PaperNodeTask task = new PaperNodeTask(ProcessChainBuilder.fromNode(new CacheCoverageAltNode())
                .then(new ContourClassifyNode(this, "c_req_param"))
                .then(new FilterUploadNode2<>())
                .then(new ClassifyParseNode())
                .then(new LocalQrCheckNode().setEnableCacheOutput(true)));
        // The tag "classify" separates this chain from the "subject_classify" one; both take their
        // biz name from the normalised tab id.
        task.withBizName(EditTypeUtil.normalizeType(editContext.getTabId()));
        task.withTag("classify");
        task.withInput(result);
        task.addListener(new ClassifyCallback(this, model, session, result));
        return task;
    }

    public static class ClassifyOutcome {
        public boolean success;

        public ClassifyOutcome(boolean success) {
            this.success = success;
        }
    }

    @NonNull
    public ClassifyOutcome classify(@Nullable ClassifyBannerData classifyBanner, @Nullable PagePreviewViewModel<PaperPageModel> session, int pageIndex, CyleRioWindowManager windowManager) {
        if (classifyBanner == null || session == null) {
            return new ClassifyOutcome(false);
        }
        ClassifyResultData classifyResult = classifyBanner.getClassifyResult();
        return delegate.classify(classifyResult, session, pageIndex, windowManager);
    }

    /**
     * Resets the page to UNKNOWN first, so a failed, invalid or missing result leaves no stale
     * value. A valid FORM result sets FORM and posts a FORM banner. A valid STUDY result also
     * starts the subject chain. A valid value with no config sets the classification but posts
     * nothing.
     */
    public static void applyClassifyResult(PaperClassifyProcessor scheduler, PaperPageModel model, PagePreviewViewModel<PaperPageModel> session, CyleRioResultWrapper result, boolean isAlt, IProcessNode node) {
        PaperClassifyWrapper pageOrigin = new PaperClassifyWrapper(model);
        pageOrigin.setClassify(PaperClassify.UNKNOWN);
        if (null != node) {
            // consume takes the node's output; anything other than a ClassifyResultData, null
            // included, keeps UNKNOWN.
            Object classifyResultData = node.consume();
            if (classifyResultData instanceof ClassifyResultData) {
                ClassifyResultData classifyResult = (ClassifyResultData) classifyResultData;
                if (classifyResult.isValid()) {
                    pageOrigin.setClassify(classifyResult.getClassify());
                    PaperClassifyConfigProvider.ClassifyConfig config = PaperClassifyConfigProvider.findByClassify(classifyResult.getClassify());
                    if (null != config) {
                        ClassifyBannerData bannerData = new ClassifyBannerData(config, classifyResult);
                        bannerData.setActionText(config.getTipText());
                        session.getClassifyLiveData().postValue(bannerData);
                        if (classifyResult.getClassify() == PaperClassify.STUDY) {
                            scheduler.startSubjectClassify(model, result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues a second chain for the same page: request build, upload, then SubjectResultNode
     * writing the exam subject into the result's text editor. TaskLogListener is its only
     * listener.
     */
    private void startSubjectClassify(PaperPageModel model, HomePageView result) {
        PaperNodeTask task = new PaperNodeTask(ProcessChainBuilder.fromNode(new CacheCoverageAltNode())
                .then(new ExamSubjectRequestNode(this, "c_subject_param"))
                .then(new FilterUploadNode2<>())
                .then(new SubjectResultNode(this, "")));
        task.withBizName(EditTypeUtil.normalizeType(editContext.getTabId()));
        task.withTag("subject_classify");
        task.withInput(result);
        task.addListener(new TaskLogListener());
        taskManager.addTask(model, task);
    }

    /**
     * Turns the response's extra JSON into a ClassifyResultData. It always reports success,
     * falling back to UNKNOWN when the JSON is missing or no label matches.
     */
    private static class ClassifyParseNode extends IProcessNode {

        public ClassifyParseNode() {
            super("pares");
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
            PaperInfo paperInfo = (PaperInfo) input;
            JSONObject jsonObject = paperInfo.getExtraJson();
            ClassifyResultData result = new ClassifyResultData();
            PaperClassify classify = PaperClassify.UNKNOWN;
            if (jsonObject != null) {
                String name = null;
                // The a3_double_column flag wins over every other field; optBoolean gives false
                // when the key is missing.
                if (jsonObject.optBoolean("a3_double_column")) {
                    // 先选a3
                    context.statInfo.putStat(getNodeName(), "result", "a3");
                    classify = PaperClassify.DOUBLE_PAGE_A3;
                    PaperClassifyConfigProvider.ClassifyConfig config = PaperClassifyConfigProvider.findByClassify(classify);
                    if (config != null) {
                        name = config.getLabel();
                    }
                } else {
                    // Otherwise the name starts as image_cls and is replaced by "search_question"
                    // when exam_cls equals it. For example, image_cls "nature" with exam_cls
                    // "search_question" resolves to STUDY, and image_cls "form" alone resolves to
                    // FORM.
                    name = jsonObject.optString("image_cls");
                    context.statInfo.putStat(getNodeName(), "result", name);
                    if (PaperClassifyConfigProvider.ClassifyType.SEARCH_QUESTION.equals(jsonObject.optString("exam_cls"))) {
                        name = PaperClassifyConfigProvider.ClassifyType.SEARCH_QUESTION;
                    }
                    if (!TextUtils.isEmpty(name)) {
                        Collection<PaperClassifyConfigProvider.ClassifyConfig> classifyConfigs = PaperClassifyConfigProvider.getAllConfigs();
                        // The first config whose label equals the name wins; configs without a
                        // label, such as HD-replace, are skipped.
                        for (PaperClassifyConfigProvider.ClassifyConfig classifyConfig : classifyConfigs) {
                            if (TextUtils.isEmpty(classifyConfig.getLabel())) {
                                continue;
                            }
                            if (TextUtils.equals(name, classifyConfig.getLabel())) {
                                classify = classifyConfig.getClassify();
                                break;
                            }
                        }
                    }
                }
                // The resolved name, possibly null or empty, goes to setErrorMessage whenever the
                // JSON exists.
                setErrorMessage(name);
            }
            result.setClassify(classify);
            callback.onResult(true, context, result);
        }
    }

    /**
     * Passes non-QR results through with success. For QR results it decodes the page's result
     * image and hands classify, callback and context to AppWidgetRegistry, whose call must then
     * finish the node.
     */
    private static class LocalQrCheckNode extends IProcessNode {

        public LocalQrCheckNode() {
            super("local_check");
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
            ClassifyResultData classify = (ClassifyResultData) input;
            // 如果识别为二维码，额外用源图本地检测二维码
            if (null != classify && classify.getClassify() == PaperClassify.QRCODE) {
                try {
                    // Prefers the back page when it has a result image; otherwise, or when it is
                    // null, the main page is used.
                    RemoverResultRepository.RemoverResult result = ((HomePageView) context.global).getBackPage();
                    String path = CacheItem.resolvePath(((result == null || !result.hasResultImage()) ? ((HomePageView) context.global).getMainPage() : result).getResultImage());
                    if (FileUtils3.exists(path)) {
                        QrDetectorManager.detectQrCode(ImageCompressor2.decodeFileDefault(path, 1000L, null), true, new AppWidgetRegistry(classify, callback, context));
                    } else {
                        // A missing file or any exception fails the node but still passes the
                        // unchanged classify result along.
                        callback.onResult(false, context, classify);
                    }
                } catch (Exception e) {
                    callback.onResult(false, context, classify);
                }
            } else {
                callback.onResult(true, context, classify);
            }
        }
    }
}
