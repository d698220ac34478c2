/*
 * Drives the preview screen for a generated video, and its save to the gallery. The constructor
 * reads the first result video's URLs, ids and template data from the request into two parameter
 * maps, and starts a metadata preload. Playback goes through the bound player, whose listener
 * callbacks come back here and become PlayerState values and timing reports. bindPlayer must run
 * before any method that touches player. Saving downloads materialUrl, then on a background thread
 * either writes the file to the gallery or builds a live photo from its first frame. Two boolean
 * LiveData fields carry the loading state of each save kind.
 */
package com.alrivik.feature.aivideo.player;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback5.TaskCallback;

import com.bririlin.kmp_ai_studio.http.data.SpaceItem;
import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra;
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams;
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultVideo;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel;
import com.alrivik.feature.videotemplate.player.VideoFrameExtractor;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.download3.ApplicationContextHolder;

import java.io.File;
import java.util.HashMap;

import kotlinx.coroutines.Deferred;

import livephoto.loader.LivePhotoLoader;

import org.json.JSONObject;
import org.libpag.PAGGallerySaver;

import app.params.ParamSource;
import app.params.VideoPublisher;

import app.mellazo.stats.AiVideoPlayerStats;
import app.mellazo.stats.AiVideoTracer;

import app.util5.StringUtils2;

import app.util5.Md5Utils;

/**
 * It is added to the player's listener list in bindPlayer, and getParams hands out reportParams as
 * its ParamSource data.
 */
public class AiVideoPreviewViewModel implements PlayerListener, ParamSource {

    /**
     * Picks which LiveData carries the save state and which branch runs once the download
     * succeeds.
     */
    enum SaveMode {
        VIDEO, LIVEPHOTO
    }

    private final SpaceItem request;
    private final String enterFrom;
    /**
     * Holds a loading flag rather than an outcome: it is true while a video save runs and false
     * once it ends, whether it succeeded or failed; livePhotoSaveResult works the same way for
     * live photos.
     */
    MutableLiveData<Boolean> videoSaveResult = new MutableLiveData<>();
    MutableLiveData<Boolean> livePhotoSaveResult = new MutableLiveData<>();
    MutableLiveData<PlayerState> playerState = new MutableLiveData<>();
    private boolean visible;
    private boolean paused;
    /**
     * These stay -1 until set: prepareStartTime in onPrepare, exportStartTime just before the
     * gallery write or frame extraction, and requestStartTime when a download starts.
     */
    private long prepareStartTime = -1;
    private long exportStartTime = -1;
    private long requestStartTime = -1;
    /**
     * Holds url and material_id and is passed to every AiVideoPlayerStats report, while
     * reportParams holds req_id, enter_from, create_way, template and result_type keys for
     * getParams.
     */
    private final HashMap<String, String> materialParams = new HashMap<>();
    private final HashMap<String, String> reportParams = new HashMap<>();

    AiVideoPreviewPlayer player;
    RenvaVanMaterialModel.DownloadTask2 saveMaterial;
    String materialUrl;
    String playUrl;
    private String requestId;
    private String materialId;
    private String templateId;
    private String templateName;
    private SaveMode saveMode = SaveMode.VIDEO;
    private AiVideoPreviewViewModelKt preloader;
    public boolean ready;
    private Deferred<String> preloadJob;

