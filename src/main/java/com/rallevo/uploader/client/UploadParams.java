package com.rallevo.uploader.client;

import android.text.TextUtils;

import app.upload.log.UploadLogListener;
import com.uc.sdk.ulog.ULog;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Immutable snapshot of one upload request; instances come only from UploadParamsBuilder, which
 * passes its own tag set and param map rather than copies.
 */
public class UploadParams {
  public final Set<String> tags;
  public final Date date;
  public final int dayOffset;
  public final int beginHour;
  public final int endHour;
  private final String network; //all, wifi
  public final String taskId;
  public final String triggerId;
  public final Map<String, String> params;
  public final boolean enabled;

  UploadParams(final Set<String> tags, final Date date, final int dayOffset, final int beginHour, final int endHour, final String network, final UploadLogListener listener, final String taskId, final String triggerId, final Map<String, String> params, final boolean enabled) {
    this.tags = tags;
    this.date = date;
    this.dayOffset = dayOffset;
    this.beginHour = beginHour;
    this.endHour = endHour;
    this.network = network;
    this.taskId = taskId;
    this.triggerId = triggerId;
    this.params = params;
    this.enabled = enabled;
  }

  /**
   * True for any non-empty network value other than "all" (case-insensitive), so "wifi" restricts
   * and an empty or null value does not.
   */
  public boolean isNetworkRestricted() {
    return !TextUtils.isEmpty(this.network) && !"all".equalsIgnoreCase(this.network);
  }

  public static class UploadParamsBuilder {
    private final Set<String> tags = new HashSet<String>();
    private Date date = new Date();
    private int dayOffset = 0;
    private int beginHour = 0;
    /**
     * Hours form a half-open window [beginHour, endHour) within 0..24; the defaults cover the
     * whole day.
     */
    private int endHour = 24;
    private String network = "all";
    private String taskId;
    private String triggerId;
    /**
     * Initial capacity 0 because most requests add no extra params.
     */
    private final Map<String, String> params = new HashMap<String, String>(0);
    private boolean enabled = true;

    public UploadParamsBuilder() {
    }

    /**
     * Null or empty maps are ignored; existing keys are overwritten by the incoming values.
     */
    public UploadParamsBuilder addParams(Map<String, String> params) {
      if (params != null && !params.isEmpty()) {
        this.params.putAll(params);
      }

      return this;
    }

    public UploadParamsBuilder addTag(String tag) {
      if (!TextUtils.isEmpty(tag)) {
        this.tags.add(tag);
      }

      return this;
    }

    /**
     * Values outside 0..24, or not below the current endHour, are logged and dropped, leaving the
     * previous beginHour. Set endHour first when narrowing from both sides: with the default
     * endHour 24, setBeginHour(10) then setEndHour(8) leaves begin 10, end 8.
     */
    public UploadParamsBuilder setBeginHour(int beginHour) {
      if (beginHour <= 24 && beginHour >= 0) {
        if (beginHour >= this.endHour) {
          ULog.e("ULog.ULogUploadParams", "uploadULog, beginH >= endH, beginTime : %s,endTime : %s", new Object[]{beginHour, this.endHour});
          return this;
        } else {
          this.beginHour = beginHour;
          return this;
        }
      } else {
        ULog.e("ULog.ULogUploadParams", "uploadULog, beginHour: %d, is illegal.", new Object[]{beginHour});
        return this;
      }
    }

    public UploadParams build() {
      // The listener slot is always null here.
      return new UploadParams(this.tags, this.date, this.dayOffset, this.beginHour, this.endHour, this.network, null, this.taskId, this.triggerId, this.params, this.enabled);
    }

    /**
     * A null date falls back to now, and a negative offset is clamped to 0.
     */
    public UploadParamsBuilder setDate(Date date, int dayOffset) {
      if (date == null) {
        date = new Date();
      }

      if (dayOffset < 0) {
        dayOffset = 0;
      }

      this.date = date;
      this.dayOffset = dayOffset;
      return this;
    }

    public UploadParamsBuilder setAllNetworks() {
      this.network = "all";
      return this;
    }

    public UploadParamsBuilder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public UploadParamsBuilder setWifiOnly() {
      this.network = "wifi";
      return this;
    }

    /**
     * Only the 0..24 range is checked; unlike setBeginHour there is no check against beginHour.
     */
    public UploadParamsBuilder setEndHour(int endHour) {
      if (endHour <= 24 && endHour >= 0) {
        this.endHour = endHour;
        return this;
      } else {
        ULog.e("ULog.ULogUploadParams", "uploadULog, endHour: %d is illegal.", new Object[]{endHour});
        return this;
      }
    }

    /**
     * Also mirrored into params under "w_taskid", so a later addParams with that key overrides it
     * in params but not in the taskId field.
     */
    public UploadParamsBuilder setTaskId(String taskId) {
      this.taskId = taskId;
      this.params.put("w_taskid", taskId);
      return this;
    }

    /**
     * Mirrored into params as "w_triggerid"; ProcessUploadTask fills that key from the user nick
     * only when it is missing or empty.
     */
    public UploadParamsBuilder setTriggerId(String triggerId) {
      this.triggerId = triggerId;
      this.params.put("w_triggerid", triggerId);
      return this;
    }

    public UploadParamsBuilder clearTags() {
      this.tags.clear();
      return this;
    }
  }
}
