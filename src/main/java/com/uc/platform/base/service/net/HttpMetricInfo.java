package com.uc.platform.base.service.net;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class HttpMetricInfo {
  /**
   * A HashMap, so toString lists entries in no fixed order. Adding an existing key replaces its
   * value.
   */
  private HashMap<String, String> mMetrics;

  /**
   * 结束连接
   */
  public static final String KEY_TOTAL_TIME = "tt";
  /**
   * 建立连接 耗时
   */
  public static final String KEY_CONNECT_TIME = "ct";
  /**
   * 队列栈, 耗时
   */
  public static final String KEY_QUEUE_TIME = "qt";

  public HttpMetricInfo() {
    mMetrics = new HashMap<>();
  }

  /**
   * 增加事件点及数据
   *
   * @param key   事件字段
   * @param value 事件对应数据
   */
  public void add(String key, String value) {
    mMetrics.put(key, value);
  }

  /**
   * 获取度量信息
   *
   * @return 度量信息
   */
  public HashMap<String, String> metrics() {
    // This returns the live map, not a copy.
    return mMetrics;
  }

  @NonNull
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : mMetrics.entrySet()) {
      sb.append(entry.getKey());
      sb.append(":");
      sb.append(entry.getValue());
      sb.append("\r\n");
    }

    return sb.toString();
  }
}
