/*
 * Each getter reads the backing Builder2 at call time. The builder fixes the image type when it is
 * constructed. Path, genre and the enhanced and compressed flags come from chained setters that
 * return the same builder.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.net.direct.GenreTypes;

/**
 * CyleRioInfo backed by a builder it does not copy, so later builder setters change what this
 * object returns.
 */
public class CyleRioInfoImpl implements CyleRioInfo{

    private final Builder2 builder;

    public CyleRioInfoImpl(Builder2 builder) {
        this.builder = builder;
    }

    @NonNull
    public PaperImage getPaperPageState() {
        // Builds a new PaperImage from the image type on each call, so separate calls never return
        // the same instance.
        return new PaperImage(Builder2.getImageType(builder));
    }

    @NonNull
    public String getImagePath() {
        return Builder2.getImagePath(builder);
    }

    public int getImageType() {
        return Builder2.getImageType(builder);
    }

    public boolean isCompressed() {
        return Builder2.isCompressed(builder);
    }

    public boolean isEnhanced() {
        return builder.isEnhanced();
    }

    public String getGenre() {
        return Builder2.getGenre(builder);
    }

    public static class Builder2 {
        /**
         * Set only in the constructor and has no setter, so a builder's image type never changes.
         */
        @PaperImageType
        private final int imageType;
        /**
         * Null until setImagePath is called; genre is likewise null until setGenre is called.
         */
        private String imagePath;
        /**
         * Both flags start false, so a builder with neither setter called reports an uncompressed,
         * unenhanced image.
         */
        private boolean compressed = false;
        private boolean enhanced = false;
        private String genre;

        public Builder2(@PaperImageType int imageType) {
            this.imageType = imageType;
        }

        public boolean isEnhanced() {
            return enhanced;
        }

        public Builder2 setEnhanced(boolean enhanced) {
            this.enhanced = enhanced;
            return this;
        }

        public Builder2 setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        public Builder2 setImagePath(@NonNull String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder2 setGenre(@GenreTypes String genre) {
            this.genre = genre;
            return this;
        }

        /**
         * Static package-private readers that let CyleRioInfoImpl reach the builder's private
         * fields.
         */
        static String getImagePath(Builder2 builder) {
            return builder.imagePath;
        }

        static int getImageType(Builder2 builder) {
            return builder.imageType;
        }

        static boolean isCompressed(Builder2 builder) {
            return builder.compressed;
        }

        static String getGenre(Builder2 builder) {
            return builder.genre;
        }
    }
}
