/*
 * Holds the timing and size figures for one thumbnail load in public mutable fields, which the
 * loader fills in as it decodes, caches and measures the image. Every string starts empty and
 * every number starts at zero, so a field the load never reached keeps that default.
 */
package com.elmeza.image.thumb;

/**
 *
 *       整个缩略图的请求过程的性能统计信息
 */
public class ThumbPerfInfo
{
    public String  path = "";
    public String  fromSource     = "";
    public String  message        = "";
    public int     preferredWidth  = 0;
    public int     preferredHeight = 0;

    public int     sourceWidth  = 0;
    public int     sourceHeight = 0;
    public int     targetWidth  = 0;
    public int     targetHeight = 0;

    /**
     * Elapsed milliseconds, each the difference of two uptime clock readings taken by the loader.
     */
    public long    decodeResizeCost = 0;
    public long    decodeEncodeCost = 0;
    public long    totalCost        = 0;


    @Override
    public String toString()
    {
        return "ThumbPerfInfo{" +
                "path='" + path + '\'' +
                ", preferredWidth=" + preferredWidth +
                ", preferredHeight=" + preferredHeight +
                ", sourceWidth=" + sourceWidth +
                ", sourceHeight=" + sourceHeight +
                ", from='" + fromSource + '\'' +
                ", targetWidth=" + targetWidth +
                ", targetHeight=" + targetHeight +
                ", decodeResizeCost=" + decodeResizeCost +
                ", decodeEncodeCost=" + decodeEncodeCost +
                ", totalCost=" + totalCost +
                ", message='" + message + '\'' +
                '}';
    }
}
