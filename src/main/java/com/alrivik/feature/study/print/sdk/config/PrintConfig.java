/*
 * Holds one immutable set of print options: copy count, colour, paper size, orientation and
 * duplex. Values are gathered on the nested Builder and copied into a new instance by build(),
 * after which nothing can change them.
 */
package com.alrivik.feature.study.print.sdk.config;

import androidx.annotation.NonNull;

/**
 * 打印机通用参数
 */
public class PrintConfig {

    /**
     * With no setters called this gives one monochrome, single-sided A4 copy with AUTO
     * orientation.
     */
    public static PrintConfig defaultInstance() {
        return new Builder().build();
    }

    /**
     * 份数
     */
    private final int mCopiesCount;
    /**
     * 彩色模式
     */
    private final boolean mColorMode;
    /**
     * 打印纸张大小
     */
    private final PaperSize mPaperSize;
    /**
     * 打印方向
     */
    private final PaperOrientation mOrientation;
    /**
     * 正背面打印
     */
    private final boolean mDuplex;

    public int getCopiesCount() {
        return mCopiesCount;
    }

    public PaperOrientation getOrientation() {
        return mOrientation;
    }

    public PaperSize getPaperSize() {
        return mPaperSize;
    }

    public boolean isColorMode() {
        return mColorMode;
    }

    public boolean isDuplex() {
        return mDuplex;
    }

    @NonNull
    @Override
    public String toString() {
        return "PrintConfig{" +
                "mCopiesCount=" + mCopiesCount +
                ", mColorMode=" + mColorMode +
                ", mPaperSize=" + mPaperSize +
                ", mOrientation=" + mOrientation +
                ", mDuplex=" + mDuplex +
                '}';
    }

    /**
     * Private, so instances come only from Builder.build(), which copies the Builder's current
     * values as given.
     */
    private PrintConfig(Builder builder) {
        mCopiesCount = builder.mCopiesCount;
        mColorMode = builder.mColorMode;
        mPaperSize = builder.mPaperSize;
        mOrientation = builder.mOrientation;
        mDuplex = builder.mDuplex;
    }

    /**
     * Its field initialisers are the defaults, and each setter returns the Builder so calls chain;
     * for example new Builder().setCopiesCount(2).setDuplex(true).build() gives two duplex copies
     * and keeps A4, monochrome and AUTO.
     */
    public static class Builder {
        private int mCopiesCount = 1;
        private boolean mColorMode = false;
        private PaperSize mPaperSize = PaperSize.A4;
        private PaperOrientation mOrientation = PaperOrientation.AUTO;
        private boolean mDuplex = false;

        /**
         * Can be called again after more setter calls; each call makes a separate PrintConfig and
         * leaves earlier ones unchanged.
         */
        public PrintConfig build() {
            return new PrintConfig(this);
        }

        public Builder setColorMode(boolean colorMode) {
            mColorMode = colorMode;
            return this;
        }

        public Builder setCopiesCount(int copiesCount) {
            mCopiesCount = copiesCount;
            return this;
        }

        public Builder setDuplex(boolean duplex) {
            mDuplex = duplex;
            return this;
        }

        public Builder setOrientation(PaperOrientation orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setPaperSize(PaperSize paperSize) {
            mPaperSize = paperSize;
            return this;
        }
    }

}
