/*
 * Controls the recording float ball and the recording page, reacting to notifications and messages
 * from the event system. onNotification registers or releases the upload callback holder and
 * refreshes the float ball UI. onMessage shows or hides the float ball, opens the Flutter
 * recording preview page by URL, or asks the user whether to stop an active recording. On destroy
 * it asks AsrEventBridge to send the finish-record event. The float ball view is created lazily
 * and reused across shows and hides.
 */
package com.alrivik.feature.asr;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.asr.floatball.RecordFloatBallViewImp;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.network.URLUtil;

import app.context2.ActivityTracker;
import codec.UrlCodec;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class ASRNoteController extends BaseController {

    private static final String FLUTTER_RECORD_PAGE_URL = "https://www.app.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/asr_record_preview";


    private final static String TAG = "ARS.Controller";

    /**
     * Created on the first SHOW_RECORD_FLOAT_BALL and kept after hiding, so later shows reuse the
     * same view.
     */
    private RecordFloatBallViewImp mRecordFloatBall;

    @Override
    public void onNotification(int notificationType, Message msg) {
        // Notification types not matched here are ignored; UI_REFRESH does nothing until the float
        // ball has been created.
        if (notificationType == NotificationIds.ASR_UPLOAD_RELEASE) {
            ASRUploadCallback.ASRUploadCallbackHolder.INSTANCE.release();
        } else if (notificationType == NotificationIds.ASR_UPLOAD_REGISTER) {
            ASRUploadCallback.ASRUploadCallbackHolder.INSTANCE.register();
        } else if (notificationType == NotificationIds.UI_REFRESH) {
            if (mRecordFloatBall != null) {
                mRecordFloatBall.updateUI();
            }
        }
    }



    @Override
    public void onMessage(int type, Message msg) {
        if (type == MessageIds.SHOW_RECORD_FLOAT_BALL) {//启动悬浮球
            attachAudioFloatPage();
        } else if (type == MessageIds.HIDE_RECORD_FLOAT_BALL) {//结束悬浮球
            detachAudioFloatPage();
        } else if (type == MessageIds.OPEN_RECORD_PAGE) {//跳转录音页面
            openRecordingPage();
        } else if (type == MessageIds.CHECK_STOP_RECORD){
            checkIfNeedStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy whatever the current record state is, since no state is
        // checked here.
        AsrEventBridge.InstanceHolder.get().sendFinishRecordEvent();
    }

    private void openRecordingPage() {
        // The params hold flutter_view_mode with immerse true and entry float_ball; the JSON
        // string is encoded by UrlCodec and added to the page URL as qk_params.
        JSONObject params = new JSONObject();
        JSONObject flutterViewMode = new JSONObject();
        flutterViewMode.put("immerse", true);
        params.put("flutter_view_mode", flutterViewMode);
        params.put("entry", "float_ball");
        String url = URLUtil.addParam(FLUTTER_RECORD_PAGE_URL, "qk_params", UrlCodec.encode(params.toJSONString()), true);
        // The page is opened indirectly by posting OPEN_URL with the URL as the message object.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, url);
    }

    private void attachAudioFloatPage() {
        if (mRecordFloatBall == null) {
            mRecordFloatBall = new RecordFloatBallViewImp(getContext());
        }
        // The parent check stops a repeated show from adding the same view to the window a second
        // time.
        if (mRecordFloatBall.getParent() == null) {
            mRecordFloatBall.showBall();
            getWindowManager().addView(mRecordFloatBall);
        }
    }

    private void detachAudioFloatPage() {
        // The view is hidden and removed but kept in mRecordFloatBall for the next show.
        if (mRecordFloatBall != null) {
            mRecordFloatBall.hideBall();
            getWindowManager().removeView(mRecordFloatBall);
        }
    }

    private void checkIfNeedStop() {
        ASRRecordClient.RecordState recordState = ASRRecordClient.getInstance().getRecordState();
        // The dialog appears only while recording or paused; idle and any other state do nothing.
        if (recordState == ASRRecordClient.RecordState.recording || recordState == ASRRecordClient.RecordState.paused) {

            ProDialog3 dialog = new ProDialog3(ActivityTracker.getInstance().getContext(), false, false);
            dialog.setMessage("当前有录音任务，是否需要结束录音?");
            dialog.setDialogType(1);
            dialog.setOnClickListener(new DialogClickListener() {
                @Override
                public boolean onDialogClick(ProDialog4 dialog, int which, Object param) {
                    // Only the yes button stops the recording; other buttons leave it running, and
                    // the listener returns false for every click.
                    if (which == ProDialog4.ID_BUTTON_YES) {
                        ASRRecordClient.getInstance().stopRecord();
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }
}
