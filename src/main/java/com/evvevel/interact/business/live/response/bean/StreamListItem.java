/*
 * Describes one stream entry read from JSON by fastjson: status and type codes, buffer and
 * resolution settings, and the stream's pull URLs. Each pull URL can build an org.json object. Its
 * id joins resolution, codec and bitrate, and its expiry is based on the device uptime clock.
 */
package com.evvevel.interact.business.live.response.bean;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import org.json.JSONObject;

public class StreamListItem {
  @JSONField(name = "stream_status")
  public int stream_status;

  @JSONField(name = "stream_type")
  public int stream_type;

  @JSONField(name = "stream_config")
  public StreamConfig stream_config;

  @JSONField(name = "stream_info")
  public StreamInfo stream_info;

  public static class StreamConfig {
    @JSONField(name = "min_buffer")
    public Float min_buffer;

    @JSONField(name = "max_buffer")
    public Float max_buffer;

    @JSONField(name = "init_resolution")
    public String init_resolution;

    @JSONField(name = "max_resolution")
    public String max_resolution;
  }

  public static class StreamInfo {
    @JSONField(name = "protocol")
    public String protocol;
    @JSONField(name = "codec")
    public String codec;
    @JSONField(name = "pull_url_list")
    public List<StreamPullUrl> pull_url_list;
  }

  public static class StreamPullUrl {
    @JSONField(name = "resolution")
    public String resolution;
    @JSONField(name = "codec")
    public String codec;
    @JSONField(name = "bitrate")
    public int bitrate;

    @JSONField(name = "pull_url")
    public String pull_url;
    @JSONField(name = "expire_time_in_mills")
    public long expire_time_in_mills;
    @JSONField(name = "ttl_in_mills")
    public long ttl_in_mills;

    /**
     * Captured once, when the object is constructed. uptimeMillis counts from boot, so the expiry
     * built from it is not wall-clock time.
     */
    private long mCreateUpMills = SystemClock.uptimeMillis();

    /**
     * Builds a new JSONObject on each call. A null resolution or codec appears as the text null
     * inside id. Example: resolution 720p, codec h264 and bitrate 1500 give id 720p_h264_1500.
     */
    public JSONObject toStreamInfo() {
      JSONObject ss = new JSONObject();
      try {
        ss.put("url", pull_url);
        ss.put("bit_rate", bitrate);
        ss.put("id", resolution + "_" + codec + "_" + bitrate);
        ss.put("codec", codec);
        ss.put("resolution", resolution);
        // Example: an object created at uptime 50000 with ttl_in_mills 30000 gives expire_time
        // 80000.
        ss.put("expire_time", mCreateUpMills + ttl_in_mills);
      } catch (Exception ignore) {
      }
      return ss;
    }
  }
}
