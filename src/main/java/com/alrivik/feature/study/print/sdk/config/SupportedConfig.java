/*
 * Describes what a printer can do: the paper sizes and orientations it accepts, whether colour and
 * duplex printing are available, and the most copies allowed in one job. All values are fixed at
 * construction and read back through getters.
 */
package com.alrivik.feature.study.print.sdk.config;

import androidx.annotation.NonNull;

import java.util.EnumSet;

/**
 * 打印机支持的打印能力
 */
public class SupportedConfig {

    /**
     * Fallback capability set for a printer whose abilities are not known: A4 portrait only,
     * monochrome, single-sided and at most one copy.
     */
    public static final SupportedConfig UNKNOWN = new SupportedConfig(
            EnumSet.of(PaperSize.A4),
            EnumSet.of(PaperOrientation.PORTRAIT),
            false,
            false,
            1);

    /**
     * 支持的页面尺寸
     */
    private final EnumSet<PaperSize> mPaperSizes;
    /**
     * 支持的方向
     */
    private final EnumSet<PaperOrientation> mOrientations;
    /**
     * {@code true} 支持彩色打印
     */
    private final boolean mColorModeSupported;
    /**
     * {@code true} 支持双面打印
     */
    private final boolean mDuplexSupported;
    /**
     * 单次任务支持的最大份数
     */
    private final int mMaxCopiesCount;

    /**
     * The given EnumSets are stored directly rather than copied, and the getters hand out those
     * same sets, so a caller that later changes a set also changes what this object reports.
     */
    public SupportedConfig(EnumSet<PaperSize> paperSizes, EnumSet<PaperOrientation> orientations, boolean colorModeSupported, boolean duplexSupported, int maxCopiesCount) {
        mPaperSizes = paperSizes;
        mOrientations = orientations;
        mColorModeSupported = colorModeSupported;
        mDuplexSupported = duplexSupported;
        mMaxCopiesCount = maxCopiesCount;
    }

    public int getMaxCopiesCount() {
        return mMaxCopiesCount;
    }

    public EnumSet<PaperOrientation> getOrientations() {
        return mOrientations;
    }

    public EnumSet<PaperSize> getPaperSizes() {
        return mPaperSizes;
    }

    public boolean isColorModeSupported() {
        return mColorModeSupported;
    }

    public boolean isDuplexSupported() {
        return mDuplexSupported;
    }

    @NonNull
    @Override
    public String toString() {
        return "SupportedConfig{" +
                "mPaperSizes=" + mPaperSizes +
                ", mOrientationTypes=" + mOrientations +
                ", mColorModeSupported=" + mColorModeSupported +
                ", mDuplexSupported=" + mDuplexSupported +
                ", mMaxCopiesCount=" + mMaxCopiesCount +
                '}';
    }
}
