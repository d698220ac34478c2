/*
 * Three named constants with no data or behaviour of their own.
 */
package com.uc.anticheat.drc.log;

public enum DRCLogFields {
    DEVICE_ID,
    AGGREGATION_LOG,
    ALIYUN_PLATFORM_FLAG
}
