/*
 * Dispatches Flutter method calls for the speech-note feature. Each call carries its arguments
 * under "data". onMethodCall switches on the method name and forwards to the ASRRecordClient
 * singleton, the upload service, the event dispatcher, the JS SDK or the Apollo media loader. Most
 * branches answer through replySuccess with a success value of 1 or 0. getRecordState,
 * getAudioTrack and extractAudioTrack reply with their own maps, and the last two reply later from
 * callbacks. Flutter expects one reply per call, so each failure path below also replies.
 */
package com.alrivik.feature.asr;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.state.ExpiringCache2;

import asrnote.RemoveUploadTask;
import asr.importer.UploadRecordCallback;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import media.audio.ApolloBundleLoader;
import media.audio.ExtractCallback;
import media.audio.ExtractPaths;
import media.audio.MetaDataCallback;

import log.util.ErrorLogger;

import app.file2.FileUtils3;

import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class MethodChannelRouter implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, final @NonNull MethodChannel.Result result) {
        String method = methodCall.method;
        // The arguments must be a map. A missing "data" object ends the call with success 0 before
        // the method name is examined, even for methods that read nothing from it.
        JSONObject argsJson = new JSONObject((Map<String, Object>) methodCall.arguments());
        JSONObject dataJson = argsJson.getJSONObject("data");
        Objects.toString(dataJson);
        if (dataJson == null) {
            replySuccess(result, false);
            return;
        }
        switch (method) {
            /**
             * method: 开始录制方法
             * method name: startRecord
             */
            case "startRecord": {
                String noteId = dataJson.getString("note_id");
                String lang = dataJson.getString("lang");
                String filePath = dataJson.getString("record_file");
                // fastjson's getLongValue reads an absent key as 0, which AudioDataCallback treats
                // as no recording limit.
                long durationMs = dataJson.getLongValue("max_record_duration_ms");
                // The reply carries whether startRecord accepted the request.
                boolean result1 = ASRRecordClient.SingletonHolder.INSTANCE.startRecord(noteId, lang, filePath, durationMs);
                replySuccess(result, result1);
            }
            break;
            /**
             * method: 暂停录音
             * method name: pauseRecord
             */
            case "pauseRecord": {
                // The string "flutter" names this caller as the pause source.
                ASRRecordClient.SingletonHolder.INSTANCE.pauseRecord("flutter");
                replySuccess(result, true);
            }
            break;
            /**
             * method: flutter 发起总线事件到 H5
             * method name: fireJsEvent
             */
            case "fireJsEvent": {
                try {
                    String event = dataJson.getString("event");
                    String jsonStr = dataJson.getString("params");
                    // params must be a JSON object string. A parse error reaches the outer catch
                    // and replies 0, while an error from sending to H5 is ignored and still
                    // replies 1.
                    org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                    try {
                        JsSdkManager.getInstance().sendEvent(event, json);
                    } catch (Exception e) {
                        // 分发失败时忽略
                    }
                    replySuccess(result, true);
                } catch (Exception e) {
                    ErrorLogger.logError("ASR.MethodChannel", "FIRE_JS_EVENT onMethodCall: ", e);
                    replySuccess(result, false);
                }
            }
            break;
            /**
             * method: 结束录制
             * method name: finishRecord
             */
            case "finishRecord": {
                ASRRecordClient.SingletonHolder.INSTANCE.stopRecord();
                replySuccess(result, true);
            }
            break;
            /**
             * method: 隐藏录制浮球
             * method name: hideRecordFloatBall
             */
            case "hideRecordFloatBall": {
                // Only posts a message; the reply does not wait for the ball to hide.
                EventDispatcher.getInstance().sendMessage(MessageIds.HIDE_RECORD_FLOAT_BALL);
                replySuccess(result, true);
            }
            break;
            /**
             * method: 获取录制状态
             * method name: getRecordState
             */
            case "getRecordState": {
                ASRRecordClient.RecordState state = ASRRecordClient.SingletonHolder.INSTANCE.getRecordState();
                JSONObject json = new JSONObject();
                // Replies with a raw map instead of replySuccess. The state is the enum ordinal,
                // the same numbering as the updateRecordState events.
                json.put("state", state.ordinal());
                result.success(json);
            }
            break;
            /**
             * method: 取消文件上传任务
             * method name: removeUploadTask
             */
            case "removeUploadTask": {
                try {
                    String recordId = dataJson.getString("record_id");
                    // The reply is sent as soon as the task is handed over, so success 1 means the
                    // removal was queued, not that it finished.
                    UploadServiceManager.getInstance().runWhenConnected(new RemoveUploadTask(recordId));
                    replySuccess(result, true);
                } catch (Exception e) {
                    replySuccess(result, false);
                }
            }
            break;
            /**
             * method: 上传文件
             * method name: uploadNoteFile
             */
            case "uploadNoteFile": {
                try {
                    String recordId = dataJson.getString("record_id");
                    String filePath = dataJson.getString("file_path");
                    String metaInfo = dataJson.getString("meta_info");
                    // meta_info must be a JSON object string, and a parse error replies 0. An
                    // absent upload_mode reads as 0 through getIntValue.
                    org.json.JSONObject noteIdInfo = new org.json.JSONObject(metaInfo);
                    int uploadType = dataJson.getIntValue("upload_mode");
                    UploadServiceManager.getInstance()
                            .runWhenConnected(new UploadRecordCallback(recordId, filePath, noteIdInfo, uploadType));
                    replySuccess(result, true);
                } catch (Exception e) {
                    replySuccess(result, false);
                }
            }
            break;
            /**
             * method: 显示录制浮球
             * method name: showRecordFloatBall
             */
            case "showRecordFloatBall":
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_RECORD_FLOAT_BALL);
                replySuccess(result, true);
                break;
            /**
             * method: 获取音轨信息
             * method name: getAudioTrack
             */
            case "getAudioTrack": {
                final List<Map<String, Object>> trackList = new ArrayList<>();
                final String filePath = dataJson.getString("file_path");
                // The reply comes from this callback, possibly after onMethodCall has returned, so
                // trackList is filled there and not here.
                ApolloBundleLoader.probeMetaData(filePath, new MetaDataCallback() {
                    @Override
                    public void onMetaData(final ApolloMetaData metaData) {
                        if (metaData != null) {
                            List<ApolloMetaData.TrackInfo> trackInfoList = metaData.trackList;
                            for (ApolloMetaData.TrackInfo trackInfo : trackInfoList) {
                                // Only audio tracks are kept, and each one is tagged with type 1.
                                if (trackInfo.isAudio()) {
                                    Map<String, Object> itemInfo = new HashMap<>();
                                    itemInfo.put("type", 1);
                                    itemInfo.put("index", trackInfo.index);
                                    itemInfo.put("language", trackInfo.language);
                                    itemInfo.put("title", trackInfo.title);
                                    trackList.add(itemInfo);
                                }
                            }
                        }
                        // An empty result, from either null metadata or no audio tracks, is
                        // reported to AsrStat and answered with success 0. Probe errors reply 0
                        // without a report.
                        if (!trackList.isEmpty()) {
                            Map<String, Object> resultInfo = new HashMap<>();
                            resultInfo.put("audio_track_list", trackList);
                            result.success(resultInfo);
                            return;
                        }
                        AsrStat.reportImportResult("extract_audio", filePath, "Apollo Metadata Empty");
                        replySuccess(result, false);
                    }

                    @Override
                    public void onError(int ret, int what, String msg) {
                        replySuccess(result, false);
                    }
                });
            }
            break;
            /**
             * method: 设置ASR 语言
             * method name: setASRLang
             */
            case "setASRLang": {
                String langCode = dataJson.getString("lang");
                ASRRecordClient.SingletonHolder.INSTANCE.setLang(langCode);
                replySuccess(result, true);
            }
            break;
            /**
             * method: 恢复录制
             * method name: resumeRecord
             */
            case "resumeRecord": {
                ASRRecordClient.SingletonHolder.INSTANCE.resumeRecord("flutter");
                replySuccess(result, true);
            }
            break;
            /**
             * method: 写回 flutter 状态
             * method name: updateAppState
             */
            case "updateAppState": {
                // The "ars_note" cache entry is cleared before any check, so it is removed even
                // when the call then fails.
                ExpiringCache2.getInstance().remove("ars_note");
                if (dataJson == null) {
                    replySuccess(result, false);
                    return;
                }
                String asrResultPath = dataJson.getString("rt_asr_result_path");
                ULog.i("ASR.MethodChannel", "updateAppState: rtASRResultPath=" + asrResultPath);
                // A null or empty path, or a missing file, replies 0 at once. Otherwise the work
                // moves to a worker thread in ASRMethodChannelHandler$3, which is handed result
                // for its reply.
                if (TextUtils.isEmpty(asrResultPath)) {
                    replySuccess(result, false);
                    return;
                }
                try {
                    File asrResultFile = new File(asrResultPath);
                    if (!asrResultFile.exists()) {
                        replySuccess(result, false);
                        return;
                    }
                    ThreadManager.execute(new ASRMethodChannelHandler$3(this, asrResultPath, result));
                } catch (Exception e) {
                    ErrorLogger.logError("ASR.MethodChannel", "updateAppState: ", e);
                    replySuccess(result, false);
                }
            }
            break;
            /**
             * method: flutter 抽取音频
             * method name: extractAudioTrack
             */
            case "extractAudioTrack": {
                String inputPath = dataJson.getString("file_path");
                String outputDirPath = dataJson.getString("output_dir_path");
                // A random UUID names the output file so that extractions into the same directory
                // do not clash. For example, output_dir_path "out" gives "out/<uuid>_temp.mp4".
                String uuid = UUID.randomUUID().toString();
                String outputPath = outputDirPath + File.separator + uuid + "_temp.mp4";
                ExtractPaths extractRequest = new ExtractPaths(uuid, inputPath, outputPath);
                ApolloBundleLoader.extractAudio(extractRequest, new ExtractCallback() {
                    @Override
                    public void onSuccess() {
                        // If the rename throws, the exception is logged and the call replies
                        // failure.
                        Map<String, Object> map = new JSONObject();
                        List<String> outputList = new ArrayList<>();
                        try {
                            // Replaces everything after the last dot with ".mp3", so
                            // "out/x_temp.mp4" becomes "out/x_temp.mp3". The file is only renamed
                            // here.
                            String audioFilePath = extractRequest.getOutputPath().substring(0, extractRequest.getOutputPath().lastIndexOf(".")) + ".mp3";
                            FileUtils3.renameFile(new File(extractRequest.getOutputPath()), audioFilePath);
                            outputList.add(audioFilePath);
                            map.put("success", 1);
                            map.put("audio_path_list", outputList);
                            result.success(map);
                        } catch (Exception e) {
                            ErrorLogger.logError("ASR.MethodChannel", "extractAudioTrack: ", e);
                            replySuccess(result, false);
                        }
                    }

                    @Override
                    public void onFail(int i, String msg) {
                        // A failure still goes through result.success, with success 0 and the
                        // loader's code and message, so Flutter sees it as a normal reply.
                        JSONObject json = new JSONObject();
                        json.put("success", 0);
                        json.put("code", i);
                        json.put("msg", msg);
                        result.success(json);
                    }
                });
            }
            break;
            default:
                // An unknown method name replies success 0 rather than "not implemented".
                replySuccess(result, false);
                break;
        }
    }

    /**
     * The shared reply shape: a map whose "success" is 1 when ret is true and 0 otherwise.
     */
    public static void replySuccess(MethodChannel.Result result, boolean ret) {
        JSONObject json = new JSONObject();
        json.put("success", ret ? 1 : 0);
        result.success(json);
    }

}
