/*
 * Mutable holder passed to DocConversionTask, which reads sessionId for each request.
 */
package com.alrivik.feature.selsara.docconversion;

public class ConversionParams {
    //会话ID
    public String sessionId;

    public String sourceUri;
}
