/*
 * Describes one homepage popup by its Type and an optional id, plus a mutable priority. Only type
 * and id take part in equality and hashing. Two entities that differ only in priority are
 * therefore equal, and a hash set keeps just one of them.
 */
package com.alrivik.feature.homepage.popview;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * 弹窗数据
 */
public class PopEntity {
    public enum Type {
        Recovery, // 恢复浏览弹窗
        ToolbarTips, // 工具栏弹窗
        CalveRen, // 一体卡弹窗
        ToolbarContinue, // 工具栏接着处理弹窗
        Local // 弹窗本地定义
    }

    private final Type mType;
    private int mPriority;
    private final String mId;

    public PopEntity(Type type, @Nullable String id) {
        mType = type;
        mId = id;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PopEntity)) return false;
        PopEntity popEntity = (PopEntity) o;
        // Objects.equals lets two null ids match, so two entities of the same type that both lack
        // an id are equal.
        return mType == popEntity.mType && Objects.equals(mId, popEntity.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mType, mId);
    }

    @Override
    public String toString() {
        return "PopEntity{" +
                "mType=" + mType +
                ", mPriority=" + mPriority +
                ", mId='" + mId + '\'' +
                '}';
    }
}
