/*
 * Rebuilds an ABTestProcess's snapshot from its processor's valid entries, then reports the joined
 * id strings to its listener, or three nulls when nothing is valid.
 */
package com.uc.sdk.cms.abtest;

class ABTestRefreshTask implements Runnable {

  final ABTestProcess process;

  ABTestRefreshTask(ABTestProcess process) {
    this.process = process;
  }

  @Override
  public void run() {
    process.testDataList = process.processor.getValidTestData();
    final ABTestProcess.ABTestIdStrings idStrings = ABTestProcess.buildIdStrings(process,
        process.testDataList);
    if (idStrings == null) {
      process.listener.onTestDataChange(null, null, null);
    } else {
      process.listener.onTestDataChange(idStrings.testIds,
          idStrings.testDataIds, idStrings.resCode);
    }
  }
}
