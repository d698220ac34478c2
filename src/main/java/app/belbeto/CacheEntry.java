/*
 * Holds one cache item in memory. load keeps the given fastjson object as the data, reads its
 * unavailable flag and expireMs duration, and fixes an absolute deadline from the load time.
 * isStale needs both the flag and a passed deadline, so an entry never loaded is not stale. dirty
 * changes only through setDirty.
 */
package app.belbeto;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

/**
 * 单个缓存项 内存数据结构
 */
public class CacheEntry {
    // 缓存对应的key
    private String key;
    // 过期时长（毫秒），原始数据
    private long expiryMs;
    // 绝对过期时间
    private long expireAt = 0;
    // 是否不可用
    private boolean unavailable;
    // 数据
    private JSONObject data;
    // 是否有更新
    private boolean dirty = false;

    public CacheEntry(@NonNull String key) {
        this.key = key;
    }

    public JSONObject getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    /**
     * 是否不可用且已过期
     */
    public boolean isStale() {
        return unavailable && expireAt < System.currentTimeMillis();
    }

    /**
     * 是否有更新
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * 从 JSON 数据还原数据结构
     */
    public void load(@NonNull JSONObject fileData) {
        this.unavailable = fileData.getBooleanValue("unavailable");
        this.data = fileData;
        this.expiryMs = fileData.getLongValue("expireMs");
        // The deadline counts from load time, not from when the data was written; e.g. expireMs
        // 60000 loaded at time T makes an unavailable entry stale once the clock passes T + 60000.
        this.expireAt = System.currentTimeMillis() + expiryMs;
    }

    /**
     * 设置是否有更新
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
