/*
 * Exposes the AI-search experiment settings that ExpConfigManager holds under the key "ai_search"
 * as typed getters on a lazily created singleton. Each getter fetches the experiment data again on
 * every call, so nothing is cached. When no data is present, each getter returns a fixed default:
 * an empty string for the three string values, true for isFeedSwitch, isPreRenderOnlineSwitch and
 * isSgiSwitch, and false for every other flag.
 */
package app.aisearch.config;

import com.alrivik.feature.exp.aisearch.AISearchExpData;

import expconfig.ExpConfigManager;

public class AISearchConfig {

  /**
   * The holder class is loaded on the first call, so the single instance is created lazily, and
   * class initialization ensures it is created only once, even across threads.
   */
  public static AISearchConfig getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * The cast means data of another type under this key raises ClassCastException, while null is
   * passed through to each getter's default check.
   */
  private AISearchExpData getExpData() {
    AISearchExpData aiSearchExpData = (AISearchExpData) ExpConfigManager.getInstance().getData("ai_search");
    return aiSearchExpData;
  }

  public String getApiParams() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return "";
    }
    return aiSearchExpData.getApiParams();
  }

  public String getDocumentParams() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return "";
    }
    return aiSearchExpData.getDocumentParams();
  }

  public String getReplaceHost() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return "";
    }
    return aiSearchExpData.getReplaceHost();
  }

  /**
   * Unlike most flags here, this one defaults to on when no experiment data exists, as do
   * isPreRenderOnlineSwitch and isSgiSwitch.
   */
  public boolean isFeedSwitch() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return true;
    }
    return aiSearchExpData.isFeedSwitch();
  }

  public boolean isOnReviewSwitch() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return false;
    }
    return aiSearchExpData.isOnReviewSwitch();
  }

  public boolean isPreRenderOnlineSwitch() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return true;
    }
    return aiSearchExpData.isPreRenderOnlineSwitch();
  }

  public boolean isPredictSwitch() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return false;
    }
    return aiSearchExpData.isPredictSwitch();
  }

  public boolean isSgiSwitch() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return true;
    }
    return aiSearchExpData.isSgiSwitch();
  }

  public boolean isShowPreRenderWindowSwitch() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return false;
    }
    return aiSearchExpData.isShowPreRenderWindowSwitch();
  }

  public boolean isShowRobotBtn() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return false;
    }
    return aiSearchExpData.isShowRobotBtn();
  }

  public boolean getBizSwitch() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return false;
    }
    return aiSearchExpData.getBizSwitch();
  }

  public boolean isWebViewBgColorRandom() {
    AISearchExpData aiSearchExpData = getExpData();
    if (aiSearchExpData == null) {
      return false;
    }
    return aiSearchExpData.isWebViewBgColorRandom();
  }

  private static class InstanceHolder {
    static AISearchConfig instance = new AISearchConfig();
  }
}
