/*
 * Base class for ad fetch executors. A subclass's execute starts the fetch, scheduleTimeout arms a
 * delayed timeout, and the fetch ends through notifyFetchSuccess or notifyFetchFail. Both notify
 * methods and the timeout body lock the executor and share fetchNotified. A notify cancels the
 * timer and sets the flag, so a timeout that fires afterward returns early. After notifying, the
 * listener reference is cleared and pending work for the request is resumed.
 */
package com.elravo.sdk.business.fetchad;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.NoahNodeService;
import com.elravo.baseutil.ExecutorUtils;
import com.elravo.baseutil.LogUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.constant.AdCallerTypes;
import com.elravo.sdk.service.PendingTaskRunner;

import java.util.List;

import org.json.JSONArray;

public abstract class AbsFetchAdExecutor implements NoahNodeService.IServiceObserver, FetchAdCallback2 {

  public static final String TAG = "AbsFetchAdExcuter";
  public static final String PRIORITY = "priority";
  public static final int NODE_TYPE_ONE = 1;
  public static final int NODE_TYPE_TWO = 2;
  public static final String ADN_NODE_TYPE_KEY = "adn_node_type";
  public static final String ADNS_KEY = "adns";

  @NonNull
  protected AdRequest mAdTask;
  @Nullable
  protected FetchAdListener fetchCallback;
  @Nullable
  protected List<FetchAdNode> nodeList;
  /**
   * Set true by the timeout before onTimeout runs; volatile so isResponseReady sees the change
   * from other threads.
   */
  protected volatile boolean responseReady;
  private boolean fetchNotified;

  protected Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      // With enableRespAsync, the timeout work is handed to ExecutorUtils instead of running on
      // the thread that fired the delayed post.
      Runnable r = new Runnable() {
        @Override
        public void run() {
          synchronized (AbsFetchAdExecutor.this) {
            if (fetchNotified) {
              return;
            }
            responseReady = true;
            onTimeout();
          }
        }
      };

      if (mAdTask.getRequestInfo().enableRespAsync) {
        ExecutorUtils.execute(r);
      } else {
        r.run();
      }
    }
  };

  public AbsFetchAdExecutor(@NonNull AdRequest request, @Nullable FetchAdListener callback) {
    mAdTask = request;
    fetchCallback = callback;
  }

  public abstract void execute();

  @Override
  public void abortNodeImmediately() {
  }

  protected final synchronized void notifyFetchSuccess(@Nullable List<AdnAdapter> adnAdapters) {
    mAdTask.logDebug("3️⃣%s onFetchedAdSuccess:", getClass().getSimpleName());

    // The timer is cancelled first; if it is already running, it blocks on this lock and then sees
    // fetchNotified and returns.
    cancelTimeout();
    fetchNotified = true;

    if (fetchCallback != null) {
      fetchCallback.onFetchSuccess(mAdTask, adnAdapters);
    }
    // Clearing the listener means a second notify, or a timeout that slips through, reaches no
    // listener, so it is called at most once.
    fetchCallback = null;

    PendingTaskRunner.resumePending(mAdTask);
  }

  protected final synchronized void notifyFetchFail(@NonNull AdError error) {
    mAdTask.logError("3️⃣%s onFetchAdFail: %s", getClass().getSimpleName(), error);

    cancelTimeout();
    fetchNotified = true;

    if (fetchCallback != null) {
      fetchCallback.onFetchFail(mAdTask, error);
    }
    fetchCallback = null;

    PendingTaskRunner.resumePending(mAdTask);
  }

  /**
   * Returns 10015 for a null or empty array, 10016 when the slot's configured type is zero or
   * less, 10017 when that type doesn't match the caller type, and 200 otherwise. serverConfig is
   * only read when the array is non-empty.
   */
  protected int checkConfig(JSONArray adArray, ServerConfig serverConfig) {
    if (adArray != null && adArray.length() > 0) {
      LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG, "get config",
          "mediation size:" + adArray.length());
      int adType = serverConfig.getIntForKey(mAdTask.getSlotKey());
      if (adType <= 0) {
        LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG,
            "config ad type error", "ad type:" + adType);
        return 10016;
      } else {
        if (!AdCallerTypes.isTypeMatched(mAdTask.getAdCallerType(), adType)) {
          LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG,
              "request ad is not match config, please check", "caller type:" + mAdTask.getAdCallerType(),
              "config type = " + adType);
          return 10017;
        }
      }

      return 200;
    }
    return 10015;
  }

  protected boolean isResponseReady() {
    return responseReady;
  }

  /**
   * The timeout is a share of the time left in the task budget. For example, with sdkTaskTimeOut
   * 3000 ms, 500 ms already spent and corrected_value 96, the rest is 2500 and the timeout is 2500
   * * 96 / 100 = 2400 ms. When no time is left, fetch_ad_timeout (default 60000 ms) is used
   * instead.
   */
  protected void scheduleTimeout() {
    long maxWaitTime = mAdTask.getRequestInfo().sdkTaskTimeOut;
    long sdkTimeout = mAdTask.getAdContext().getSdkConfig().getLong(mAdTask.getSlotKey(), "fetch_ad_timeout", 60000L);

    long taskPreTime = SystemClock.uptimeMillis() - mAdTask.getTaskStartTime();
    // Clamped so a start time later than now can't enlarge the remaining budget.
    if (taskPreTime <= 0) {
      taskPreTime = 0;
    }
    long restTime = maxWaitTime - taskPreTime;
    int percent = mAdTask.getAdContext().getSdkConfig().getIntOrDefault(mAdTask.getSlotKey(), "corrected_value", 96);
    long timeout = sdkTimeout;

    if (restTime > 0) {
      timeout = restTime * percent / 100L;
    }

    LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG,
        "taskPreTime: " + taskPreTime + " timeout: " + timeout + " corrcted value: " + percent);

    // cancelTimeout removes this same timeoutTask instance, so the executor must not replace the
    // field between scheduling and cancelling.
    ThreadUtils2.postDelayed(2, timeoutTask, timeout);
  }

  protected void cancelTimeout() {
    ThreadUtils2.removeRunnable(timeoutTask);
  }

  /**
   * Runs while the timeout task holds the executor lock; the fail notification goes out before the
   * stat is recorded.
   */
  protected void onTimeout() {
    notifyFetchFail(AdError.TIMEOUT);

    mAdTask.recordStat("fetchTimeout", null);
  }
}
