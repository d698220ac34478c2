/*
 * Bridges native upload requests to a RequestAdapter and reports the results back through a native
 * callback. Native code creates the manager with its pointer and instance id, then calls onEncrypt
 * and onUpload. Each upload runs as an UploadRunnable on a shared executor, which builds the URL,
 * tries the request up to three times and hands the response first to MatcherHelper's thread and
 * then to the shared response thread for onResponseNative. In debug environments it also writes
 * the decoded request body to a log file.
 */
package com.uc.dorrerix.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.XSdkInner;
import com.uc.dorrerix.debug.DebugBridge2;
import com.uc.dorrerix.match.MatcherHelper;
import compression.GzipUtils;
import util.DorreRixExeutorServ;
import util.TransformListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public class RequestManager {

  long nativePtr;

  @NonNull
  DorreRixEnv env;

  private RequestAdapter adapter;

  /**
   * Shared by all managers and created lazily by the first constructor, without locking.
   */
  static Handler responseHandler;

  @Keep
  private RequestManager(long nativePtr, String instanceId) {
    this.nativePtr = nativePtr;
    env = DorreRixEnv.getInstance(instanceId);

    // The adapter comes from the environment's upload config; onEncrypt allows for it being null.
    adapter = env.getUploadConfig().getUploadAdapter();
    if (responseHandler == null) {
      HandlerThread workerThread = new HandlerThread("dws_respnse");
      workerThread.start();
      Looper workerLooper = workerThread.getLooper();
      responseHandler = new Handler(workerLooper);
    }
  }

  @Keep
  @Nullable
  private RequestAdapter.EncryptStruct onEncrypt(byte[] rawData) {
    if (adapter != null) {
      return adapter.encrypt(rawData);
    }
    return null;
  }

  final native void onResponseNative(long ptr, int index, int responseType, int responseCode, @Nullable byte[] data, int dataLength);

  /**
   * Argument order shifts the names: pri, type and level become the runnable's eventId, encoding
   * and type.
   */
  @Keep
  private void onUpload(String uploadUrl, int index, int checkMode, String pri, String type, String level, String ext, byte[] data) {
    DorreRixExeutorServ.getExecutor().execute(new UploadRunnable(uploadUrl, index, checkMode, pri, type, level, ext, data));
  }

  class UploadRunnable implements Runnable {

    /**
     * Returned unchanged in onResponseNative.
     */
    int index;
    private String eventId;
    private String encoding;
    private String type;
    private String extra;
    private byte[] body;
    private int mode;
    private String url;

    public UploadRunnable(String url, int index, int mode, String eventId, String encoding, String type, String extra, byte[] body) {
      this.url = url;
      this.index = index;
      this.mode = mode;
      this.eventId = eventId;
      this.encoding = encoding;
      this.type = type;
      this.extra = extra;
      this.body = body;
    }

    @Override
    public void run() {
      String baseUrl = adapter.baseUrl;
      if (DebugBridge2.isActive()) {
        baseUrl = DebugBridge2.getApplogUrl();
      }

      String vid = null;
      // A vid is looked up only for mode 1 and only after uploading has started; otherwise null is
      // passed to the URL builder.
      if (mode == 1 && XSdkInner.isUploadStarted()) {
        vid = MatcherHelper.getVidFor(url);
      }

      String reqUrl = TransformListener.buildRequestUrl(baseUrl, adapter.appKey, eventId, adapter.getTypeName(), type, encoding,
          vid, extra);

      DorreRixEnv.EnvSettingsBuilder.UploadResult response = null;
      // A null URL means nothing is sent, and native then gets -1 for type and code with a null
      // body.
      if (reqUrl != null) {
        // Stops early on HTTP 200 with a non-null body; otherwise response holds the result of the
        // last attempt.
        for (int i = 0; i < 3; ++i) {
          response = adapter.sendRequest(reqUrl, body);
          int responseCode = response.responseCode;
          byte[] responseBody = response.body;
          int responseBodyLen = responseBody != null ? responseBody.length : 0;
          if (responseCode == 200 && responseBody != null) {
            break;
          }
        }
      }

      final int capturedResponseType = response == null ? -1 : response.status;
      final int capturedResponseCode = response == null ? -1 : response.responseCode;
      final byte[] responseBody = response == null ? null : response.body;

      // the response is processed on the matcher thread, then handed back to native on the response thread
      MatcherHelper.getHandler().post(new Runnable() {
        @Override
        public void run() {
          final byte[] processed = MatcherHelper.processResponse(env.getInstanceId(), responseBody);

          responseHandler.post(new Runnable() {
            @Override
            public void run() {
              // A null processed result is reported with length 0.
              onResponseNative(nativePtr, index, capturedResponseType, capturedResponseCode, processed, processed == null ? 0 : processed.length);
            }
          });
        }
      });

      // Everything below only writes a debug log of the request.
      if (!env.isDebug()) {
        return;
      }
      DorreRixEnv.EnvSettingsBuilder.Cipher2 cipher = env.getCipher();
      byte[] decryptedBody = body;
      // Only bodies of type "wsg" are decrypted, and only when a cipher exists; gzip is undone
      // afterwards.
      if (cipher != null && type != null && type.equals("wsg")) {
        decryptedBody = cipher.decrypt(body).data;
      }

      if (encoding.equals("gzip")) {
        decryptedBody = GzipUtils.decompress(decryptedBody);
      }

      File sdCard = DorreRixEnv.getDefaultInstance().getContext().getExternalFilesDir(null);
      if (sdCard == null) {
        Log.e("dorrerix_req", "获取sdcard路径失败, index = " + index);
        return;
      }
      File logDir = new File(sdCard.getPath() + "/dorrerix/" + env.getInstanceId());
      if (!logDir.exists()) {
        logDir.mkdirs();
      }

      boolean nullResp = response == null || response.body == null;
      // Backquotes and slashes become underscores so the response can sit in a file name, and
      // anything from "body=" on is cut: a/b body=xyz becomes a_b body=...
      String respAbstract = nullResp ? null : new String(response.body).replace('`', '_').replace('/', '_').replace('\\', '_');
      if (!nullResp && respAbstract.contains("body=")) {
        respAbstract = respAbstract.substring(0, respAbstract.indexOf("body=")) + "body=...";
      }
      // Mode 1 is timing, 0 is retry, and any other value is realtime.
      String modeStr = mode == 1 ? "timing" : (mode == 0 ? "retry" : "realtime");

      File logFile = null;
      String path = logDir.getPath();

      // For example, eventId e1 in timing mode with no response gives
      // wa_upload_e1.timing.rspnull.log.
      String fileName = "wa_upload_" + eventId + "." + modeStr + "." + (nullResp ? "rspnull" : respAbstract) + ".log";

      new File(path).mkdirs();
      logFile = new File(path + "/" + fileName);

      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(logFile);
        fos.write(decryptedBody);
        fos.write("\n".getBytes());
      } catch (FileNotFoundException e) {

      } catch (IOException e) {

      } finally {
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException e) {
          }
        }
      }


      // Clears earlier null-response logs for this event: a real response removes all three, while
      // a null retry result removes the realtime and timing ones but keeps the file just written.
      if (!nullResp || "retry".equals(modeStr)) {
        String oldFile = path + "/wa_upload_" + eventId + ".realtime.rspnull.log";
        new File(oldFile).delete();
      }
      if (!nullResp || "retry".equals(modeStr)) {
        String oldFile = path + "/wa_upload_" + eventId + ".timing.rspnull.log";
        new File(oldFile).delete();
      }
      if (!nullResp) {
        String oldFile = path + "/wa_upload_" + eventId + ".retry.rspnull.log";
        new File(oldFile).delete();
      }

    }
  }

}
