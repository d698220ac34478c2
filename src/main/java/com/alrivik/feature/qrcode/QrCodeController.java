/*
 * Routes QR code messages: it opens the native scanner, handles a scanned string, and decodes a
 * picked gallery image or a saved image file. A picked image URI is turned into a file path
 * through the _data column, falling back to QrCodeUtils.getPathFromUri when that column is missing
 * or null. The path then goes to QrCodeUtils.decodeImageAsync. A non-blank result goes to
 * QrCodeUtils.handleQrResult, which opens a web window, and a blank result shows a decode error
 * toast.
 */
package com.alrivik.feature.qrcode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import message.EventDispatcher;
import message.MessageIds;
import lormenix.CameraTabConfig;
import renneto.RenneToKeys;
import app.util5.StringUtils2;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class QrCodeController extends BaseController {
    /**
     * Holds only the camera permission and is filled in by the static block below.
     */
    public static String[] CAMERA_PERMISSIONS;
    private static final String KEY_CLICK_TYPE = "click_type";
    private static final String KEY_FROM = "from";
    public static final String KEY_REPLACE = "replace";
    public static final String KEY_URL = "url";

    public static final String CLICK_FROM_HOME_PAGE = "home_page";

    static {
        List<String> permissionList = new ArrayList();
        permissionList.add("android.permission.CAMERA");
        CAMERA_PERMISSIONS = permissionList.toArray(new String[permissionList.size()]);
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        // The close message is accepted and nothing is done for it.
        if (MessageIds.MSG_QRCODE_CLOSE == msgId) {
        } else if (MessageIds.MSG_NATIVE_QRCODE_OPEN == msgId) {
            // The native scanner is the camera window on its QR code tab.
            StudyCameraWindowConfig.Builder2 builder = new StudyCameraWindowConfig.Builder2();
            // Makes the QR code tab and sub tab the ones selected when the camera window opens.
            builder.putValue(RenneToKeys.DEFAULT_SUB_TAB, new Pair<>(NorsaNixID.QR_CODE.getTab(), NorsaNixID.QR_CODE.getSubTab()));
            builder.setTabConfig(new CameraTabManager2.Builder2().setTabs(CameraTabConfig.getTabList()).build());
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_WINDOW, 0, 0,
                    new StudyWindowController.OpenCameraParams(builder.build(), null));
        } else if (MessageIds.MSG_QRCODE_SCAN_RESULT == msgId) {
            StatAgent.onEvent("qrcode", "image_qrcode");
            Object scanResult = msg.obj;
            // The stat event is logged for every scan result, but only String results are handled.
            if (scanResult instanceof String) {
                QrCodeUtils.handleQrResult((String) scanResult);
            }
        } else if (MessageIds.MSG_QRCODE_PICK_IMAGE_RESULT == msgId) {
            Object pickedData = msg.obj;
            if (pickedData instanceof Uri) {
                Uri uri = (Uri) pickedData;
                String filePath = "";
                Context context = getActivity();
                Cursor cursor = null;
                // MediaStore-backed providers expose the file path in the _data column.
                String column = "_data";
                String[] projection = {column};
                try {
                    cursor = context.getContentResolver().query(uri, projection, (String) null, (String[]) null, (String) null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(column);
                        // getColumnIndex returns -1 when the column is missing, which sets the
                        // path to null and leads to the fallback lookup.
                        filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        if (filePath == null) {
                            filePath = QrCodeUtils.getPathFromUri(context, uri);
                        }
                    }
                } catch (Exception e) {
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
                if (cursor != null) {
                    cursor.close();
                }
                // A null cursor or an empty cursor leaves the path as "", so decodeImageAsync
                // passes null to the callback and the error toast is shown.
                proPhotoQrCode(filePath);
            }
        } else if (MessageIds.SCAN_QRCODE_FILE == msgId && msg.obj instanceof String) {
            // A long-pressed image saved for its QR code: the file's path.
            proPhotoQrCode((String) msg.obj);
        }
    }

    /**
     * Decodes the image off the main thread and never asks for the file to be deleted.
     */
    private void proPhotoQrCode(String fileName) {
        QrCodeUtils.decodeImageAsync(fileName, new ValueCallback<String>() {

            @Override // android.webkit.ValueCallback
            public void onReceiveValue(final String resName) {
                if (StringUtils2.isNotBlank(resName)) {
                    // The result is handled 150 ms later through ThreadManager instead of right
                    // away.
                    ThreadManager.postDelayed(2, new Runnable() {

                        @Override
                        public void run() {
                            QrCodeUtils.handleQrResult(resName);
                        }
                    }, 150);
                } else {
                    // A null, empty or whitespace-only result all show the decode error toast.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.qrcode_decode_error), 1);
                }
            }
        }, false);
    }

    @Override
    public void onNotification(int msgId, Message msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
