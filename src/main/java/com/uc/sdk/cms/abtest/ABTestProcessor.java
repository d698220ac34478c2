/*
 * Builds one ABTestData per CMS key from that key's data items and keeps them in a concurrent map.
 * loadAllFromCache fills the map from a copy of the CMS cache and registers this object with
 * CMSDataManager. Later key and data callbacks update the map and ask DataChangeHandler for a
 * refresh. The handler runs on the main looper and debounces: each callback cancels the pending
 * message and posts a new one 1500 ms later, so a burst of updates produces one ABTestRefreshTask
 * on the pool.
 */
package com.uc.sdk.cms.abtest;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.TaskExecutor;

import app.cms2.CmsKeysListener;
import callback.DataChangeListener;

import app.handler.NamedHandler;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ABTestProcessor implements CmsKeysListener {
  private ConcurrentHashMap<String, ABTestData> abTestDataMap = new ConcurrentHashMap<>();

  private ABTestProcessor.DataChangeHandler changeHandler;

  ABTestProcessor() {
  }

  private ABTestProcessor.DataChangeHandler getChangeHandler() {
    if (null == changeHandler) {
      synchronized (ABTestProcessor.class) {
        if (null == changeHandler) {
          changeHandler = new ABTestProcessor.DataChangeHandler();
        }
      }
    }
    return changeHandler;
  }

  /**
   * Skips items that are null, fail CMSDataItemChecker, or lack a test id or test data id. For
   * items (t1, d1) and (t2, d2), the result has test ids "t1@t2" and test data ids "t1_d1@t2_d2".
   * With no usable item the fields stay null, so the entry is still stored but isValid rejects it.
   */
  private ABTestData buildABTestData(String resCode, List<CMSDataItem> dataItems) {
    final ABTestData abTestData = new ABTestData();
    if (dataItems == null || dataItems.isEmpty()) {
      return abTestData;
    }
    StringBuilder testIds = new StringBuilder();
    StringBuilder testDataIds = new StringBuilder();
    boolean first = true;
    for (CMSDataItem item : dataItems) {
      if (item == null) {
        continue;
      }

      if (CMSDataItemChecker.isInvalid(item)) continue;

      if (StringUtils.isNotEmpty(item.testId) && StringUtils.isNotEmpty(item.testDataId)) {
        if (!first) {
          testIds.append("@");
          testDataIds.append("@");
        }
        testIds.append(item.testId);
        // Each data id is prefixed with its test id, so t1 and d1 give t1_d1.
        CharSequence[] parts = {item.testId, "_", item.testDataId};
        StringBuilder joined = new StringBuilder();
        for (CharSequence part : parts) {
          // skip empty parts and the literal "null"
          if (part != null && part.length() > 0 && !"null".equals(part.toString())) {
            joined.append(part);
          }
        }
        testDataIds.append(joined.toString());
        first = false;
      }
    }
    String testIdString = testIds.toString();
    String dataIdString = testDataIds.toString();
    if (StringUtils.isNotEmpty(testIdString) && StringUtils.isNotEmpty(dataIdString)) {
      abTestData.setResCode(resCode);
      abTestData.setTestDataIds(dataIdString);
      abTestData.setTestIds(testIdString);
    }
    return abTestData;
  }

  /**
   * Drops the entries for the given keys, then schedules a refresh; a null list does neither.
   */
  @Override
  public void onKeysLoaded(List<String> keys) {
    if (keys != null) {
      for (String key : keys) {
        if (StringUtils.isEmpty(key)) {
          continue;
        }
        abTestDataMap.remove(key);
      }

      // Cancelling before posting keeps a single pending refresh, timed from the latest callback.
      getChangeHandler().removeMessages(ABTestProcessor.DataChangeHandler.MSG_DATA_CHANGE);
      getChangeHandler().sendMessageDelayed(
          changeHandler.obtainMessage(ABTestProcessor.DataChangeHandler.MSG_DATA_CHANGE),
          ABTestProcessor.DataChangeHandler.DELAY_REFRESH);
    }
  }

  /**
   * Replaces the key's entry even with an invalid one, so a key whose data loses its test ids
   * drops out of the next refresh's result.
   */
  @Override
  public void onDataLoaded(String cmsKey, List<CMSDataItem> dataItemList) {
    if (StringUtils.isEmpty(cmsKey)) {
      return;
    }
    ABTestData abTestData = buildABTestData(cmsKey, dataItemList);
    abTestDataMap.put(cmsKey, abTestData);

    getChangeHandler().removeMessages(ABTestProcessor.DataChangeHandler.MSG_DATA_CHANGE);
    getChangeHandler().sendMessageDelayed(
        changeHandler.obtainMessage(ABTestProcessor.DataChangeHandler.MSG_DATA_CHANGE),
        ABTestProcessor.DataChangeHandler.DELAY_REFRESH);
  }

  public void removeABTestData(String cmskey) {
    abTestDataMap.remove(cmskey);
  }

  public void clear() {
    abTestDataMap.clear();
  }

  /* package */ List<ABTestData> getValidTestData() {
    // Returns a new list of the entries that pass isValid; invalid entries stay in the map but are
    // never reported.
    List<ABTestData> validTestDataList =
        new ArrayList<>();

    for (Map.Entry<String, ABTestData> each : abTestDataMap.entrySet()) {
      if (each == null) continue;
      ABTestData data = each.getValue();
      if (data != null && data.isValid())
        validTestDataList.add(data);
    }
    return validTestDataList;
  }

  public void loadAllFromCache() {
    final Map<String, List<CMSDataItem>> copyCache = CMSDataCacheManager.getInstance().copyCache();

    for (Map.Entry<String, List<CMSDataItem>> each : copyCache.entrySet()) {
      if (each == null) {
        continue;
      }

      final String cmsKey = each.getKey();

      if (StringUtils.isEmpty(cmsKey)) {
        continue;
      }

      final ABTestData data = buildABTestData(cmsKey, each.getValue());
      abTestDataMap.put(cmsKey, data);
    }

    // Registration happens after the map is filled, so the callbacks update a map that already
    // holds the cached keys.
    CMSDataManager.getInstance().setListener(this);
  }

  public void setDataChangeListener(DataChangeListener listener) {
    getChangeHandler().setListener(listener);
  }

  /**
   * Runs on the main looper. Its listener must be an ABTestProcess, because handleMessage casts it
   * to start the refresh.
   */
  public static class DataChangeHandler extends NamedHandler {
    private static final int MSG_DATA_CHANGE = 1;

    private static final long DELAY_REFRESH = 1500L;

    private DataChangeListener listener;

    DataChangeHandler() {
      super("DataChangeHandler", Looper.getMainLooper());
    }

    void setListener(DataChangeListener listener) {
      this.listener = listener;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      switch (msg.what) {
        case MSG_DATA_CHANGE:
          if (null != listener) {
            ABTestProcess abTestProcess = (ABTestProcess) listener;

            // The refresh itself runs on the pool, not on the main thread.
            TaskExecutor.getInstance().executeInPool(new ABTestRefreshTask(abTestProcess));
          }
          break;
        default:
          break;
      }
    }
  }
}
