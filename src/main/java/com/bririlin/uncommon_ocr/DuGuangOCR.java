/*
 * Wraps a native OCR library. init loads the library once per process and passes a config file and
 * a confidence threshold to native code; detect checks an RGB buffer's size and hands it to native
 * detection; release frees native state. The native methods are linked only after the library
 * loads, so init must succeed before detect or release call into them.
 */
package com.bririlin.uncommon_ocr;

public class DuGuangOCR {
    /**
     * Used when init receives a confidence outside the range (0, 1].
     */
    private static final float DEFAULT_DETECT_CONFIDENCE = 0.9f;

    public static enum DATA_FORMAT {
        /**
         * The code passed to native detection as the format id.
         */
        RGB(1);

        private int mCode;

        private DATA_FORMAT(int code) {
            this.mCode = code;
        }

        public int getCode() {
            return this.mCode;
        }
    }

    /**
     * Static, so the library load is attempted once for all instances once it succeeds.
     */
    private static boolean sHasLoadSo;
    private long mNativeHandler;

    public DuGuangOCR() {
    }

    public synchronized DuGuangOCRResult[] detect(byte[] data,int width,int height,DATA_FORMAT format){
        // Null or empty input returns null without reaching native code.
        if (data == null || data.length == 0){
            return null;
        }

        if(format == DATA_FORMAT.RGB){
            // RGB needs three bytes per pixel, e.g. 640 x 480 needs 921600 bytes; any other length
            // returns null.
            if(data.length != (3*width*height)){
                return null;
            }
        }

        return nativeDetect(data,width,height,format.getCode());
    }

    public synchronized boolean init(String configFile, float confidence) {
        try {
            if(!sHasLoadSo) {
                // Catching UnsatisfiedLinkError along with Exception matters because a missing or
                // incompatible library raises an Error, which would otherwise escape init.
                System.loadLibrary("uncommon_ocr");
                sHasLoadSo = true;
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            sHasLoadSo = false;
            return false;
        }

        // Zero, negative values and anything above 1 fall back to 0.9; exactly 1 is kept.
        if(confidence <= 0.f || confidence > 1.f){
            confidence = DEFAULT_DETECT_CONFIDENCE;
        }

        return nativeInit(configFile,confidence);
    }

    public void release(){
        // Not synchronized itself, but nativeRelease is, so it waits for a running init or detect
        // on the same object.
        nativeRelease();
    }

    private synchronized native boolean nativeInit(String configFile,float confidence);
    private synchronized native boolean nativeRelease();
    private synchronized native DuGuangOCRResult[] nativeDetect(byte[] data, int width, int height,int format);
}
