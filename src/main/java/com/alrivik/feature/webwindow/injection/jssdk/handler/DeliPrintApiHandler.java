/*
 * Bridges page-script printer calls to the DeliPrinter singleton, and to Bluetooth, location and
 * permission checks. Each reply is an OK JSApiResult whose JSON carries status, error_code and
 * error_msg, so outcomes are told apart by those fields, not by the result status. Scan, connect,
 * printDom, electricity and connection queries reply later from listeners or lambdas.
 * prepareDeliPrinter runs before scan, connect, connection-status and DOM printing work. It
 * initialises the printer and cancels the delayed task that disconnect schedules, so that task
 * runs only if no such call comes within ten seconds.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import common.DebugLog;
import print.callbacks.ResultCallback;
import com.ralbetor.print.BlueToothPermissionRequestHelper;
import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.exception.NoInitException;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.deliprint.WebSnapShotController;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionGroups;
import com.ucweb.common.util.thread.ThreadManager;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;

public class DeliPrintApiHandler implements JsApiHandler {
    /**
     * print.disconnect posts this task with a 10-second delay, and prepareDeliPrinter removes it.
     * A single instance is kept so removeRunnable is handed the same object that was posted.
     */
    private final Runnable disconnectTimeoutTask = new PrinterCloseTask(this);

    public DeliPrintApiHandler() {
    }

    /**
     * Receives the snapshot that printDom asked for. A null bitmap replies status 1, code -4.
     * Otherwise the printer is prepared, a print of the bitmap is wrapped in CertBaseTask and set
     * as the print status listener, and the script gets status 0 at once, before any print
     * outcome. NoInitException gives status 2, code -3.
     */
    public static void onDomSnapshot(DeliPrintApiHandler deliPrintApiHandler, JsCallback jsCallback, int windowId, Bitmap bitmap) {
        if (bitmap == null) {
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, "-4", "get  dom snapshot error")));
            return;
        }
        try {
            deliPrintApiHandler.prepareDeliPrinter();
            PrintBitmapTask printBitmapTask = new PrintBitmapTask(deliPrintApiHandler, bitmap);
            DeliPrinter.getInstance().setPrintStatusListener(new CertBaseTask(deliPrintApiHandler, printBitmapTask));
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(0, null, null)));
        } catch (NoInitException e) {
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(2, "-3", "not init")));
        }
    }

    /**
     * Package-level access to buildStatusJson for other classes in this package.
     */
    static JSONObject statusJson(int status, String errorCode, String errorMsg) {
        return buildStatusJson(status, errorCode, errorMsg);
    }

    @NonNull
    private static JSONObject buildStatusJson(int status, String errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // status is stored as text, so status 2 becomes "2". A null errorCode or errorMsg
            // makes JSONObject.put drop the key, so that field is absent from the reply rather
            // than null.
            jsonObject.put("status", String.valueOf(status));
            jsonObject.put("error_code", errorCode);
            jsonObject.put("error_msg", errorMsg);
        } catch (Exception e) {
            DebugLog.assertFail();
        }
        return jsonObject;
    }

    /**
     * synchronized serialises these two steps across calls on this handler. Removing the pending
     * task first keeps a recent disconnect's delayed task from running once the printer is in use
     * again.
     */
    private synchronized void prepareDeliPrinter() {
        ThreadManager.removeRunnable(this.disconnectTimeoutTask);
        DeliPrinter.getInstance().init(AppContextHolder.getApplicationContext());
    }

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String method, String pageUrl, String authInfo) {
        return JsSdkManager.getInstance().checkAuth(method, pageUrl, authInfo);
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String method) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject params, int windowId, String extra, JsCallback jsCallback) {
        if ("print.startScan".equals(method)) {
            // With no callback, startScan does nothing and falls through to the final return null.
            if (jsCallback != null) {
                prepareDeliPrinter();
                try {
                    DeliPrinter.getInstance().setScanListener(new PrinterScanCallback(this));
                    // Found devices are reported through PrinterScanCallback, and the message
                    // carries JSApiDeliPrintHandler$2, which holds the script callback. An
                    // exception from either step replies status 1, code -999, with the exception
                    // message.
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DELI_PRINT_SCAN, 0, 0, new JSApiDeliPrintHandler$2(this, jsCallback));
                    return null;
                } catch (Exception e) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, "-999", e.getMessage())));
                    return null;
                }
            }
        } else if ("print.stopScan".equals(method)) {
            // A failing stopScan is ignored, and the script gets an OK with an empty body either
            // way.
            try {
                DeliPrinter.getInstance().stopScan();
            } catch (Exception ignored) {
            }
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            return null;
        } else if ("print.connect".equals(method)) {
            if (jsCallback != null && params != null) {
                String uuid = params.optString("uuid");
                String name = params.optString("name");
                // An empty uuid is rejected with status 1, code 1 before the printer is
                // initialised. name is passed on even if it is empty.
                if (TextUtils.isEmpty(uuid)) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, "1", "uuid is empty")));
                    return null;
                }
                prepareDeliPrinter();
                // The connect outcome is delivered through PrinterConnectCallback, which is also
                // given the uuid. Only an exception thrown by connect is answered here.
                DeliPrinter.ConnectConfig connectConfig = new DeliPrinter.ConnectConfig(uuid, name, new PrinterConnectCallback(this, jsCallback, uuid));
                try {
                    DeliPrinter.getInstance().connect(connectConfig);
                    return null;
                } catch (Exception e) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, "1", e.getMessage())));
                    return null;
                }
            }
        } else if ("print.disconnect".equals(method)) {
            try {
                DeliPrinter.getInstance().disconnect();
            } catch (NoInitException ignored) {
            }
            // The reply does not depend on disconnect and reports status 0 even when the printer
            // was never initialised. The task is then posted to run 10000 ms later unless
            // prepareDeliPrinter removes it first.
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(0, null, "")));
            ThreadManager.postDelayed(1, this.disconnectTimeoutTask, 10000L);
        } else if ("print.printDom".equals(method)) {
            // printDom needs params, a callback and a non-zero windowId. If any is missing, it
            // falls through to return null without replying.
            if (params != null && jsCallback != null && windowId != 0) {
                // dom_id is read first, with domId as the fallback. So {"domId":"a"} gives "a",
                // and when both keys are present dom_id wins.
                String domId = params.optString("dom_id", params.optString("domId"));
                if (TextUtils.isEmpty(domId)) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, null, "dom_id is empty")));
                    return null;
                }
                WebSnapShotController.SnapshotRequest snapshotRequest = new WebSnapShotController.SnapshotRequest(domId, windowId,
                        (snapshotWindowId, bitmap) -> onDomSnapshot(this, jsCallback, snapshotWindowId, bitmap));
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_WEB_DOM_SNAPSHOT, 0, 0, snapshotRequest);
                return null;
            }
        } else if ("print.getBluetoothStatus".equals(method)) {
            // Unless every permission in BlueToothPermissionRequestHelper.permissions is granted,
            // the reply is status 0 and the adapter is not read.
            if (!PermissionChecker.allGranted(AppContextHolder.getContext(), BlueToothPermissionRequestHelper.permissions)) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(0, null, null)));
                return null;
            }
            // The adapter is read inside ThreadManager.execute, which replies from there. Status 2
            // means enabled, 1 disabled, -2 no adapter, and -1 any exception.
            ThreadManager.execute(() -> {
                try {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter != null) {
                        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK,
                                buildStatusJson(defaultAdapter.isEnabled() ? 2 : 1, null, null)));
                    } else {
                        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(-2, null, null)));
                    }
                } catch (Exception e) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(-1, null, null)));
                }
            });
            return null;
        } else if ("print.openBlueTooth".equals(method)) {
            // Maps the request outcome to a status: SUCCESS gives 0, PERMISSION_NOT_GRANTED gives
            // 2, and any other code gives 1. The success flag is not consulted.
            ResultCallback<BlueToothPermissionRequestHelper.REQUEST_CODE> resultCallback = (success, code) -> {
                if (code == BlueToothPermissionRequestHelper.REQUEST_CODE.SUCCESS) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(0, null, null)));
                } else if (code == BlueToothPermissionRequestHelper.REQUEST_CODE.PERMISSION_NOT_GRANTED) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(2, null, null)));
                } else {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, null, null)));
                }
            };
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_BLUETOOTH, 0, 0, resultCallback);
            return null;
        } else if ("print.getElectricity".equals(method)) {
            try {
                DeliPrinter.getInstance().queryElectricity((success, electricity) -> {
                    // status is 0 on success and 1 otherwise. electricity is added to the same
                    // object either way, so a failed query still carries the value it was given.
                    JSONObject result = buildStatusJson(!success ? 1 : 0, null, null);
                    try {
                        result.put("electricity", electricity);
                    } catch (Exception ignored) {
                    }
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                });
                return null;
            } catch (NoInitException e) {
                // This branch does not call prepareDeliPrinter, so an uninitialised printer
                // surfaces here as status 1, code 1.
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, "1", "not start service")));
                return null;
            }
        } else if ("print.getConnectStatus".equals(method)) {
            prepareDeliPrinter();
            try {
                DeliPrinter.getInstance().queryConnected((connected, device) -> {
                    // Connected gives status 0, otherwise 1. When a device is supplied, its name
                    // and address are added as name and uuid, along with a fixed printer_model.
                    JSONObject result = buildStatusJson(!connected ? 1 : 0, null, null);
                    if (device != null) {
                        try {
                            result.put("name", device.getName());
                            result.put("uuid", device.getAddress());
                            result.put("printer_model", "dlx1");
                        } catch (Exception ignored) {
                        }
                    }
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                });
                return null;
            } catch (NoInitException e) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1, null, null)));
                return null;
            }
        } else if ("base.getGPSStatus".equals(method)) {
            boolean allGranted = PermissionChecker.allGranted(AppContextHolder.getContext(), PermissionGroups.LOCATION);
            int gpsOpen = -1;
            try {
                // gps_open becomes 1 or 0 from the gps provider. It stays -1 if fetching or
                // querying the LocationManager throws.
                gpsOpen = ((LocationManager) AppContextHolder.getContext().getSystemService("location")).isProviderEnabled("gps") ? 1 : 0;
            } catch (Exception ignored) {
            }
            JSONObject gpsStatus = new JSONObject();
            try {
                // permission is sent as the string "1" or "0", while gps_open stays a number.
                gpsStatus.put("permission", allGranted ? "1" : "0");
                gpsStatus.put("gps_open", gpsOpen);
            } catch (Exception e) {
                DebugLog.error("", e);
            }
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, gpsStatus));
        }
        // Unmatched methods, and branches whose guards fail, end here without any reply.
        return null;
    }
}