    public AiVideoPreviewViewModel(SpaceItem request, String enterFrom) {
        this.request = request;
        this.enterFrom = enterFrom;
        preloader = new AiVideoPreviewViewModelKt(request);
        // Without content, extra or at least one result video, the two maps stay empty and playUrl
        // and materialUrl stay null, so playPreview and startSave return at once.
        if (request.getContent() != null && request.getContent().getExtra() != null) {
            TextToImgExtra textToImgExtra = request.getContent().getExtra();
            if (textToImgExtra.getResultVideos() != null && !textToImgExtra.getResultVideos().isEmpty()) {
                requestId = textToImgExtra.getReqId();
                TextToImgResultVideo resultVideo = textToImgExtra.getResultVideos().get(0);
                materialId = resultVideo.getMaterialId();
                // Takes play_url first, then cdnUrl, then url, which is used even when empty; for
                // example, an empty play_url and a non-empty cdnUrl give the CDN address.
                playUrl = StringUtils2.isNotEmpty(resultVideo.getPlay_url()) ? resultVideo.getPlay_url()
                        : StringUtils2.isNotEmpty(resultVideo.getCdnUrl()) ? resultVideo.getCdnUrl()
                        : resultVideo.getUrl();
                // The download prefers download_url and falls back to whatever playUrl resolved
                // to.
                materialUrl = StringUtils2.isNotEmpty(resultVideo.getDownload_url())
                        ? resultVideo.getDownload_url() : playUrl;
                materialParams.put("url", playUrl);
                materialParams.put("material_id", materialId);
                if (!TextUtils.isEmpty(this.requestId)) {
                    reportParams.put("req_id", this.requestId);
                }
                reportParams.put("enter_from", enterFrom);

                // Any exception in the template lookup, such as a context that is not valid JSON,
                // is swallowed. The id and name already read from params are kept.
                try {
                    if (textToImgExtra.getParams() != null) {
                        TextToImgParams params = textToImgExtra.getParams();
                        templateId = params.getTemplateId();
                        templateName = params.getTemplateName();
                        // The context string is consulted only when params carry no template id.
                        if (TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(params.getContext())) {
                            String contextHtml = textToImgExtra.getParams().getContext();
                            // The flags overload of Html.fromHtml needs API 24, so older devices
                            // use the one-argument form; both turn escaped markup back into plain
                            // text before JSON parsing.
                            String context = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                    ? (contextHtml != null ? Html.fromHtml(contextHtml, 0).toString() : null)
                                    : (contextHtml != null ? Html.fromHtml(contextHtml).toString() : null);
                            if (!TextUtils.isEmpty(context)) {
                                JSONObject jsonObject = new JSONObject(context);
                                String id = jsonObject.optString("template_id");
                                String name = jsonObject.optString("template_name");
                                // optString can yield the text "null", so that value, like an
                                // empty one, leaves the field as it was.
                                if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                                    templateId = id;
                                }
                                if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
                                    templateName = name;
                                }
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
                // Defaults to panel_ai_generate and is overwritten with "template" only when a
                // template id was found.
                reportParams.put("create_way", "panel_ai_generate");
                if (!TextUtils.isEmpty(templateId)) {
                    reportParams.put("template_id", templateId);
                    reportParams.put("create_way", "template");
                }
                if (!TextUtils.isEmpty(templateName)) {
                    reportParams.put("template_title", templateName);
                }
                reportParams.put("result_type", "ai_video");
            }
        }
        // Runs even when no result video was found; release cancels the preloader's scope.
        preloadJob = preloader.preLoadImageMetadataAsync();
    }

    /**
     * postValue lets this be called from any thread; the target LiveData follows the current
     * saveMode, not a captured one.
     */
    private void notifySaveResult(boolean loading) {
        if (saveMode == SaveMode.VIDEO) {
            videoSaveResult.postValue(loading);
        } else if (saveMode == SaveMode.LIVEPHOTO) {
            livePhotoSaveResult.postValue(loading);
        }
    }

    /**
     * With no material URL nothing is posted, so the loading flag is left as it was.
     */
    private void startSave() {
        if (TextUtils.isEmpty(materialUrl)) {
            return;
        }
        // The extension is the text after the last dot of the whole URL and is appended with no
        // dot: ".../clip.mp4" gives the file name md5hex + "mp4".
        String[] parts = materialUrl.split("\\.");
        String ext = parts[parts.length - 1];
        // 以URL的MD5加后缀作为文件名
        String md5 = Md5Utils.stringMd5Hex(materialUrl);
        if (!TextUtils.isEmpty(ext)) {
            md5 += ext;
        }
        final SaveMode mode = saveMode;
        saveMaterial = new RenvaVanMaterialModel.DownloadTask2(md5, materialUrl,
                6, new RenvaVanMaterialModel.DownloadListener2() {

            @Override
            public void onProgress(RenvaVanMaterialModel.DownloadTask2 downloadTask, int progress) {
            }

            @Override
            public void onFail(RenvaVanMaterialModel.DownloadTask2 downloadTask) {
                (mode == SaveMode.VIDEO ? videoSaveResult : livePhotoSaveResult).postValue(false);
                ToastManager.getInstance().showToast("保存失败", Toast.LENGTH_SHORT);
                AiVideoPlayerStats.reportSaveFailure(request, enterFrom, downloadTask.errorMessage, materialParams);
                AiVideoTracer.INSTANCE.reportVideoSaveError(downloadTask.errorCode, downloadTask.errorMessage);
            }

            @Override
            public void onSuccess(RenvaVanMaterialModel.DownloadTask2 downloadTask) {
                // Saving touches files and the gallery, so it is moved off the callback thread.
                // The mode captured when this save started picks the path, so a later saveAs call
                // cannot change it.
                ThreadManager.r(1, () -> {
                    if (mode == SaveMode.VIDEO) {
                        saveVideo(downloadTask);
                    } else if (mode == SaveMode.LIVEPHOTO) {
                        saveLivePhoto(downloadTask);
                    }
                });
            }
        });
        // Loading is posted and the request clock starts before the download begins, so the
        // request time reported later covers the whole download.
        notifySaveResult(true);
        requestStartTime = System.currentTimeMillis();
        RenvaVanMaterialModel.getInstance().startDownload(saveMaterial);
        AiVideoPlayerStats.reportSaveLocalClick(request, enterFrom, materialParams);
    }

    /**
     * Runs on the background thread started in onSuccess. Each failed step posts false through
     * reportLivePhotoFailure with its own reason and code. The finally block deletes the
     * downloaded video and the temporary JPEG on every path, including success, after
     * createLivePhoto has used them.
     */
    private void saveLivePhoto(RenvaVanMaterialModel.DownloadTask2 downloadTask) {
        // A new JPEG name is built from the current time for each save, so two saves do not write
        // the same frame file.
        String jpegPath = ApplicationContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath()
                + "/Quark_" + System.currentTimeMillis() + ".jpg";
        try {
            File videoFile = new File(downloadTask.localPath);
            // 1. 检查视频文件
            if (!videoFile.exists()) {
                // This step passes the download's own error code rather than a fixed one.
                reportLivePhotoFailure("VIDEO_FILE_NOT_FOUND", downloadTask.errorCode, "视频文件不存在");
                return;
            }
            // 2. 提取首帧
            exportStartTime = System.currentTimeMillis();
            boolean frameExtracted = VideoFrameExtractor.INSTANCE.extractFrame(videoFile.getAbsolutePath(), jpegPath);
            if (!frameExtracted) {
                reportLivePhotoFailure("EXTRACT_FRAME_FAIL", 1, "提取首帧失败");
                return;
            }
            // 3. 添加图片Metadata
            boolean metadataAdded = preloader.addMetaDataWithImageBlocking(jpegPath);
            if (!metadataAdded) {
                reportLivePhotoFailure("METADATA_FAIL", 2, "Metadata写入失败");
                return;
            }
            // 4. 加载LivePhotoLoader
            if (!LivePhotoLoader.Companion.getInstance().isModuleLoaded()) {
                reportLivePhotoFailure("MODULE_LOAD_FAIL", 3, "LivePhoto模块加载失败");
                return;
            }
            // 5. 合成LivePhoto
            boolean success = LivePhotoLoader.Companion.getInstance()
                    .createLivePhoto(ApplicationContextHolder.getContext(), jpegPath, videoFile.getAbsolutePath());
            if (!success) {
                reportLivePhotoFailure("CREATE_LIVEPHOTO_FAIL", 4, "合成LivePhoto失败");
                return;
            }
            // 6. 成功处理
            ThreadManager.E(() -> {
                livePhotoSaveResult.setValue(false);
                ToastManager.getInstance().showToast("已保存至相册", Toast.LENGTH_SHORT);
                // Here success is always true and the error code is 0 with an empty message.
                AiVideoTracer.INSTANCE.reportLivePhotoSave(success, System.currentTimeMillis() - exportStartTime,
                        System.currentTimeMillis() - requestStartTime, 0, "");
            });
        } catch (Exception e) {
            // 7. 异常处理
            reportLivePhotoFailure("EXCEPTION", 5, Log.getStackTraceString(e));
        } finally {
            // 8. 清理临时文件
            deleteFile(downloadTask.localPath);
            deleteFile(jpegPath);
        }
    }

    /**
     * Runs on a background thread. A missing file only clears the loading flag, with no toast or
     * stats report. Any throwable, including one from the gallery write, clears the flag and
     * reports the download's error code and message. The material cache is cleared after either
     * branch.
     */
    private void saveVideo(RenvaVanMaterialModel.DownloadTask2 downloadTask) {
        try {
            File file = new File(downloadTask.localPath);
            if (file.exists()) {
                exportStartTime = System.currentTimeMillis();
                PAGGallerySaver.saveVideoToGallery(ApplicationContextHolder.getContext(), file);
                AiVideoPlayerStats.reportSaveSuccess(request, enterFrom, materialParams);
                ThreadManager.E(() -> {
                    videoSaveResult.setValue(false);
                    ToastManager.getInstance().showToast("已保存至相册", Toast.LENGTH_SHORT);
                    AiVideoTracer.INSTANCE.reportVideoSaveCost(
                            System.currentTimeMillis() - exportStartTime,
                            System.currentTimeMillis() - requestStartTime);
                });
            } else {
                videoSaveResult.postValue(false);
            }
            RenvaVanMaterialModel.getInstance().clearCacheAsync(new TaskCallback());
        } catch (Throwable t) {
            Log.e("AiVideoPreviewViewModel", "saveVideo error", t);
            videoSaveResult.postValue(false);
            AiVideoTracer.INSTANCE.reportVideoSaveFallbackError(downloadTask.errorCode, downloadTask.errorMessage);
        }
    }

    public LiveData<Boolean> getVideoSaveResult() {
        return videoSaveResult;
    }

    public LiveData<Boolean> getLivePhotoSaveResult() {
        return livePhotoSaveResult;
    }

    public LiveData<PlayerState> getPlayerState() {
        return playerState;
    }

    /**
     * Empty paths and missing files are skipped, and the result of delete is ignored.
     */
    private void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Called from the background save thread, so postValue is used. The elapsed times are measured
     * from the shared exportStartTime and requestStartTime.
     */
    private void reportLivePhotoFailure(String reason, int code, String detail) {
        Log.e("AiVideoPreviewViewModel", "LivePhoto保存失败 [" + reason + "] " + detail);
        livePhotoSaveResult.postValue(false);
        AiVideoTracer.INSTANCE.reportLivePhotoSave(false,
                System.currentTimeMillis() - exportStartTime,
                System.currentTimeMillis() - requestStartTime,
                code, reason + ":" + detail);
    }

    /**
     * The tracer's common parameters are set again on each call, before the URL is given to the
     * player.
     */
    public void playPreview() {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        AiVideoTracer.INSTANCE.setCommonParams(enterFrom, materialId, playUrl);
        player.setUrl(playUrl);
        player.play();
    }

    /**
     * The downloader is cancelled by the hash of the URL. The toast shows only when cancel reports
     * that it stopped something.
     */
    public void cancelLocalSave() {
        if (saveMaterial != null
                && DownloadConstants.getInstance().getDownloader().cancel(saveMaterial.url.hashCode())) {
            ToastManager.getInstance().showToast("取消保存到本地", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Plays only when visible, in the foreground and not paused by the user. paused is set only in
     * togglePlayPause and cleared in onStart. So after a user pause, hiding and then showing the
     * page pauses and then leaves the video stopped.
     */
    public void resumeIfVisible() {
        if (!visible || !RuntimeSettings.sIsForeground) {
            player.pause();
        } else if (!paused) {
            player.play();
        }
    }

    /**
     * Same rule as resumeIfVisible, applied after recording the new visibility.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible || !RuntimeSettings.sIsForeground) {
            player.pause();
        } else if (!paused) {
            player.play();
        }
    }

    /**
     * Cancels only the preloader's scope; the player and its listener list are left untouched.
     */
    public void release() {
        preloader.cancelScope();
    }

    @NonNull
    @Override
    public HashMap<String, String> getParams() {
        return reportParams;
    }

    @Override
    public void onPrepare() {
        // This time is the base for the first-frame latency reported in onFirstFrame.
        prepareStartTime = System.currentTimeMillis();
        playerState.setValue(PlayerState.OnPrepare);
    }

    @Override
    public void onFirstFrame() {
        AiVideoTracer.INSTANCE.reportVplay(System.currentTimeMillis() - prepareStartTime);
    }

    @Override
    public void onStart() {
        // Clearing paused here means any start reported by the player lets later visibility
        // changes resume playback again.
        paused = false;
        playerState.setValue(PlayerState.OnPlay);
    }

    @Override
    public void onPause() {
        playerState.setValue(PlayerState.OnPause);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Integer code, String msg) {
        AiVideoTracer.INSTANCE.reportVplayError(code, msg);
    }

    @Override
    public void onProgress(int duration, long curPosition) {
        playerState.setValue(PlayerState.OnProgress);
    }

    /**
     * The play branch does not reset paused itself; that happens when the player reports onStart.
     */
    public void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
            paused = true;
            AiVideoPlayerStats.reportVideoScreenClick(enterFrom, false, materialParams);
        } else {
            player.play();
            AiVideoPlayerStats.reportVideoScreenClick(enterFrom, true, materialParams);
        }
    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferEnd() {

    }

    public SpaceItem getRequest() {
        return request;
    }

    public HashMap<String, String> getMaterialParams() {
        return materialParams;
    }

    public AiVideoPreviewViewModelKt getPreloader() {
        return preloader;
    }

    public void reportPlayerOpen() {
        VideoPublisher.INSTANCE.publishGeneratedVideo(request, "ai_video_player");
        AiVideoPlayerStats.reportPublishClick(request, enterFrom, materialParams);
    }

    /**
     * Must be called before playPreview, setVisible, resumeIfVisible or togglePlayPause, which all
     * use player directly.
     */
    public void bindPlayer(AiVideoPreviewPlayer player) {
        this.player = player;
        player.listeners.add(this);
    }

    /**
     * The mode must be set before startSave, because both the loading state and the success branch
     * read it. A save of the other kind still running shares the download by URL and is replaced,
     * so its loading state is ended first.
     */
    public void saveAsLivePhoto() {
        notifySaveResult(false);
        saveMode = SaveMode.LIVEPHOTO;
        startSave();
    }

    /**
     * Same order as saveAsLivePhoto: end the old loading state, set the mode, then start the
     * download.
     */
    public void saveAsVideo() {
        notifySaveResult(false);
        saveMode = SaveMode.VIDEO;
        startSave();
    }
}
