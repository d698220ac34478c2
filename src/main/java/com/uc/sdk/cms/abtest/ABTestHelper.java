/*
 * Exposes A/B test state to the app as a process-wide singleton that wraps one ABTestProcess and
 * receives its change callbacks. When a refresh reports joined id strings, they are stored in
 * shared preferences, but only in the main process. The stored values are then read back, and each
 * registered listener is told either the new ids or that testing stopped. The public id getters
 * read the preferences, while findTestData and closeABTestByResCode work on the in-memory list
 * held by ABTestProcess.
 */
package com.uc.sdk.cms.abtest;

import android.content.Context;

import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.listener.ABTestDataListener;
import com.uc.sdk.cms.utils.Logger;

import context.AppContextHolder;

import cmsutil.Prefs;
import util.StringUtils;

import java.util.HashSet;
import java.util.List;

public class ABTestHelper implements ABTestProcess.TestDataChangeListener {
  /**
   * Registered listeners are kept in a HashSet, so adding the same listener twice keeps one entry
   * and the order of calls is unspecified.
   */
  private HashSet<ABTestDataListener> mABTestDataListenerList = new HashSet<>();

  private ABTestProcess mProcess;

  private ABTestHelper() {
    mProcess = new ABTestProcess(this);
  }

  public static ABTestHelper getInstance() {
    return ABTestHelperHolder.INSTANCE;
  }

  private void notifyABTestDataChange(String testIds, String testDataIds) {
    for (ABTestDataListener listener : mABTestDataListenerList) {
      if (null == listener) {
        continue;
      }
      listener.onABTestDataChanged(testIds, testDataIds);
    }
  }

  private void notifyABTestDataStop() {
    for (ABTestDataListener listener : mABTestDataListenerList) {
      if (null == listener) {
        continue;
      }
      listener.onABTestStop();
    }
  }

  /**
   * Writes only in the main process; other processes skip the write and go on reading whatever the
   * preferences already hold.
   */
  private static void saveABTest(String testResCode, String testIds, String testDataIds) {
    Context context = AppContextHolder.getInstance().getContext();
    boolean isMainProcess = ProcessUtils.isMainProcess(context);
    if (isMainProcess) {
      Prefs.putString("abtest_res_code", testResCode);
      Prefs.putString("abtest_test_id", testIds);
      Prefs.putString("abtest_data_id", testDataIds);
    }
  }

  public void addABTestListener(ABTestDataListener listener) {
    if (null == listener) {
      Logger.e("addABTestDataChangeListener listener is null.");
      return;
    }
    mABTestDataListenerList.add(listener);
  }

  public void clearABTestData() {
    mProcess.clearAll();
  }

  public void closeABTestByResCode(String resCode) {
    mProcess.removeByResCode(resCode);
  }

  public List<ABTestData> findTestData(String resCode) {
    return mProcess.findByResCode(resCode);
  }

  public String getDataIds() {
    return Prefs.getString("abtest_data_id", null);
  }

  public String getResCodes() {
    return Prefs.getString("abtest_res_code", null);
  }

  public String getTestIds() {
    return Prefs.getString("abtest_test_id", null);
  }

  public void initABTest() {
    mProcess.init();
  }

  public boolean isExistTest() {
    String testResCode = getResCodes();
    String testIds = getTestIds();
    String testDataIds = getDataIds();
    return StringUtils.isNotEmpty(testResCode)
        && StringUtils.isNotEmpty(testIds)
        && StringUtils.isNotEmpty(testDataIds);
  }

  @Override
  public void onTestDataChange(String testIds, String testDataIds, String testResCode) {
    saveABTest(testResCode, testIds, testDataIds);

    // The decision reads the stored values back rather than the arguments, so a stop is sent
    // whenever any of the three stored strings is empty.
    if (isExistTest()) {
      notifyABTestDataChange(testIds, testDataIds);
    } else {
      notifyABTestDataStop();
    }
  }

  private static class ABTestHelperHolder {
    private static final ABTestHelper INSTANCE = new ABTestHelper();
  }
}
