/*
 * Carries the outcome of one images-to-PDF export: a result code and message, the output file
 * path, the image count before and after export, file size and timing figures, and free-form
 * string extras. Code and message come from the constructor and can be changed later. The other
 * values are filled in afterwards through setters that return this for chaining. Setters marked
 * RestrictTo are meant for use inside the library that builds the result.
 */
package com.alrivik.feature.study.pdf;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import java.util.HashMap;

/**
 * The result of generation PDF.
 */
@Keep
public class PicturesPDFResult {

    /**
     * Result codes: zero for success, negative values for failure.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int FAIL_MODULE_INSTALL = -2;

    @IntDef({SUCCESS, FAIL, FAIL_MODULE_INSTALL})
    public @interface PDF_RESULT_CODE {
    }

    private
    @PDF_RESULT_CODE
    int mCode;

    private String mMessage;

    private String mPDFFilePath;

    private int mExpectImageCount;

    private int mActualImageCount;

    private long mFileSize;

    private long mWriteTime;

    private long mDrawTime;

    private long mTotalTime;

    /**
     * Created with the result and never replaced, so getExtra never returns null.
     */
    private final HashMap<String, String> mExtra = new HashMap<>();

    public PicturesPDFResult(@PDF_RESULT_CODE int code, String msg) {
        mCode = code;
        mMessage = msg;
    }

    @PDF_RESULT_CODE
    public int getCode() {
        return mCode;
    }

    /**
     * Unlike the constructor, the parameter has no PDF_RESULT_CODE annotation. It returns void, so
     * it does not chain the way the data setters do.
     */
    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String msg) {
        mMessage = msg;
    }

    /*---------------------------Internal Data Fill--------------------------*/

    public String getPDFFilePath() {
        return mPDFFilePath;
    }

    public PicturesPDFResult setPDFFilePath(String pdfFile) {
        mPDFFilePath = pdfFile;
        return this;
    }

    /**
     * Stores both counts in one call: originImageCount becomes the expected count and
     * finalImageCount the actual count.
     */
    public PicturesPDFResult setImageCountState(int originImageCount, int finalImageCount) {
        mExpectImageCount = originImageCount;
        mActualImageCount = finalImageCount;
        return this;
    }

    public int getExpectImageCount() {
        return mExpectImageCount;
    }

    public int getActualImageCount() {
        return mActualImageCount;
    }

    public long getFileSize() {
        return mFileSize;
    }


    public PicturesPDFResult setFileSize(long fileSize) {
        mFileSize = fileSize;
        return this;
    }

    public long getWriteTime() {
        return mWriteTime;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public PicturesPDFResult setWriteTime(long writeTime) {
        mWriteTime = writeTime;
        return this;
    }

    public long getDrawTime() {
        return mDrawTime;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public PicturesPDFResult setDrawTime(long drawTime) {
        mDrawTime = drawTime;
        return this;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public PicturesPDFResult setTotalTime(long totalTime) {
        mTotalTime = totalTime;
        return this;
    }


    /**
     * 用于承接对于结果数据的拓展描述
     */
    public final HashMap<String, String> getExtra() {
        return mExtra;
    }

    /**
     * 添加对于结果的额外描述内容
     */
    public final PicturesPDFResult putExtra(String key, String value) {
        // Putting a key that already exists overwrites its value.
        mExtra.put(key, value);
        return this;
    }
}
