/*
 * Builds a developer menu group whose actions drive the shared ASRRecordClient: start, stop,
 * pause, resume, switch language, plus a call-state listener and an editable H5 url. Starting
 * first checks RECORD_AUDIO. If it is missing, a request goes out with
 * RecordAudioPermissionCallback; otherwise startRecordingToFile picks a timestamped .mp3 path
 * under the app directory, starts the client and broadcasts MSG_ASR_RECORD_START. The stop action
 * mirrors this with MSG_ASR_RECORD_STOP. Call-state listening follows the same check for
 * READ_PHONE_STATE and registers one static listener kept across taps.
 */
package com.alrivik.feature.setting.developer.customize;

import android.Manifest;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.alrivik.config.AuthorizePathConfig;
import com.alrivik.feature.asr.ASRRecordClient;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.toast.ToastManager;
import appenv.AppEnvironment;
import app.flutter.dev.FlutterDevPrefs;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.ActionCallback;
import devsetting.DevSettingValue;
import message.EventDispatcher;
import message.MessageIds;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AsrRecordDevSettings {
    /**
     * Shared formatter that turns the current time into the recording's base name, which is both
     * the name handed to startRecord and the stem of the file path.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyy-MM-dd_HH-mm-ss");

    /**
     * Created on first use in requestPhoneStatePermission and then reused, so repeated taps
     * register the same listener instance with TelephonyManager.
     */
    private static PhoneCallStateListener sPhoneCallStateListener;

    public static DevMenuGroup createAsrDevMenu() {
        // The group itself is visible at every level, but all six actions below are debug-only;
        // only the H5 Url entry shows at every level.
        DevMenuGroup item = new DevMenuGroup("听记", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        item.addItem(new DevMenuAction("开始", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void run() {
                startRecordWithPermission();
            }
        }));

        item.addItem(new DevMenuAction("结束", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void run() {
                // Stops the client first, then broadcasts MSG_ASR_RECORD_STOP, the counterpart of
                // the start message sent by startRecordingToFile.
                ASRRecordClient.getInstance().stopRecord();
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ASR_RECORD_STOP);
            }
        }));

        item.addItem(new DevMenuAction("暂停录音", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void run() {
                ASRRecordClient.getInstance().pauseRecord("manual");
            }
        }));

        item.addItem(new DevMenuAction("恢复录音", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void run() {
                ASRRecordClient.getInstance().resumeRecord("");
            }
        }));

        item.addItem(new DevMenuAction("切换语言", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void run() {
                // Always sets the same fixed language code; nothing in this menu sets a different
                // one.
                ASRRecordClient.getInstance().setLang("cn_cantonese");
            }
        }));

        item.addItem(new DevMenuAction("通话监听", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void run() {
                requestPhoneStatePermission();
            }
        }));

        // Stored in FlutterDevPrefs under ars_note_h5_url with an empty-string default; setValue
        // casts to String, so a non-String value throws ClassCastException.
        item.addItem(new DevMenuItem("H5 Url", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return FlutterDevPrefs.getString("ars_note_h5_url", "");
            }

            @Override
            public void setValue(Object value) {
                FlutterDevPrefs.putString("ars_note_h5_url", (String) value);
            }
        }));
        return item;
    }

    static void requestPhoneStatePermission() {
        int permissionState = PermissionsUtil.permissionState;
        // When READ_PHONE_STATE is missing, only a request is made here, tagged ASR_RECORD and
        // answered by PhoneStatePermissionCallback; this method registers the listener only on the
        // already-granted branch.
        if (!PermissionRequest2.isGranted(AppEnvironment.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            PermissionRequestManager.getInstance().requestPermissions(
                    AppEnvironment.getContext(),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new PhoneStatePermissionCallback(), "ASR_RECORD");
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) AppEnvironment.getSystemService(Context.TELEPHONY_SERVICE);
            if (sPhoneCallStateListener == null) {
                sPhoneCallStateListener = new PhoneCallStateListener();
            }
            // LISTEN_CALL_STATE makes the telephony service call onCallStateChanged whenever the
            // call state changes.
            telephonyManager.listen(sPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    static void startRecordWithPermission() {
        int permissionState = PermissionsUtil.permissionState;
        // Same check-then-request shape as requestPhoneStatePermission, but for RECORD_AUDIO; when
        // the permission is already granted, recording starts at once.
        if (!PermissionRequest2.isGranted(AppEnvironment.getApplicationContext(), Manifest.permission.RECORD_AUDIO)) {
            PermissionRequestManager.getInstance().requestPermissions(
                    AppEnvironment.getContext(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new RecordAudioPermissionCallback(), "ASR_RECORD");
        } else {
            startRecordingToFile();
        }
    }

    /**
     * Unlike requestPhoneStatePermission, this registers a fresh PhoneCallStateListener on every
     * call and does no permission check.
     */
    static void listenPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) AppEnvironment.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneCallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    private static void startRecordingToFile() {
        String fileName = fileNameFormat.format(new Date());
        // The path is the app dir, a slash, the formatted time and ".mp3". For example, an app dir
        // of /data/x and a name N give /data/x/N.mp3. The toast below shows this full path.
        String permanentPath = new StringBuilder()
                .append(AuthorizePathConfig.getAppDirFile().getAbsolutePath())
                .append("/")
                .append(fileName)
                .append(".mp3").toString();
        ToastManager.getInstance().showToast("录音文件路径：" + permanentPath, Toast.LENGTH_SHORT);
        // Recording is started before MSG_ASR_RECORD_START is broadcast, so the message always
        // follows the startRecord call.
        ASRRecordClient.getInstance().startRecord(fileName, null, permanentPath, 0L);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ASR_RECORD_START);
    }

    /**
     * Entry point used by RecordAudioPermissionCallback; it goes straight to startRecordingToFile
     * without checking the permission again.
     */
    static void startRecording() {
        startRecordingToFile();
    }

    /**
     * Adds no behavior of its own: onCallStateChanged only passes through to PhoneStateListener.
     */
    public static class PhoneCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
        }
    }
}
