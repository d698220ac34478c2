/*
 * Holds the per-state display flags from a message's notification block: foreground, background
 * and not yet active.
 */
package com.uc.push.data;

import com.uc.push.util.json.JsonName;

public class PushShowStrategy {
  /**
   * 应用在前台时是否显示
   */
  @JsonName("fg")
  public int showInFg;
  /**
   * 应用在后台时是否显示
   */
  @JsonName("bg")
  public int showInBg;
  /**
   * 应用未激活时是否显示
   */
  @JsonName("unactive")
  public int showInUnActive;
}
