/*
 * Holds every option for turning a list of images into one PDF: page size and padding, page
 * numbers, watermark, compression, password, save location, tracing sinks and per-page custom
 * drawing. Setters return this so that calls chain, and a later call overwrites an earlier one.
 * withSettingConfig rewrites the page number style, page size type, both compression flags, the
 * password and possibly the page size. Getters return the live arrays, lists and map rather than
 * copies, so writing into them changes this request.
 */
package com.alrivik.feature.study.pdf;

import android.graphics.Bitmap;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

import app.context2.Logger2;

import app.pdfimage2.PdfImageCollection;

import pdf.export.tracing.ExportSink;
import pdf.export.tracing.ShareSink;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A request contains all info to generate PDF. You can customize Page size, page margin,etc
 */
@Keep
public class PicturesPDFRequest {

    /**
     * Positions for mPageNumberStyle. NO_PAGE_NUMBER is 0, so a new request shows no page numbers
     * until a style is set.
     */
    @IntDef(value = {PageNumberStyle.NO_PAGE_NUMBER,
            PageNumberStyle.LEFT_BOTTOM, PageNumberStyle.MIDDLE_BOTTOM, PageNumberStyle.RIGHT_BOTTOM})
    public @interface PageNumberStyle {

        //不显示页码
        int NO_PAGE_NUMBER = 0;
        //页码位于pdf左下角
        int LEFT_BOTTOM = 1;
        //页码位于pdf下方中间
        int MIDDLE_BOTTOM = 2;
        //页码位于pdf右下角
        int RIGHT_BOTTOM = 3;
    }

    /**
     * Values for mPageSizeType. DEFAULT is 0, which holds until setPageSizeType or
     * withSettingConfig sets a type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {PaperSizeType.DEFAULT, PaperSizeType.AUTO_ROTATE, PaperSizeType.HORIZONTAL})
    public @interface PaperSizeType {
        /**
         * 使用默认的纸张大小
         */
        int DEFAULT = 0;

        /**
         * 根据图片的大小自动旋转
         */
        int AUTO_ROTATE = 1;

