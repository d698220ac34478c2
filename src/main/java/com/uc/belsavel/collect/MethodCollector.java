package com.uc.belsavel.collect;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import app.log2.BoostUtils;
import app.log2.LogUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues method-entry records and writes them from one background thread as "name,isMainThread"
 * lines.
 */
public class MethodCollector {

  private static final String TAG = "Boost.MethodCollector";
  /**
   * While disabled, init, onMethodEnter and startSave all return at once.
   */
  private static boolean ENABLE = false;
  private static final BlockingQueue<MethodRecord> sQueue = new LinkedBlockingQueue<>();
  /**
   * This flag is not synchronized, so init is expected to be called from one thread.
   */
  private static boolean sHasInit = false;

  private static class MethodRecord {

    String name;
    boolean mainThread;
    @Override
    public String toString() {
      return name + "," + mainThread + "\n";
    }
  }

  public static void init(Context context) {
    LogUtils2.formatDebug(TAG, "collect init enable:" + MethodCollector.ENABLE);
    if (!ENABLE) {
      return;
    }
    if (sHasInit) {
      return;
    }
    sHasInit = true;

    Thread t = new Thread("BoostMethodRecorder") {
      @Override
      public void run() {
        startSave(context);
      }
    };

    t.start();
  }

  public static void onMethodEnter(String name) {
    if (!ENABLE) {
      return;
    }
    try {
      MethodRecord record = new MethodRecord();
      record.name = name;
      record.mainThread = Looper.myLooper() == Looper.getMainLooper();
      // The queue is unbounded, so put does not block; records pile up until the writer thread
      // drains them.
      sQueue.put(record);
    } catch (InterruptedException e) {
    }
  }

  @TargetApi(Build.VERSION_CODES.N)
  private static void startSave(Context context) {
    // Only Android 7.0 through 10 (API 24 to 29) write a trace; elsewhere the thread ends and
    // queued records are never written.
    if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)) {
      return;
    }
    if (!ENABLE) {
      return;
    }
    File profileFile = new File(BoostUtils.getMethodTraceFilePath(context));
    LogUtils2.formatDebug(TAG, "start save profile result to %s", profileFile.getAbsolutePath());
    BufferedOutputStream output = null;
    OutputStreamWriter writer = null;

    try {
      output = new BufferedOutputStream(new FileOutputStream(profileFile));
      writer = new OutputStreamWriter(output);
      // Writes queued records until interrupted or a write fails
      while (true) {
        MethodRecord record = sQueue.take();
        writer.write(record.toString());
        // Flushing after each record keeps the file current if the process dies.
        writer.flush();
      }
    } catch (Exception e) {
    } finally {
      BoostUtils.closeQuietly(output);
      BoostUtils.closeQuietly(writer);
    }
  }

  public static void stop(){

  }
}
