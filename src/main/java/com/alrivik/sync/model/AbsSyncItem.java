/*
 * Base for sync items: it holds the sync id, a modified flag and a cloud opt-out flag. Subclasses
 * supply the business id, fingerprint, a new instance and whether the payload is JSON or PB. A
 * sync id of 0 stands for none assigned.
 */
package com.alrivik.sync.model;

import androidx.annotation.Nullable;

import com.uc.base.data.core.BaseData;

public abstract class AbsSyncItem<T extends AbsSyncItem> extends BaseData implements SyncableItem<T> {

    /**
     * 用于包装
     */
    public enum TransformType {
        JSON,
        PB
    }

    public abstract AbsSyncItem.TransformType transformType();

    // 每个数据都具备的云同步字段
    private long mSyncId = 0;
    private boolean mModified = false;

    /** 是否禁止上云，默认false，子类可根据业务决定是否赋值 */
    private boolean mDisableCloud = false;

    public abstract T newInstance();

    public T as() {
        // Unchecked cast; it is correct only when T is the subclass itself.
        return (T) this;
    }

    public boolean disableCloud() {
        return mDisableCloud;
    }

    public String fp2() {
        return null;
    }

    @Override
    public String getFp() {
        return fp();
    }

    @Override
    @Nullable
    public Long getId() {
        long id = getSyncId();
        // 0 and null are interchangeable: setSyncId(null) stores 0, so getId then returns null,
        // while setSyncId(42L) makes getId return 42.
        return id == 0 ? null : Long.valueOf(id);
    }

    @Override
    public long getSyncId() {
        return mSyncId;
    }

    public boolean isModified() {
        return mModified;
    }

    public void setDisableCloud(boolean disable) {
        this.mDisableCloud = disable;
    }

    @Override
    public void setModified(boolean modified) {
        this.mModified = modified;
    }

    public void setSyncId(Long id) {
        if (id == null) {
            this.mSyncId = 0;
        } else {
            this.mSyncId = id.longValue();
        }
    }
}
