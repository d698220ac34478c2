/*
 * Converts an event's integer and string statistic parameters into a single string map, adding the
 * configured business name to the string parameters.
 */
package com.uc.picturemode.webkit.picture;

import picturemode.viewer.PictureFeatureApi;

import java.util.HashMap;
import java.util.Map;

public class StatParamsMerger implements PictureFeatureApi {
  private String bizName = "";

  public void setBizName(String bizName) {
    this.bizName = bizName;
  }

  public void mergeStatParams(String event, Map<String, Integer> p, Map<String, String> p1) {
    // Returns when the event is null or both maps are null.
    if (event == null || (p == null && p1 == null)) {
      return;
    }
    Map<String, String> params = new HashMap<>();
    if (p != null) {
      for (Map.Entry<String, Integer> p1Entry: p.entrySet()) {
        String key = p1Entry.getKey();
        String val = String.valueOf(p1Entry.getValue());
        params.put(key, val);
      }
    }
    if (p1 != null) {
      if (!this.bizName.isEmpty()) {
        // Writes "biz" into the caller's own p1 map, so the caller sees the added key. It is
        // skipped while bizName is empty.
        p1.put("biz", this.bizName);
      }
      // String entries go in after the integer ones, so on a duplicate key the string value wins.
      for (Map.Entry<String, String> p1Entry: p1.entrySet()) {
        String key = p1Entry.getKey();
        String val = p1Entry.getValue();
        params.put(key, val);
      }
    }
  }
}
