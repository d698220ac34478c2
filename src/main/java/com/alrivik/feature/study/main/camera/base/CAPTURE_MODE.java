/*
 * Capture quality levels. Each level maps to three strings: the config key (its own name), the
 * value sent in requests, and the statistics code.
 */
package com.alrivik.feature.study.main.camera.base;

import androidx.annotation.Nullable;

public enum CAPTURE_MODE {
    HIGH_QUALITY("hd"),
    NORMAL("normal"),
    MIDDLE("middle"),
    LOW("low"),
    NOT_SET("not_set");

    private final String mName;

    private CAPTURE_MODE(String modeName) {
        this.mName = modeName;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * 请求参数中使用的清晰度档位值
     */
    public static String getRequestName(@Nullable CAPTURE_MODE qualityMode) {
        if (qualityMode == null) {
            return null;
        }
        // MIDDLE and LOW both give "-10", so the request value cannot tell them apart. NOT_SET
        // falls through to null, the same as a null argument.
        switch (qualityMode) {
            case HIGH_QUALITY:
                return "10";
            case NORMAL:
                return "0";
            case MIDDLE:
                return "-10";
            case LOW:
                return "-10";
            default:
                break;
        }
        return null;
    }

    /**
     * 统计需求使用
     */
    public static String getStatName(@Nullable CAPTURE_MODE qualityMode) {
        if (qualityMode == null) {
            return "unknown";
        }
        // NOT_SET reports "unknown", the same as null.
        switch (qualityMode) {
            case HIGH_QUALITY:
                return "cd";
            case NORMAL:
                return "hd";
            case MIDDLE:
                return "bd";
            case LOW:
                return "sf";
            default:
                return "unknown";
        }
    }

    /**
     * cms下发配置使用的key
     */
    @Nullable
    public static String getCmsIssueName(@Nullable CAPTURE_MODE mode) {
        if (mode == null) {
            return null;
        }
        // For example, HIGH_QUALITY gives "hd" and NOT_SET gives "not_set".
        return mode.getName();
    }

}
