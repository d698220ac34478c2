/*
 * Extends the word pipeline for online tables: each page gets an extra upload task, run by
 * uploadTaskManager. An upload chain skips work when the image already has a grade, and otherwise
 * uploads the image and stores the returned value as its grade. onReady opens a web page that
 * carries this task's sessionId. Each web window's JS callback id is recorded, and
 * notifyUploadState pushes upload progress to those windows as uploaded count over task count. A
 * static registry maps session ids to tasks so callers can find a task by id. clearAll empties all
 * state and registers the task again under a fresh id. The lists and the map are changed under the
 * instance lock.
 */
package word.table;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.CaptureItem;
import app.scan.crop.CropParams;
import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.ImageTaskCallback;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.brivanix.alinnkit.image.ExcelImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExcelTask extends WordTask implements ImageTaskCallback<OcrImageInfo> {

    /**
     * Current registry key; replaced by clearAll.
     */
    private String sessionId;

    /**
     * Static registry shared by every ExcelTask; an entry is removed only in clearAll, which
     * registers the same task again under its new id.
     */
    private final static HashMap<String, ExcelTask> sessions = new HashMap<>();

    /**
     * JS callback ids of the web windows opened by onReady; notifyUploadState sends to all of
     * them.
     */
    private final List<Integer> resultCallbackIds;

    /**
     * Images whose upload listener has fired at least once, each held once; its size is the
     * "uploaded" count sent in progress broadcasts.
     */
    private final List<OcrImageInfo> uploadedImages;

    /**
     * One upload task per image, in insertion order; the key count is the "total" in progress
     * broadcasts.
     */
    private final LinkedHashMap<OcrImageInfo, PaperNodeTask> imageTasks;

    /**
     * Runs the upload chains, at most six per channel, and keeps them grouped by image so
     * removePage can release them.
     */
    private final PaperTaskManager<OcrImageInfo> uploadTaskManager;

    /**
     * Sent to the web page as its "entry" query parameter.
     */
    private String entryTab = "camera_wordform_entrytab";
    /**
     * Copied into each new image's CropParams category by createInfo.
     */
    private String tabName = "default";

    public ExcelTask(String category) {
        super(category);
        ExcelLog.logInfo("excel", "create tab process");
        imageTasks = new LinkedHashMap<>();
        PaperTaskManager.Builder<OcrImageInfo> builder = new PaperTaskManager.Builder<>();
        builder.setChannelConcurrency(6);
        builder.setName("excel_upload");
        uploadTaskManager = builder.build();
        // The task registers itself at construction, so findSession can return it even before
        // onReady runs.
        sessionId = PaperNodeTask.generateTaskId();
        sessions.put(sessionId, this);
        uploadedImages = new ArrayList<>();
        resultCallbackIds = new ArrayList<>();
    }

    /**
     * Lists the registered ids with a trailing comma, such as "sessions[a1,b2,]"; with no sessions
     * it returns "sessions[]".
     */
    public static String describeSessions() {
        StringBuilder sb = new StringBuilder();
        sb.append("sessions[");
        for (String key : sessions.keySet()) {
            sb.append(key).append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns null for an unknown id or for an id dropped by clearAll.
     */
    public static ExcelTask findSession(String session) {
        return sessions.get(session);
    }

    static List getUploadedImages(ExcelTask t) {
        return t.uploadedImages;
    }

    public LinkedHashMap<OcrImageInfo, PaperNodeTask> getImageTasks() {
        return imageTasks;
    }

    /**
     * Returns one pair per requested id, in request order. A null or empty id, or an id with no
     * matching page, gives "not_found_source"; otherwise the image is marked not uploaded again
     * and a new "reUpload" task replaces its entry in imageTasks. For example, ids ["p1", ""] with
     * page p1 present give [(p1, success), ("", not_found_source)].
     */
    @NonNull
    public List<Pair<String, ImportResult>> reUploadImages(List<String> imageIds) {
        ArrayList<Pair<String, ImportResult>> result = new ArrayList<>();
        for (String imageId : imageIds) {
            OcrImageInfo found = null;
            if (!TextUtils.isEmpty(imageId)) {
                // Linear search of the page list by id, using the first match.
                for (OcrImageInfo info : this.getPageList()) {
                    if (TextUtils.equals(info.id, imageId)) {
                        found = info;
                        break;
                    }
                }
            }
            if (found == null) {
                result.add(new Pair(imageId, new ImportResult(false, "not_found_source")));
            } else {
                synchronized (this) {
                    // Dropping the image from the uploaded list lowers the progress count until
                    // the new task's listener adds it back.
                    uploadedImages.remove(found);
                }
                // The task is built outside the lock, so other threads can change the lists
                // between the two synchronized blocks.
                PaperNodeTask task = createUploadTask("reUpload", found);
                synchronized (this) {
                    imageTasks.put(found, task);
                }
                result.add(new Pair(imageId, new ImportResult(true, "success")));
            }
        }
        return result;
    }

    /**
     * Collects the values under the lock and broadcasts after releasing it. Nothing is sent when
     * no window has registered, or when the image is no longer in the page list (index -1, for
     * example after removePage). With 2 of 5 images uploaded, the window receives size 2 and total
     * 5, along with the image's page index.
     */
    public void notifyUploadState(OcrImageInfo info) {
        PaperNodeTask task;
        PaperNodeTask taskNode = this.findTask(info);
        int index = this.getPageList().indexOf(info);
        int size;
        int total;
        ArrayList<Integer> callbackIds;
        synchronized (this) {
            task = imageTasks.get(info);
            size = this.uploadedImages.size();
            total = this.imageTasks.keySet().size();
            // A copy is taken so the broadcast never iterates the live list while onReady's
            // callback adds ids on another thread.
            callbackIds = new ArrayList<>(resultCallbackIds);
        }
        if (!callbackIds.isEmpty() && index >= 0) {
            ExcelImageJsApi.broadcastImageStatus(callbackIds, sessionId, size, total, index, info, task, taskNode);
        }
    }

    /**
     * Called from the web window's shareConfig hook; the lock keeps the list consistent with the
     * copy made in notifyUploadState.
     */
    private synchronized void addResultCallbackId(Integer id) {
        resultCallbackIds.add(id);
    }

    public ExcelTask setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    /**
     * Builds a chain that starts from a SmartImageCache pointing at the image's cached file and
     * lets EmptyCheckSelector pick upload or no-op. The task is added to uploadTaskManager under
     * the image, and its listener records the image as uploaded and then broadcasts progress. The
     * caller stores the returned task in imageTasks.
     */
    public PaperNodeTask createUploadTask(String tag, OcrImageInfo info) {
        ExcelLog.logInfo("excel", "upload origin image " + info.id);
        String path = CacheItem.resolvePath(info.getSubjectName());
        CacheItem.SmartImageCache input = new CacheItem.SmartImageCache();
        input.setPath(path);
        PaperNodeTask paperTask = new PaperNodeTask(ProcessChainBuilder.fromValue(input, OcrImageInfo.class)
                .thenChainFactory(new EmptyCheckSelector(this)));
        paperTask.withBizName("table");
        paperTask.withTag(tag);
        this.uploadTaskManager.addTask(info, paperTask);
        paperTask.addListener(new ProcessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                synchronized (ExcelTask.this) {
                    // A finished and a cancelled upload both count as uploaded, each image once.
                    List uploaded = ExcelTask.getUploadedImages(ExcelTask.this);
                    if (!uploaded.contains(info)) {
                        uploaded.add(info);
                    }
                }
                ExcelLog.logInfo("excel", "upload origin image finish " + info.id + " url " + info.getGrade());
                notifyUploadState(info);
            }

            @Override
            public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
                synchronized (ExcelTask.this) {
                    List uploaded = ExcelTask.getUploadedImages(ExcelTask.this);
                    if (!uploaded.contains(info)) {
                        uploaded.add(info);
                    }
                }
                ExcelLog.logInfo("excel", "upload origin image cancel " + info.id);
                notifyUploadState(info);
            }

            @Override
            public void onNodeCancel(IProcessNode node) {
            }

            @Override
            public void onNodeMessage(int what, IProcessNode node, Object input) {
            }
        });
        return paperTask;
    }

    @Override
    public void onReady() {
        WebWindowParams param = new WebWindowParams();
        String entry = this.entryTab;
        // The CMS value overrides this built-in page address.
        String config = CMSService.getInstance().getParamConfig("camera_online_table_page_url", "https://page.webtools.example/blm/word-378/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401&webCompass=true#/?tab=2&without_tab=1&tableTabType=2");
        // In the publish environment the host gets the "pre-page" prefix, unless the address
        // already uses it.
        if (CameraDevSettings.isPubEnv()) {
            if (!config.contains("//pre-page.webtools.example/")) {
                config = config.replace("https://page.webtools.example", "https://pre-page.webtools.example");
            }
        }
        config = URLUtil.appendQueryParam(config, "qk_tool_stat", "true", true);
        config = URLUtil.appendQueryParam(config, "qk_tool_id", "scan_tiqubiaoge", true);
        config = URLUtil.appendQueryParam(config, "entry", entry, true);
        config = URLUtil.appendQueryParam(config, "source", "table", true);
        config = URLUtil.appendQueryParam(config, "onlineExcel", "1", true);
        // Passes the task's registry key to the page.
        config = URLUtil.appendQueryParam(config, "sessionId", sessionId, true);
        String url = config;
        param.channel = url;
        // Each web window that opens reports its JS callback id here, which makes it a receiver
        // for notifyUploadState.
        param.shareConfig = webViewWrapper -> addResultCallbackId(webViewWrapper.getJsCallBackId());
        param.sourceUrl = "camera";
        ExcelLog.logInfo("excel", "open result window " + url);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, param);
    }

    /**
     * The whole reset runs under the instance lock. The old id is unregistered and the task is
     * registered again under a fresh id, so findSession returns null for the old id from then on.
     */
    @Override
    public synchronized void clearAll() {
        super.clearAll();
        this.resultCallbackIds.clear();
        this.uploadedImages.clear();
        this.imageTasks.clear();
        this.uploadTaskManager.clearAll();
        String oldSession = this.sessionId;
        sessions.remove(oldSession);
        ExcelLog.logInfo("excel", "clear all data and unregister " + this.sessionId);
        sessionId = PaperNodeTask.generateTaskId();
        ExcelLog.logInfo("excel", "create and register new session " + this.sessionId);
        sessions.put(sessionId, this);
    }

    @Override
    protected void onTaskCreated(PaperNodeTask task, OcrImageInfo info) {
        info = (OcrImageInfo) info;
        PaperNodeTask upTask = createUploadTask("prepare_upload", (OcrImageInfo) info);
        synchronized (this) {
            imageTasks.put((OcrImageInfo) info, upTask);
        }
    }

    @Override
    public void removePage(OcrImageInfo imageInfo) {
        imageInfo = (OcrImageInfo) imageInfo;
        super.removePage(imageInfo);
        if (imageInfo != null) {
            ExcelLog.logInfo("excel", "remove origin image  " + imageInfo.id);
            // These removals use the same lock as the other changes to these lists.
            synchronized (this) {
                uploadedImages.remove(imageInfo);
                imageTasks.remove(imageInfo);
            }
            this.uploadTaskManager.releaseTasksFor((OcrImageInfo) imageInfo);
        }
    }

    @Override
    protected OcrImageInfo createInfo(CaptureItem param) {
        OcrImageInfo info = super.createInfo(param);
        CropParams status = new CropParams();
        status.setTaskKey(this.tag);
        status.setCategory(tabName);
        status.setScene("default");
        status.setPageType(param.getSourcePath());
        info.status = status;
        return info;
    }

    /**
     * Ends an upload chain: its string input, the result of PicUploadNode, becomes the image's
     * grade, and it reports success with no output.
     */
    public static class UpUrlNode extends IProcessNode<String, Void, OcrImageInfo> {

        public UpUrlNode() {
            super("up_url");
        }

        @Override
        protected void processInner(@NonNull NodeContext nodeContext, String input, @NonNull ResultCallback callback) {
            OcrImageInfo imageInfo = (OcrImageInfo) nodeContext.global;
            imageInfo.setGrade(input);
            callback.onResult(true, nodeContext, null);
        }
    }

    /**
     * Per-id result of reUploadImages: success plus "success" or "not_found_source".
     */
    public static class ImportResult {
        public boolean success;
        public String message;

        public ImportResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

}
