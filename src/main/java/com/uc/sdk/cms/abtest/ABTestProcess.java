/*
 * Keeps the current list of valid A/B test entries and turns it into the joined id strings
 * reported to a TestDataChangeListener. init loads data once through ABTestProcessor and schedules
 * an ABTestRefreshTask on the pool; that task later rewrites testDataList and calls the listener.
 * The processor's map holds the source entries, while testDataList is the last refreshed snapshot,
 * so a removal has to update both.
 */
package com.uc.sdk.cms.abtest;

import com.uc.sdk.cms.utils.TaskExecutor;

import callback.DataChangeListener;

import util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ABTestProcess implements DataChangeListener {
  final ABTestProcessor processor = new ABTestProcessor();

  List<ABTestData> testDataList;

  final TestDataChangeListener listener;

  private boolean initialized;

  public ABTestProcess(TestDataChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Returns null for a null or empty list. Each field joins one set of distinct values with
   * joinWithAt, so two entries with the same test ids string contribute it only once.
   */
  static ABTestProcess.ABTestIdStrings buildIdStrings(ABTestProcess abTestProcess,
      List<ABTestData> abTestDataList) {
    synchronized (abTestProcess) {
      if (abTestDataList == null || abTestDataList.size() == 0) {
        return null;
      }
      Set<String> testIds = new HashSet<>();
      Set<String> testDataIds = new HashSet<>();
      Set<String> testResCode = new HashSet<>();

      for (ABTestData data : abTestDataList) {
        if (data == null) continue;
        testIds.add(data.getTestId());
        testDataIds.add(data.getTestDataId());
        testResCode.add(data.getResCode());
      }

      ABTestProcess.ABTestIdStrings idList = new ABTestProcess.ABTestIdStrings();
      idList.testIds = abTestProcess.joinWithAt(testIds);
      idList.testDataIds = abTestProcess.joinWithAt(testDataIds);
      idList.resCode = abTestProcess.joinWithAt(testResCode);
      return idList;
    }
  }

  private String joinWithAt(Set<String> sets) {
    if (sets == null || sets.isEmpty()) return null;
    StringBuilder builder = new StringBuilder();
    boolean isFirst = true;
    for (String each : sets) {
      if (StringUtils.isEmpty(each)) continue;
      if (isFirst) {
        builder.append("@");
        isFirst = false;
      }
      builder.append(each).append("@");
    }
    return builder.toString();
  }

  synchronized void clearAll() {
    if (testDataList != null) {
      testDataList.clear();
    }
    processor.clear();
  }

  synchronized boolean removeByResCode(String resCode) {
    // init runs first so the map and list are loaded; the entry then leaves the processor's map,
    // and a refresh is scheduled only when the snapshot actually dropped something.
    init();

    processor.removeABTestData(resCode);
    List<ABTestData> findList = findByResCode(resCode);

    boolean remove = false;
    if (testDataList != null && findList != null && findList.size() != 0) {
      remove = testDataList.removeAll(findList);
    }
    if (remove) {
      TaskExecutor.getInstance().executeInPool(new ABTestRefreshTask(this));
    }
    return remove;
  }

  List<ABTestData> findByResCode(String resCode) {
    if (testDataList == null) {
      return null;
    }
    List<ABTestData> findList = new ArrayList<>();
    for (ABTestData data : testDataList) {
      if (data == null) continue;
      if (StringUtils.isEqual(resCode, data.getResCode())) findList.add(data);
    }
    return findList;
  }

  synchronized void init() {
    if (initialized) return;
    initialized = true;
    processor.loadAllFromCache();
    processor.setDataChangeListener(this);
    TaskExecutor.getInstance().executeInPool(new ABTestRefreshTask(this));
  }

  static class ABTestIdStrings {
    String testIds;

    String testDataIds;

    String resCode;
  }

  public interface TestDataChangeListener {
    void onTestDataChange(String testIds, String testDataIds, String resCode);
  }
}
