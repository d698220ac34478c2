/*
 * Holds process-wide analytics state in one lazily created, shared instance: app key, context,
 * user id, a session id, a start time and the started, stopped and ready flags. Callers fill the
 * values through the setters and read them through the getters, and no method checks the order of
 * those calls. The session id and start time are set once, when the instance is built, and never
 * change afterwards. The three flags only ever move from false to true: nothing shown clears them.
 */
package analytics.runtime;

import android.content.Context;
import android.os.SystemClock;

public class AnalyticsRuntime {
    private volatile String appKey; // 业务的标识

    private volatile Context context = null;
    private volatile boolean started = false; // 是否已经开始工作状态
    private volatile boolean stopped = false; // 是否已经结束工作状态
    private volatile String userId = null; // 用户id
    /**
     * Volatile, so the double-checked locking in getInstance guarantees a fully built
     * instance to other threads.
     */
    private static volatile AnalyticsRuntime instance = null;

    private AnalyticsRuntime() {
    }

    /**
     * 单例实现
     *
     * @return 单例
     */
    public static AnalyticsRuntime getInstance() {
      // The first check runs without the lock, so calls after the instance exists never
      // synchronize.
      if (instance == null) {
        synchronized (AnalyticsRuntime.class) {
          // Checked again under the lock so that two threads that both saw null build only one
          // instance.
          if (instance == null) {
            instance = new AnalyticsRuntime();
          }
        }
      }
      return instance;
    }

    /**
     * 获取appkey
     *
     * @return appkey
     */
    public String getAppKey() {
      return appKey;
    }

    /**
     * 获取上下文
     *
     * @return 返回上下文
     */
    public Context getContext() {
      return context;
    }

    public String getUserId() {
      return userId;
    }

    private String sessionId;
    private long startTime;

    private boolean ready = false;

    public String getSessionId() {
      return sessionId;
    }

    public long getStartTime() {
      return startTime;
    }

    public boolean isStarted() {
      return started;
    }

    public boolean isStopped() {
      return stopped;
    }

    public boolean isReady() {
      return ready;
    }

    /**
     * 设置开始工作状态
     */
    public void start() {
      // Only flips the flag from false to true, so repeated calls change nothing.
      if (false == started) {
        started = true;
      }
    }

    /**
     * 设置appkey
     *
     * @param appKey appkey
     */
    public void setAppKey(String appKey) {
      this.appKey = appKey;
    }

    /**
     * 设置上下文。
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
      this.context = context;
    }

    public void markReady() {
      this.ready = true;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public void stop() {
      // Leaves started as it is, so both flags can be true at the same time.
      stopped = true;
    }

    {
        // The session id is the wall-clock reading in milliseconds as decimal text; a reading of
        // 123456 ms gives "123456".
        sessionId = "" + System.currentTimeMillis();
        startTime = SystemClock.elapsedRealtime();
    }
}
