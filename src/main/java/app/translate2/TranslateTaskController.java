/*
 * Schedules translation pipelines for captured pages on top of BaseImageTaskManager. Pages added
 * through the base get a chain of compress, translate with the current language pair, upload and
 * result. createTask builds a separate re-translation chain that starts from the cached image and
 * runs on its own single-concurrency manager. taskCache holds tasks from createTask, and
 * nodeTaskCache holds tasks stored with putNodeTask. release clears the base's tasks and pages as
 * well as both maps.
 */
package app.translate2;

import android.util.Pair;

import app.camera.request.FilterUploadNode2;
import app.capture.CaptureItem;
import app.util5.StringUtils2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import study.translate.process.ImageCacheGetNode;
import study.translate.process.TransParamNode;
import study.translate.process.TransResultNode;

public class TranslateTaskController extends BaseImageTaskManager {

    // 单并发的任务调度器，供 createTask 使用，首次需要时创建
    private PaperTaskManager taskManager2;

    /**
     * The defaults are en to zh. buildProcessChain reads these fields each time it runs, so
     * setLanguages changes only chains built after the call.
     */
    private String sourceLang = "en";
    private String targetLang = "zh";

    /**
     * Filled only by createTask; read by getTask and getCacheTask.
     */
    private Map<ImageItem2, PaperNodeTask> taskCache = new HashMap<>();
    /**
     * Filled only through putNodeTask or putTask; read by getOrCreateNodeTask.
     */
    private Map<ImageItem2, PaperNodeTask> nodeTaskCache = new HashMap<>();

    public TranslateTaskController(String tag) {
        super(tag);
    }

    public void setLanguages(String source, String target) {
        this.sourceLang = source;
        this.targetLang = target;
    }

