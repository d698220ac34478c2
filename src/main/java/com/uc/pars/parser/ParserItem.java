/*
 * Holds the description of one resource package to be parsed: name, md5, the two type fields, url,
 * local path, file name, version, size and a Boolean callback. Values are set on the nested
 * Builder and copied once into a ParserItem by build(); the getters only read those public fields
 * back.
 */
package com.uc.pars.parser;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

public class ParserItem {
    public String packageName;
    public String md5;
    public int resourceType;
    public String bundleType;
    public String url;
    public String resourcePath;
    public String fileName;
    public String ver;
    public int size;

    public ValueCallback<Boolean> parserCallback;


    /**
     * Copies every Builder field at this moment, so reassigning a Builder field after build() does
     * not alter an item already built; a field the Builder never set stays null for strings and 0
     * for the two ints.
     */
    public ParserItem(@NonNull Builder builder) {
        packageName = builder.packageName;
        ver = builder.ver;
        md5 = builder.md5;
        url = builder.url;
        size = builder.size;
        bundleType = builder.bundleType;
        resourceType = builder.resourceType;
        resourcePath = builder.resourcePath;
        fileName = builder.fileName;
        parserCallback = builder.parserCallback;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getSize() {
        return size;
    }

    public String getBundleType() {
        return bundleType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getVer() {
        return ver;
    }

    public ValueCallback<Boolean> getParserCallback() {
        return parserCallback;
    }

    public static class Builder {
        public String packageName;
        public String md5;
        public int resourceType;
        public String bundleType;
        public String url;
        public String resourcePath;
        public String fileName;
        public String ver;
        public int size;

        public ValueCallback<Boolean> parserCallback;


        public Builder packageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder md5(@NonNull String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder url(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder bundleType(@NonNull String bundleType) {
            this.bundleType = bundleType;
            return this;
        }

        public Builder resourceType(int resourceType) {
            this.resourceType = resourceType;
            return this;
        }

        public Builder resourcePath(@NonNull String resourcePath) {
            this.resourcePath = resourcePath;
            return this;
        }

        public Builder fileName(@NonNull String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder ver(@NonNull String ver) {
            this.ver = ver;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder parserCallback(@NonNull ValueCallback<Boolean> parserCallback) {
            this.parserCallback = parserCallback;
            return this;
        }

        /**
         * Makes a fresh ParserItem on every call; the Builder keeps its values and can build
         * again.
         */
        public ParserItem build() {
            return new ParserItem(this);
        }
    }
}
