package com.bririlin.elvelia.jni;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * One camera frame handed from the native streaming side to a Java detector: its pixels and how
 * to read them. The native side fills the fields; {@link #release()} lets go of the pixel buffer
 * once a detector is done with it.
 */
@Keep
public class ElveLiaFrame {
    /** Name of the stream the frame belongs to, as registered with the detector. */
    public String streamName;
    /** Pixels of the frame, row after row; {@link #widthStep} bytes per row. */
    public ByteBuffer byteBuffer;
    public int width;
    public int height;
    /** Bytes per row (may exceed width times bytes per pixel). */
    public int widthStep;
    /** Pixel layout: 2 = four bytes per pixel (RGBA), 3 = one byte per pixel (grey). */
    public long imageFormat;
    /** Padding the native side added on each axis when fitting the frame to a fixed size. */
    public int fixedWidthOffset;
    public int fixedHeightOffset;

    public ElveLiaFrame() {
    }

    public void release() {
        byteBuffer = null;
    }
}
