// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): the layout of a frame buffer.
package com.meicam.effect.sdk;

public class NvsVideoFrameInfo {
    public int frameWidth;
    public int frameHeight;
    public int pixelFormat;
    public boolean isRec601;
    public boolean isFullRangeYuv;
    public int displayRotation;
    public boolean flipHorizontally;
}
