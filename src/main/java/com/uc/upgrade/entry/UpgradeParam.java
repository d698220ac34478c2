/*
 * Collects the parameters an upgrade check needs and exposes them through the UpgradeParamProvider
 * getters. Callers fill a Builder with chained setters and addComponent, then call build(), which
 * copies the scalar values and takes over the builder's map and list by reference. The server URL
 * and target product id are fixed in the constructor rather than taken from the builder. After
 * construction, only the server URL and the custom key-value map can be replaced, through the two
 * public setters.
 */
package com.uc.upgrade.entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import upgradeapi.UpgradeParamProvider;

/**
 * 参数
 */
public class UpgradeParam implements UpgradeParamProvider {

  private List<upgrade.check.UpgradeComponent> componentsRequest = new ArrayList<>();
  private Map<String, String> customKeyValues = new HashMap<>();
  private int upgradeType;
  private String serverUrl;
  private String appVersion;
  private String childVersion;
  private String productId;
  private String utdid;
  private String bid;
  private String pfid;
  private String language;
  private String targetProductId;

  /**
   * Package-private, so instances come from Builder.build(); the map and list are the builder's
   * own objects, so components added to the builder later also appear here.
   */
  UpgradeParam(Builder builder) {
    upgradeType = builder.upgradeType;
    // Always starts from this fixed address, whatever the builder holds; setServerUrl is the only
    // way to point elsewhere.
    serverUrl = "https://puds.ucweb.com/upgrade/index.xhtml?from=pb_query";
    appVersion = builder.appVersion;
    childVersion = builder.childVersion;
    productId = builder.productId;
    utdid = builder.utdid;
    bid = builder.bid;
    pfid = builder.pfid;
    language = builder.language;
    // Assigned only here and private, so getTargetProductId always returns the empty string.
    targetProductId = "";
    customKeyValues = builder.customKeyValues;
    componentsRequest = builder.componentsRequest;
  }

  @Override
  public String getAppVersion() {
    return appVersion;
  }

  @Override
  public String getBid() {
    return bid;
  }

  @Override
  public String getChildVersion() {
    return childVersion;
  }

  /**
   * Returns the live list, so callers that modify it change this parameter object and its builder.
   */
  @Override
  public List<upgrade.check.UpgradeComponent> getComponentsRequest() {
    return componentsRequest;
  }

  @Override
  public Map<String, String> getCustomKeyValues() {
    return customKeyValues;
  }

  @Override
  public String getLanguage() {
    return language;
  }

  @Override
  public String getPfid() {
    return pfid;
  }

  @Override
  public String getProductId() {
    return productId;
  }

  @Override
  public String getServerUrl() {
    return serverUrl;
  }

  @Override
  public String getTargetProductId() {
    return targetProductId;
  }

  @Override
  public int getUpgradeType() {
    return upgradeType;
  }

  @Override
  public String getUtdid() {
    return utdid;
  }

  /**
   * Replaces the map reference outright; passing null makes toString throw a NullPointerException,
   * since it calls customKeyValues.toString().
   */
  public void setCustomKeyValues(Map<String, String> value) {
    customKeyValues = value;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  /**
   * Prints one field per line for logging, including the collections' own toString output.
   */
  @Override
  public String toString() {
    return "UpgradeParam{\n" +
        "  mUpgradeType=" + upgradeType + "\n" +
        "  mServerUrl='" + serverUrl + "\n" +
        "  mAppVersion='" + appVersion + "\n" +
        "  mChildVersion='" + childVersion + "\n" +
        "  mProductId='" + productId + "\n" +
        "  mUtdid='" + utdid + "\n" +
        "  mBid='" + bid + "\n" +
        "  mPfid='" + pfid + "\n" +
        "  mLanguage='" + language + "\n" +
        "  mTargetProductId='" + targetProductId + "\n" +
        "  mCustomKeyValues=" + customKeyValues.toString() + "\n" +
        "  mComponentsRequest=" + componentsRequest.toString() + "\n" +
        '}';
  }

  public static class Builder {

    /**
     * Left unset, this stays 0.
     */
    int upgradeType;
    /**
     * String fields default to empty rather than null, though the setters accept null.
     */
    String appVersion = "";
    String childVersion = "";
    String productId = "";
    String utdid = "";
    String bid = "";
    String pfid = "";
    String language = "";
    Map<String, String> customKeyValues = new HashMap<>();
    List<upgrade.check.UpgradeComponent> componentsRequest = new ArrayList<>();

    /**
     * Each call returns a new object, but all of them share this builder's map and component list.
     */
    public UpgradeParam build() {
      return new UpgradeParam(this);
    }

    public Builder setAppVersion(String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder setBid(String bid) {
      this.bid = bid;
      return this;
    }

    public Builder setChildVersion(String childVersion) {
      this.childVersion = childVersion;
      return this;
    }

    /**
     * Null components are dropped silently, so chaining never fails on a missing component.
     */
    public Builder addComponent(UpgradeComponent upgradeComponent) {
      if (upgradeComponent != null) {
        componentsRequest.add(upgradeComponent);
      }
      return this;
    }

    public Builder setLanguage(String language) {
      this.language = language;
      return this;
    }

    public Builder setPfid(String pfid) {
      this.pfid = pfid;
      return this;
    }

    public Builder setProductId(String productId) {
      this.productId = productId;
      return this;
    }

    public Builder setUpgradeType(int upgradeType) {
      this.upgradeType = upgradeType;
      return this;
    }

    public Builder setUtdid(String utdid) {
      this.utdid = utdid;
      return this;
    }
  }
}
