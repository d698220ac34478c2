package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.tab.TabRequestConfig;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.camera8.ExifOrientationUtil;
import app.file2.FileUtils3;
import app.trace3.StudyTopicTrace;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import message.EventDispatcher;
import message.MessageIds;
import renneto.RenneToKeys;

/**
 * The classic question search of any camera tab: when the "photo the question" tip (a study-topic
 * TipsToastUIData) is tapped, the current frame is taken and opened in the camera crop window of
 * the study-topic search. The tip's pre-detection, when it has one, is run on that frame, and the
 * crop window starts from its result (CropRequestBuilder.setTopicPrefetch).
 */
public class StudyTopicClassicHelper {
    private static final String TAG = "StudyTopicClassicHelper";

    private final ArFrameProcessor cameraSession;

    public StudyTopicClassicHelper(ArFrameProcessor cameraSession) {
        this.cameraSession = cameraSession;
    }

    /**
     * @param prefetchFuture the tip's pre-detection, null when pre-detection is off
     * @param entry          the camera's entry, sent with the request
     * @param subTab         the sub tab the tip was shown on, sent as the query source
     */
    public void prefetchTopic(@Nullable final ListenableFuture<TopicPrefetchManager.PrefetchOutcome> prefetchFuture,
                              final String entry, final String subTab) {
        cameraSession.dispatchEvent(new RegionRequest(), new FrameCallback() {
            @Override
            public void onFrame(@NonNull CameraFrame cameraFrame, @NonNull byte[] bytes) {
                try {
                    CacheItem.SmartImageCache cacheItem = new CacheItem.SmartImageCache();
                    File tempFile = FileUtils3.createFile(LegacyImageUtils.createTempFilePath(cacheItem.getKey()));
                    FileUtils3.writeBytes(tempFile, bytes, false);
                    ExifOrientationUtil.applyExifRotation(tempFile, cameraFrame.getRotation());
                    cacheItem.setPath(tempFile.getAbsolutePath());
                    CacheManager.getInstance().getCacher().put(cacheItem);
                    final CameraCropController.CropRequestBuilder builder = buildCropRequest(cacheItem, entry, subTab);
                    if (prefetchFuture != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            builder.setTopicPrefetch(TopicPrefetchManager.detectWithTimeout(builder.getCropStats().requestId,
                                    prefetchFuture, bitmap, cameraFrame.getRotation(), builder.getCropStats(), builder.getExtras()));
                        }
                    }
                    ThreadManager.runOnUiThread(() -> {
                        StudyTopicSearchTrace.recordSearchTrace(builder.getSource());
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_CROP_WINDOW, 0, 0, builder);
                    });
                } catch (Throwable throwable) {
                    ULog.e(TAG, "prefetch topic failed " + throwable);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                ULog.e(TAG, "prefetch topic failed " + e);
            }
        });
    }

    private static CameraCropController.CropRequestBuilder buildCropRequest(CacheItem cacheItem, String entry, String subTab) {
        String sessionId = StudyTopicTrace.INSTANCE.generateId();
        TabRequestConfig requestConfig = NorsaNixID.getProvider(NorsaNixID.STUDY_TOPIC, null);
        return CameraCropController.CropRequestBuilder.create(cacheItem)
                .setSubTab(NorsaNixID.STUDY_TOPIC)
                .setRequest(requestConfig.buildRequestParam().copy().addExtend("session_id", sessionId))
                .setImageProcessParam(requestConfig.buildProcessParam())
                .setSource(sessionId)
                .setConfig(RenneToKeys.ENTRY, entry)
                .setConfig(RenneToKeys.QUERY_SOURCE, subTab);
    }
}
