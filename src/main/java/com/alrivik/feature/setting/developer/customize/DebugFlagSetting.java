/*
 * Boolean developer setting bound straight to DebugFlagManager's enabled state.
 */
package com.alrivik.feature.setting.developer.customize;

import debugflag.DebugFlagManager;
import devsetting.BooleanSetting;

class DebugFlagSetting implements BooleanSetting {
  @Override
  public Object getValue() {
    return DebugFlagManager.getInstance().isEnabled();
  }

  @Override
  public void setValue(Object value) {
    Boolean bValue = (Boolean) value;
    // A null value turns the flag off instead of failing on unboxing.
    DebugFlagManager.getInstance().setEnabled(bValue != null && bValue);
  }
}
