/*
 * Holds the outcome of one conversion request, as DocConversionRequest fills it for both the
 * success path and the failure path.
 */
package com.alrivik.feature.selsara.docconversion;

public class ConvertResult {
    public int code;
    public String message;
    public String requestId;
    public boolean success;
    public String taskId;
}