        /**
         * 纸张大小为横向
         */
        int HORIZONTAL = 2;
    }

    /**
     * Watermark anchors. The numbering runs opposite to PageNumberStyle (RIGHT_BOTTOM is 0 here
     * but 3 there), so the two sets of constants must not be mixed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {Gravity.RIGHT_BOTTOM, Gravity.MIDDLE_BOTTOM, Gravity.LEFT_BOTTOM})
    public @interface Gravity {
        int RIGHT_BOTTOM = 0;
        int MIDDLE_BOTTOM = 1;
        int LEFT_BOTTOM = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            ScaleType.DEFAULT, ScaleType.FIT_CENTER, ScaleType.FIT_XY})
    public @interface ScaleType {
        //适应PDF大小，长边撑满，短边居中
        int DEFAULT = 0;
        //长边居中，短边撑满
        int FIT_CENTER = 1;
        //原始图片缩放到PDF大小，图片填满PDF
        int FIT_XY = 2;
    }

    /**
     * Default page size, kept until setPDFPageSize, or a withSettingConfig whose config has a
     * pageSizeConfig, replaces it.
     */
    public static final int SIZE_A4_WIDTH = 2480;
    public static final int SIZE_A4_HEIGHT = 3508;

    /**
     * 毫米到英寸
     */
    public static final float MM_TO_INCH = 0.03937008f;

    /**
     * 72dpi是默认值
     */
    public static final int DEFAULT_DPI = 72;

    /**
     * 300dpi 高dpi
     */
    public static final int HIGH_DPI = 300;

    /**
     * Option key strings; this class itself never reads them.
     */
    public static final String PARAM_KEY_SCALE_LIST = "scale_list";

    public static final String PARAM_KEY_SCALE_TYPE = "scaleType";

    public static final String PARAM_KEY_PAPER_SIZE_TYPE = "paperSizeType";

    /**
     * 传递PDFSettingConfig 的key
     */
    public static final String PARAM_KEY_PDF_SETTING_CONFIG = "pdfSettingConfig";

    /*pdf文件参数设置*/
    private final int[] mPageSize = new int[]{SIZE_A4_WIDTH, SIZE_A4_HEIGHT};
    /**
     * Padding fractions in the order left, top, right, bottom. All are zero until setPadding is
     * called.
     */
    private final float[] mPagePadding = new float[4];
    /**
     * Starts as an empty string. disablePassword stores null, and withSettingConfig copies
     * config.password.
     */
    private String mPassWord = "";

    /**
     * FIT_CENTER is the only scale type that setScaleType accepts without logging an error.
     */
    private int scaleType = ScaleType.FIT_CENTER;


    @PageNumberStyle
    private int mPageNumberStyle;
    private int mPageSizeType;

    /* 图片压缩 */
    private boolean mStreamCompress = true;
    /**
     * Both compression flags start on. withSettingConfig sets both from the single
     * config.compress.
     */
    private boolean mQualityCompress = true;

    /*水印相关参数*/
    private Bitmap mWaterMark;
    private final float[] mWaterMarkSize = new float[2];
    /**
     * Watermark size and margins are fractions. The only setter fills the size and margin slots 2
     * and 3 (right, bottom), so slots 0 and 1 stay zero.
     */
    private final float[] mWaterMarkMargin = new float[4];
    private int mWaterMarkGravity;

    /*页码相关参数*/
    private float mPageNumberSize = 18f;
    /**
     * Page number margins in the order left, top, right, all set together by withPageNumber. There
     * is no bottom slot.
     */
    private float[] mPageNumberMargin = new float[]{0.02f, 0.02f, 0.04f};

    /**
     * Set only through the second argument of setSaveFileName.
     */
    private boolean mRenameIfFileExist;

    /*保存文件*/
    private String mSaveFileTitle;
    private String mSaveDir;

    private boolean mAutoRotate;

    private boolean mForceDecode = false;
    private float mQualityFactor = 0.5f;

    private List<String> mImageFilePath;
    private ExportSink mExportTrace;
    private ShareSink mSimpleTrace;
    /**
     * Starts as an empty list, not null. setPicScale replaces the reference, so a null passed
     * there comes back from getPicScaleList.
     */
    private List<Float> mPicScaleList = new ArrayList<>();

    private String mBiz;

    /**
     * Custom page drawers keyed by page index. Calling withDrawCanvas again for the same index
     * replaces the earlier drawer.
     */
    private HashMap<Integer, PdfImageCollection> mCanvasMap = new HashMap<>();

    public String getSaveFileTitle() {
        return mSaveFileTitle;
    }

    /**
     * setSaveFileTitle, setExportFileName and setSaveFileName all write the same title field, so
     * the last call wins.
     */
    public PicturesPDFRequest setSaveFileTitle(String title) {
        mSaveFileTitle = title;
        return this;
    }

    public PicturesPDFRequest setPassword(String password) {
        mPassWord = password;
        return this;
    }

    public PicturesPDFRequest setQualityFactor(float qualityFactor) {
        mQualityFactor = qualityFactor;
        return this;
    }

    public PicturesPDFRequest setPageSizeType(int paperSizeType) {
        mPageSizeType = paperSizeType;
        return this;
    }

    /**
     * Stores null rather than a string. A later setPassword or withSettingConfig overwrites it
     * again.
     */
    public PicturesPDFRequest disablePassword() {
        mPassWord = null;
        return this;
    }

    public PicturesPDFRequest setBiz(String biz) {
        mBiz = biz;
        return this;
    }

    /**
     * 设置页码格式
     */
    public PicturesPDFRequest setPageNumberStyle(@PageNumberStyle int pos) {
        mPageNumberStyle = pos;
        return this;
    }

    public PicturesPDFRequest setForceDecode(boolean forceDecode) {
        mForceDecode = forceDecode;
        return this;
    }

    public PicturesPDFRequest setQualityCompress(boolean compress) {
        mQualityCompress = compress;
        return this;
    }

    public PicturesPDFRequest setStreamCompress(boolean compress) {
        mStreamCompress = compress;
        return this;
    }

    public PicturesPDFRequest setSaveDir(String saveDir) {
        mSaveDir = saveDir;
        return this;
    }

    /**
     * Also records whether to rename when a file with this name already exists;
     * isRenameIfFileExist reads it back.
     */
    public PicturesPDFRequest setSaveFileName(String fileName, boolean auto_rename) {
        setSaveFileTitle(fileName);
        mRenameIfFileExist = auto_rename;
        return this;
    }

    public PicturesPDFRequest enableAutoRotate(boolean autoRotate) {
        mAutoRotate = autoRotate;
        return this;
    }

    /**
     * 导出图片路径
     */
    public PicturesPDFRequest setImageFilePath(List<String> path) {
        mImageFilePath = path;
        return this;
    }

    public PicturesPDFRequest setExportFileName(String fileName) {
        mSaveFileTitle = fileName;
        return this;
    }

    /**
     * 一些追踪埋点映射，可以方便统计耗时等信息
     */
    public PicturesPDFRequest setSimpleTrace(ShareSink trace) {
        mSimpleTrace = trace;
        return this;
    }


    public PicturesPDFRequest setExportTrace(ExportSink trace) {
        mExportTrace = trace;
        return this;
    }

    /**
     * Writes into the existing array, so an array returned earlier by getPageSize sees the new
     * size.
     */
    public PicturesPDFRequest setPDFPageSize(int width, int height) {
        mPageSize[0] = width;
        mPageSize[1] = height;
        return this;
    }

    /**
     * 设置页边距，[0,1]
     */
    public PicturesPDFRequest setPadding(@FloatRange(from = 0f, to = 1f) float left, @FloatRange(from = 0f, to = 1f) float top,
                                         @FloatRange(from = 0f, to = 1f) float right, @FloatRange(from = 0f, to = 1f) float bottom) {
        mPagePadding[0] = left;
        mPagePadding[1] = top;
        mPagePadding[2] = right;
        mPagePadding[3] = bottom;
        return this;
    }

    public PicturesPDFRequest setPicScale(List<Float> picScaleList) {
        mPicScaleList = picScaleList;
        return this;
    }

    /**
     * Logs an error for FIT_XY and for DEFAULT but stores the value anyway. Only FIT_CENTER passes
     * silently.
     */
    public PicturesPDFRequest setScaleType(@ScaleType int scaleType) {
        if (scaleType == ScaleType.FIT_XY) {
            Logger2.e("why need this scale type?");
        } else if (scaleType != ScaleType.FIT_CENTER) {
            Logger2.e("not support now");
        }
        this.scaleType = scaleType;
        return this;
    }

    public int getScaleType() {
        return this.scaleType;
    }

    /**
     * Sets style, size and the three margins in one call. The style overwrites any set by
     * setPageNumberStyle or withSettingConfig.
     */
    public PicturesPDFRequest withPageNumber(float size, @FloatRange(from = 0f, to = 1f) float left, @FloatRange(from = 0f, to = 1f) float top,
                                             @FloatRange(from = 0f, to = 1f) float right, @PageNumberStyle int pageNumberStyle) {
        mPageNumberStyle = pageNumberStyle;
        mPageNumberSize = size;
        mPageNumberMargin[0] = left;
        mPageNumberMargin[1] = top;
        mPageNumberMargin[2] = right;
        return this;
    }

    /**
     * 自定义Canvas绘制，可以通过此方法绘制任意区域，包括水印、页码等
     */
    public PicturesPDFRequest withDrawCanvas(int pageIndex, PdfImageCollection canvas) {
        mCanvasMap.put(pageIndex, canvas);
        return this;
    }

    /**
     * 设置底部的水印
     */
    public PicturesPDFRequest withRightBottomWatermark(Bitmap watermark,
                                                       @FloatRange(from = 0f, to = 1f) float width,
                                                       @FloatRange(from = 0f, to = 1f) float height,
                                                       @FloatRange(from = 0f, to = 1f) float rightMargin,
                                                       @FloatRange(from = 0f, to = 1f) float bottomMargin) {
        // Always anchors at RIGHT_BOTTOM and leaves margin slots 0 and 1 as they were.
        mWaterMarkGravity = Gravity.RIGHT_BOTTOM;
        mWaterMark = watermark;
        mWaterMarkSize[0] = width;
        mWaterMarkSize[1] = height;
        mWaterMarkMargin[2] = rightMargin;
        mWaterMarkMargin[3] = bottomMargin;
        return this;
    }


    /**
     * config must be non-null, since its fields are read directly. Without a pageSizeConfig the
     * page size is kept. dpi starts at 72, becomes 300 when the CMS param cms_export_pdf_high_dpi
     * is "1", and a positive pageSizeConfig.dpi overrides both.
     */
    public PicturesPDFRequest withSettingConfig(PDFSettingConfig config) {
        mPageNumberStyle = config.pageNumStyle;
        mPageSizeType = config.direction;
        mQualityCompress = config.compress;
        mStreamCompress = config.compress;
        mPassWord = config.password;
        if (config.pageSizeConfig != null) {
            // Width and height are in millimetres and the cast truncates. For example, 210 by 297
            // at 72 dpi gives (int)(72 * 210 * 0.03937008) = 595 and (int)(72 * 297 * 0.03937008)
            // = 841. At 300 dpi the same sizes give 2480 and 3507.
            int dpi = DEFAULT_DPI;
            if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_export_pdf_high_dpi", "0"))) {
                dpi = HIGH_DPI;
            }
            if (config.pageSizeConfig.dpi > 0) {
                dpi = config.pageSizeConfig.dpi;
            }
            mPageSize[0] = (int) (dpi * config.pageSizeConfig.width * MM_TO_INCH);
            mPageSize[1] = (int) (dpi * config.pageSizeConfig.height * MM_TO_INCH);
        }
        return this;
    }

    public List<Float> getPicScaleList() {
        return mPicScaleList;
    }

    /**
     * Never null, because the map is created with the request and never reassigned. Callers get
     * the live map.
     */
    @NonNull
    public HashMap<Integer, PdfImageCollection> getCanvasMap() {
        return mCanvasMap;
    }

    public int getWaterMarkGravity() {
        return mWaterMarkGravity;
    }

    public float[] getWaterMarkMargin() {
        return mWaterMarkMargin;
    }

    public float[] getWaterMarkSize() {
        return mWaterMarkSize;
    }

    public Bitmap getWaterMark() {
        return mWaterMark;
    }

    public boolean isRenameIfFileExist() {
        return mRenameIfFileExist;
    }

    public int[] getPageSize() {
        return mPageSize;
    }

    public float[] getPagePadding() {
        return mPagePadding;
    }

    public String getSaveDir() {
        return mSaveDir;
    }

    public boolean isForceDecode() {
        return mForceDecode;
    }

    public float getQualityFactor() {
        return mQualityFactor;
    }

    public boolean needQualityCompress() {
        return mQualityCompress;
    }

    public boolean needStreamCompress() {
        return mStreamCompress;
    }

    public boolean isAutoRotate() {
        return mAutoRotate;
    }

    public List<String> getImageFilePath() {
        return mImageFilePath;
    }

    public String getPassWord() {
        return mPassWord;
    }

    public int getPageSizeType() {
        return mPageSizeType;
    }

    public @PageNumberStyle
    int getPageNumberStyle() {
        return mPageNumberStyle;
    }

    public float[] getPageNumberMargin() {
        return mPageNumberMargin;
    }

    public float getPageNumberSize() {
        return mPageNumberSize;
    }

    public ExportSink getExportTrace() {
        return mExportTrace;
    }

    public ShareSink getSimpleTrace() {
        return mSimpleTrace;
    }

    public String getBiz() {
        return mBiz;
    }
}
