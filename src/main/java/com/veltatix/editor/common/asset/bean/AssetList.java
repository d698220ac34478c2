/*
 * Serializable holders for one page of assets as read from a listing. The outer object carries
 * paging data: type, total, page number and size, and whether more pages follow. It also holds two
 * lists of NvAssetInfo entries and a list of AssetInfo. Each NvAssetInfo describes one asset's
 * package, preview, display texts and aspect ratios, plus nested usage counts and uploader
 * details. The toString methods give readable dumps; the outer one leaves out pageSize and
 * pageNum.
 */
package com.veltatix.editor.common.asset.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssetList implements Serializable {
    public int type;
    public int total;
    /**
     * Holds the same entry type as list below, and toString prints both.
     */
    public List<NvAssetInfo> elements;
    public boolean hasNext;
    public ArrayList<NvAssetInfo> list;
    public int pageSize;
    public int pageNum;

    /**
     * Holds AssetInfo, a type from this package rather than an entry type declared in this file.
     */
    public List<AssetInfo> realAssetList;

    @Override
    public String toString() {
        return "AssetList{" +
                "type=" + type +
                ", total=" + total +
                ", hasNext=" + hasNext +
                ", list=" + list +
                ", realAssetList=" + realAssetList +
                ", elements=" + elements +
                '}';
    }

    /**
     * A non-static inner class, so every instance is bound to an enclosing AssetList: creating one
     * needs an outer instance (outer.new NvAssetInfo()), and Java serialization writes that outer
     * object along with the entry.
     */
    public class NvAssetInfo implements Serializable{
        public int category;
        public InteractiveResultDto queryInteractiveResultDto;
        public int supportedAspectRatio;
        public int version;
        public boolean authed;
        public String packageUrl;
        public UserInfo userInfo;
        public String previewVideoUrl;
        public String id;
        public String displayName;
        public String uuid;
        public String name;
        public String minAppVersion;
        public String description;
        /**
         * Starts at 1 rather than 0 when no value is assigned.
         */
        public int defaultAspectRatio = 1;
        public String desc;
        public String coverUrl;
        public long duration;
        public int packageSize;
        public String customDisplayName;
        public String descriptionZhCn;
        public int downloadAmount;
        public long templateTotalDuration;
        public int type;
        public String tags;
        /**
         * Also starts at 1 when no value is assigned.
         */
        public int isPostPackage = 1;
        public String displayNameZhCn;
        public String packageRelativePath;
        public int kind;
        /**
         * The only field kept private behind a getter and setter.
         */
        private String licPath;
        public int possessor;
        public String infoUrl;
        public int ratioFlag;

        public String getLicPath() {
            return licPath;
        }

        public void setLicPath(String licPath) {
            this.licPath = licPath;
        }

        @Override
        public String toString() {
            // Leaves out queryInteractiveResultDto, userInfo, uuid, defaultAspectRatio, duration,
            // downloadAmount, isPostPackage and licPath.
            return "NvAssetInfo{" +
                    "id='" + id + '\'' +
                    ", category=" + category +
                    ", kind=" + kind +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", tags='" + tags + '\'' +
                    ", version=" + version +
                    ", type=" + type +
                    ", minAppVersion='" + minAppVersion + '\'' +
                    ", packageUrl='" + packageUrl + '\'' +
                    ", packageSize=" + packageSize +
                    ", coverUrl='" + coverUrl + '\'' +
                    ", supportedAspectRatio=" + supportedAspectRatio +
                    ", previewVideoUrl='" + previewVideoUrl + '\'' +
                    ", packageRelativePath='" + packageRelativePath + '\'' +
                    ", infoUrl='" + infoUrl + '\'' +
                    ", templateTotalDuration=" + templateTotalDuration +
                    ", description='" + description + '\'' +
                    ", descriptionZhCn='" + descriptionZhCn + '\'' +
                    ", customDisplayName='" + customDisplayName + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", displayNameZhCn='" + displayNameZhCn + '\'' +
                    ", authed=" + authed +
                    ", ratioFlag=" + ratioFlag +
                    ", possessor=" + possessor +
                    '}';
        }
    }

    /**
     * Static, so unlike NvAssetInfo it can be created and serialized without an AssetList
     * instance.
     */
    public static class InteractiveResultDto implements Serializable {
        public String materialId;
        public int likeNum;
        public int useNum;
    }

    /**
     * Static as well; NvAssetInfo refers to it through its userInfo field.
     */
    public static class UserInfo implements Serializable {
        public String nickname;
        public String iconUrl;
    }
}
