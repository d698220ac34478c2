/*
 * Mutable static long fields shared by every caller in the process.
 */
package com.alrivik.feature.study.edit;

public class EditTimingStats {

    public static long lastStartMillis;

    public static long lastEndMillis;

    public static long totalMillis;
}