    /**
     * A page's translation arrived: its result is already on the page (TransResultNode), and the
     * languages selected at that time become the pair later chains are built with. GUESS.
     */
    public void updateTranslation(ImageItem2 page, String sourceLang, String targetLang) {
        setLanguages(sourceLang, targetLang);
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public void putNodeTask(ImageItem2 item, PaperNodeTask task) {
        nodeTaskCache.put(item, task);
    }

    public void removeTask(ImageItem2 item) {
        // A null item is ignored rather than passed to the maps.
        if (item == null) {
            return;
        }
        taskCache.remove(item);
        nodeTaskCache.remove(item);
    }

    /**
     * Chain order: compress in long-strip mode, then translate with the current language pair,
     * then upload, then the result node (TransResultNode) carrying the current paused flag.
     */
    protected ProcessChainBuilder<?, Void, ImageItem2> buildProcessChain(ImageItem2 imageItem) {
        // The chain starts from the item's own value, with ProcessNodeFactory attached before any
        // node is appended.
        ProcessChainBuilder chain = ProcessChainBuilder
                .fromValue(imageItem, ImageItem2.class).thenChainFactory(new ProcessNodeFactory());
        PicCompressProcessNode compressNode = new PicCompressProcessNode<>();
        compressNode.enableLongStripMode();
        chain = chain.then(compressNode)
                .then(new TransParamNode(sourceLang, targetLang))
                .then(new FilterUploadNode2<>());
        TransResultNode conditionResult = new TransResultNode();
        // The base's paused value at build time is handed to the result node.
        conditionResult.setPaused(paused);
        return chain.then(conditionResult);
    }

    public void resetAll() {
        // The base's task manager and state are cleared first. Then each page loses its task and
        // cache, so none keeps a reference to a cleared task. taskCache is left as is; release
        // clears it through clearTasks.
        taskManager.clearAll();
        clearAll();

        // The unchecked cast relies on every page being an ImageItem2, which createInfo produces.
        for (ImageItem2 imageItem2 : (List<ImageItem2>) getPageList()) {
            imageItem2.task = null;
            imageItem2.cache.clear();
        }
        nodeTaskCache.clear();
    }

    @Override
    protected BaseImageInfo createInfo(CaptureItem captureItem) {
        ImageItem2 imageItem2 = new ImageItem2();
        imageItem2.id = captureItem.getTaskId();
        imageItem2.outputPath = captureItem.getOutputPath();
        imageItem2.sourceFrom = captureItem.getSourcePath();
        // A cache key is built only when the capture has no output path; otherwise cacheKey stays
        // at its default.
        if (StringUtils2.isBlank(captureItem.getOutputPath())) {
            imageItem2.cacheKey = TranslateTaskController.buildCacheKey(captureItem, false);
        }
        return imageItem2;
    }

    @Override
    protected ProcessChainBuilder createProcessNode(BaseImageInfo info) {
        // The cast holds because createInfo builds every info as an ImageItem2.
        return buildProcessChain((ImageItem2) info);
    }

    public PaperNodeTask getTask(ImageItem2 item) {
        return taskCache.get(item);
    }

    /** The page's pipeline task (the base's {@link #findTask}); null when the page has none. */
    public PaperNodeTask getNodeTask(ImageItem2 item) {
        return findTask(item);
    }

    public PaperNodeTask getOrCreateNodeTask(ImageItem2 item) {
        // A task already in nodeTaskCache is returned as is. Otherwise the standard chain is built
        // and tagged, scheduled on the base's taskManager, and the item is added to the base's
        // pair and page lists.
        PaperNodeTask task = nodeTaskCache.get(item);
        if (task != null) {
            return task;
        }
        ProcessChainBuilder<?, Void, ImageItem2> chain = buildProcessChain(item);
        task = new PaperNodeTask(chain);
        task.withBizName("new_ocrtranslate");
        task.withTag("reTrans");
        taskManager.addTask(item, task);
        getTaskPairs().add(new Pair<>(item, task));
        getPageList().add(item);
        return task;
    }

    /** The pages' image items (the base's page list). */
    public java.util.ArrayList<ImageItem2> getImageItems() {
        return getImageList();
    }

    /** Adds a captured page and queues its pipeline task (the base's addPage). */
    public ImageItem2 addCapture(CaptureItem capture) {
        return (ImageItem2) addPage(capture);
    }

    /** The same as putNodeTask. */
    public void putTask(ImageItem2 item, PaperNodeTask task) {
        putNodeTask(item, task);
    }

    /** The page's cached re-translation task (getTask). */
    public PaperNodeTask getCacheTask(ImageItem2 item) {
        return getTask(item);
    }

    /** Drops the page's cached tasks so the next request builds new ones (removeTask). GUESS. */
    public void resetItem(ImageItem2 item) {
        removeTask(item);
    }

    /** On leaving the result page: clears every scheduled task, page and cache. GUESS. */
    public void release() {
        resetAll();
        clearTasks();
    }

    public void clearTasks() {
        taskCache.clear();
        nodeTaskCache.clear();
    }

    public PaperNodeTask createTask(ImageItem2 imageInfo, String source, String trans) {
        // A cached task is returned, so repeated calls for the same item schedule only once.
        PaperNodeTask task = taskCache.get(imageInfo);
        if (task != null) {
            return task;
        }

        // This chain starts from ImageCacheGetNode rather than the item value and has no compress
        // step. Both the translate node and the result node are flagged as re-translation.
        ProcessChainBuilder chainBuilder = ProcessChainBuilder.fromNode(new ImageCacheGetNode());
        TransParamNode translateNode = new TransParamNode(source, trans);
        translateNode.setReTranslate(true);
        chainBuilder = chainBuilder.then(translateNode)
                .then(new FilterUploadNode2<>());
        TransResultNode conditionResult = new TransResultNode();
        conditionResult.setReTranslate(true);
        chainBuilder = chainBuilder.then(conditionResult);

        task = new PaperNodeTask(chainBuilder);
        task.withBizName("new_ocrtranslate");
        task.withTag("reTrans");

        // Created on the first createTask call with a concurrency of 1, so re-translation tasks
        // run one at a time, apart from the base's taskManager.
        if (taskManager2 == null) {
            PaperTaskManager.Builder2 builder2 = new PaperTaskManager.Builder2();
            builder2.setMaxConcurrency(1);
            taskManager2 = builder2.build();
        }
        taskManager2.addTask(imageInfo, task);
        // The task is cached only after it has been scheduled, so the map holds only tasks that
        // were added to taskManager2.
        taskCache.put(imageInfo, task);
        return task;
    }
}
