/*
 * Holds a topic id and a ts value read from JSON by fastjson.
 */
package com.evvevel.interact.business.live.response.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InteractData {
  @JSONField(name = "topic_id")
  public String topic_id;

  @JSONField(name = "ts")
  public long ts;
}
