package app.study.ui;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.study.main.scancode.ScanResult2;
import com.alrivik.feature.study.main.scancode.ScanResultCallback;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;

import app.scan2.ScanPluginMap;

/**
 * Scan result callback that shows a failure toast or records a textbook tool use, then always logs
 * the detected text, the elapsed time and the source file path.
 */
public final class QrCodeDetectCallback implements ScanResultCallback {
  public final String text;
  public final long startTime;
  public final CacheItem.FileCache source;

  public QrCodeDetectCallback(String text, long startTime, CacheItem.FileCache source) {
    this.text = text;
    this.startTime = startTime;
    this.source = source;
  }
  @Override
  public final void onResult(boolean success, ScanResult2 result) {
    if (!success) {
      ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.StudyAssistantTabManager_26ac747e), 0);
    } else {
      String name = ScanPluginMap.getScanPluginName("textbook");
      // The stat is keyed by the plugin name mapped from "textbook", not by the result content.
      RaldeTecStats.recordToolUse(name);
    }
    // Elapsed time is (System.nanoTime() - startTime) / 1,000,000, so startTime must be a
    // System.nanoTime value; for example a 2,500,000,000 ns difference logs as 2500 ms.
    StudyLog.logInfo("StudyAssistantTabManager", "detect QRCode Text (%s) use time (%d ms) from file (%s)", this.text, (System.nanoTime() - this.startTime) / 1000000L, this.source.getFilePath());
  }
}
