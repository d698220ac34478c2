/*
 * Describes one download: package name, version, md5, URL, size, bundle type, resource type and
 * extra info. Builder gathers values through chained setters, each returning the same builder.
 * build() creates a new item whose constructor reads every field back through the static read
 * accessors. Any field never set keeps its Java default: null for references and 0 for size and
 * resourceType.
 */
package com.uc.pars.api;

import java.util.Map;

public class ParsDownloadItem {

    public String packageName;
    public String ver;
    public String md5;
    public String url;
    public int size;
    public String bundleType;
    public int resourceType;

    public Map<String, String> extraInfo;

    public String getBundleType() {
        return bundleType;
    }

    /**
     * Returns the same map reference the item holds, so changes made through it show up in the
     * item.
     */
    public Map<String, String> getExtaInfo() {
        return extraInfo;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Copies references only, so the extraInfo map is shared by the builder and every item built
     * while it was set.
     */
    public ParsDownloadItem(Builder builder) {
        this.packageName = Builder.readPackageName(builder);
        this.ver = Builder.readVer(builder);
        this.md5 = Builder.readMd5(builder);
        this.url = Builder.readUrl(builder);
        this.size = Builder.readSize(builder);
        this.bundleType = Builder.readBundleType(builder);
        this.resourceType = Builder.readResourceType(builder);
        this.extraInfo = Builder.readExtraInfo(builder);
    }

    public static class Builder {
        public String packageName;
        public String ver;
        public String md5;
        public String url;
        public int size;
        public String bundleType;
        public int resourceType;
        public Map<String, String> extraInfo;


        public static int readSize(Builder builder) {
            return builder.size;
        }

        public static String readUrl(Builder builder) {
            return builder.url;
        }

        public static String readMd5(Builder builder) {
            return builder.md5;
        }

        public static String readPackageName(Builder builder) {
            return builder.packageName;
        }

        public static String readVer(Builder builder) {
            return builder.ver;
        }

        public static String readBundleType(Builder builder) {
            return builder.bundleType;
        }

        public static int readResourceType(Builder builder) {
            return builder.resourceType;
        }

        /**
         * Returns a raw Map, which the constructor stores in a Map<String,String> field without
         * any type check.
         */
        public static Map readExtraInfo(Builder builder) {
            return builder.extraInfo;
        }


        /**
         * Each call creates a new item, so one builder can produce several. Later builder changes
         * leave earlier items alone except through the shared extraInfo map.
         */
        public ParsDownloadItem build() {
            return new ParsDownloadItem(this);
        }


        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder ver(String ver) {
            this.ver = ver;
            return this;
        }

        public Builder bundleType(String bundleType) {
            this.bundleType = bundleType;
            return this;
        }

        public Builder resourceType(int resourceType) {
            this.resourceType = resourceType;
            return this;
        }


        public Builder extraInfo(Map<String, String> extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

    }

    @Override
    public String toString() {
        // Shows only package name, version, resource type and extra info; md5, URL, size and
        // bundle type are not printed.
        return new StringBuilder("bn=").append(packageName).append(",ver=").append(ver).append(",resType=").append(resourceType).append(",extra=").append(extraInfo).toString();
    }
}
