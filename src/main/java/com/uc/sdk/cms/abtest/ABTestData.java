/*
 * Holds one resource code's A/B test assignment as three strings: the code, its test ids and its
 * test data ids. Equality and hashing use only the resource code, so two entries for the same code
 * count as equal even when their ids differ.
 */
package com.uc.sdk.cms.abtest;

import util.StringUtils;

public class ABTestData {
  private String resCode;

  private String testDataIds;

  private String testIds;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ABTestData)) {
      return false;
    }

    ABTestData that = (ABTestData) o;

    // Only resCode decides equality, and ABTestProcess.removeByResCode relies on this when
    // removeAll drops every entry with a given code.
    return resCode != null ? resCode.equals(that.resCode) : that.resCode == null;
  }

  public String getResCode() {
    return resCode;
  }

  public String getTestDataId() {
    return testDataIds;
  }

  public String getTestId() {
    return testIds;
  }

  @Override
  public int hashCode() {
    return resCode != null ? resCode.hashCode() : 0;
  }

  /**
   * Valid only when res code, test ids and test data ids are all non-empty.
   * */
  public boolean isValid() {
    return StringUtils.isNotEmpty(resCode) && StringUtils.isNotEmpty(testDataIds) && StringUtils.isNotEmpty(testIds);
  }

  public void setResCode(String resCode) {
    this.resCode = resCode;
  }

  public void setTestDataIds(String testDataIds) {
    this.testDataIds = testDataIds;
  }

  public void setTestIds(String testIds) {
    this.testIds = testIds;
  }
}
