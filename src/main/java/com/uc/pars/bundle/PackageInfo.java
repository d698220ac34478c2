/*
 * Holds one package's description and state: name, version, type, local path and size, the
 * download and manifest-download states, the download URLs and checksum in a nested DownloadInfo,
 * and free-form extra string entries. Instances are built from native string lists by create, from
 * persisted JSON by parseFrom, or from an upgrade record by parseFromUpgradeInfo. They are written
 * back out by serializeTo and toNativeInfos. The manifest URL and match URLs are kept both in
 * dedicated fields and as the extraInfo entries manifest_url and match_urls, which is how they
 * survive serialization. Manifest content is loaded from the resource service on first read and
 * then kept.
 */
package com.uc.pars.bundle;

import android.text.TextUtils;

import com.uc.pars.ParsImpl;
import com.uc.pars.api.CalledByNative;
import com.uc.pars.api.Pars;
import com.uc.pars.api.Resource;
import com.uc.pars.impl.ResourceServiceImpl;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.util.IoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// internal bundle/plugin bundleInfo
public class PackageInfo implements Pars.IPackageInfo {
    /**
     * Reads a positional string list passed from native code. The IDX constants fix which slot
     * holds which field.
     */
    public static final class ParamsHelper {
        public static final int IDX_NAME = 0;
        public static final int IDX_VER = 1;
        public static final int IDX_BN_URL = 2;
        public static final int IDX_MF_URL = 3;
        public static final int IDX_MF_CONTENT = 4;
        public static final int IDX_BN_TYPE = 5;
        public static final int IDX_PATH = 6;
        public static final int IDX_MD5 = 7;
        public static final int IDX_SIZE = 8;
        public static final int IDX_RES_TYPE = 9;
        public static final int IDX_UGR_TYPE = 10;
        public static final int IDX_IS_EMPTY = 11;
        public static final int IDX_IS_HARDCODE = 12;
        public static final int IDX_DL_MF_STATE = 13;
        public static final int IDX_DL_STATE = 14;

        public final List<String> params;

        public final int paramCount;

        public ParamsHelper(List<String> params) {
            this.params = params;
            this.paramCount = params != null ? params.size() : 0;
        }

        public String get(int idx) {
            // Any index at or beyond the list length yields null, and so does every index of a
            // null list.
            return idx < paramCount ? params.get(idx) : null;
        }

        public boolean getBool(int idx) {
            // Only the exact string 1 counts as true; null, 0, true or any other text gives false.
            return "1".equals(get(idx));
        }

        /**
         * Returns 0 for a missing, empty or non-numeric slot. For example, 42 parses to 42, while
         * 4x2 lands in the catch and gives 0.
         */
        public int getInt(int idx) {
            final String v = get(idx);
            if (!TextUtils.isEmpty(v)) {
                try {
                    return Integer.valueOf(v);
                } catch (Throwable e) {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * parseFrom and serializeTo use the same JSON keys, so an object written by serializeTo can be
     * read back by parseFrom.
     */
    public static class DownloadInfo {
        public String bundleUrl;
        public String secBundleUrl;
        public String version; // 版本号
        public String md5;
        public int dlOccasion; //下载时机
        public int dlPriority; //下载优先级
        public String manifestUrl;

        /**
         * Absent keys give the org.json opt defaults instead of throwing.
         */
        public void parseFrom(JSONObject json) {
            bundleUrl = json.optString("bundle_url");
            secBundleUrl = json.optString("sec_bundle_url");
            version = json.optString("bundle_version");
            md5 = json.optString("md5");
            dlOccasion = json.optInt("dl_occasion");
            dlPriority = json.optInt("dl_priority");
            manifestUrl = json.optString("manifest_url");
        }

        public void serializeTo(JSONObject json) {
            // JSON errors are swallowed, so after a failure the target may hold only the keys put
            // before the error.
            try {
                json.put("bundle_url", bundleUrl);
                json.put("sec_bundle_url", secBundleUrl);
                json.put("manifest_url", manifestUrl);
                json.put("bundle_version", version);
                json.put("md5", md5);
                json.put("dl_occasion", dlOccasion);
                json.put("dl_priority", dlPriority);
            } catch (JSONException e) {
            }
        }
    }

    public static int DL_STATE_INIT = 0; // 初始值和下载中
    public static int DL_STATE_FINISHED = 1; // 下载完成
    public static int DL_SUB_BN = 12;
    public static int DL_STATE_ERROR = 3; // 下载失败
    public static int DL_CURRENT_BN = 11;


    public String name; // 包名
    public String version; // 版本号
    public String bundleType; // bundle/plugin
    public String path;
    public String mManifestContent; // 对应的manifest内容

    public int size;
    public int resType;
    /**
     * setMatchUrl keeps this list in step with the match_urls entry of extraInfo.
     */
    public List<String> matchUrls = new ArrayList<>();

    public int downloadState = DL_STATE_INIT;
    public int downloadManifestState = DL_STATE_INIT;
    public DownloadInfo downloadInfo = new DownloadInfo();

    public Map<String, String> extraInfo;
    public boolean isEmpty = false;
    public boolean isHardcode = false;
    /**
     * 1 marks a new component and 2 an existing package, as written by markAsNewComponent and
     * resetNewComponentMark and tested by isNewComponent.
     */
    public int upgradeType = 2;

    public PackageInfo() {

    }

    /**
     * Copies field by field. matchUrls, downloadInfo and extraInfo are assigned by reference, so
     * the copy and the source share, and mutate, the same list, DownloadInfo and map.
     */
    public PackageInfo(PackageInfo pi) {
        this.name = pi.name;
        this.version = pi.version;
        this.bundleType = pi.bundleType;
        this.path = pi.path;
        this.size = pi.size;
        this.resType = pi.resType;

        this.matchUrls = pi.matchUrls;

        this.downloadState = pi.downloadState;
        this.downloadManifestState = pi.downloadManifestState;

        this.downloadInfo = pi.downloadInfo;
        this.extraInfo = pi.extraInfo;
        this.mManifestContent = pi.mManifestContent;
        this.isEmpty = pi.isEmpty;
        this.isHardcode = pi.isHardcode;
        this.upgradeType = pi.upgradeType;
    }

    public PackageInfo(String name) {
        this.name = name;
    }

    public PackageInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Builds an instance from native data, reading fields in the ParamsHelper slot order.
     */
    @CalledByNative
    public static PackageInfo create(List<String> params, List<String> matchUrls, Map<String, String> extraInfo) {
        final PackageInfo bi = new PackageInfo();
        final ParamsHelper ph = new ParamsHelper(params);
        bi.name = ph.get(ParamsHelper.IDX_NAME);
        bi.version = ph.get(ParamsHelper.IDX_VER);
        bi.bundleType = ph.get(ParamsHelper.IDX_BN_TYPE);
        bi.path = ph.get(ParamsHelper.IDX_PATH);
        bi.size = ph.getInt(ParamsHelper.IDX_SIZE);
        bi.resType = ph.getInt(ParamsHelper.IDX_RES_TYPE);
        // If the list is too short to reach IDX_UGR_TYPE, getInt returns 0, so upgradeType becomes
        // 0 rather than the field default 2.
        bi.upgradeType = ph.getInt(ParamsHelper.IDX_UGR_TYPE);
        bi.isEmpty = ph.getBool(ParamsHelper.IDX_IS_EMPTY);
        bi.isHardcode = ph.getBool(ParamsHelper.IDX_IS_HARDCODE);
        bi.setDownloadState(ph.getInt(ParamsHelper.IDX_DL_STATE));
        bi.setDownloadManifestState(ph.getInt(ParamsHelper.IDX_DL_MF_STATE));
        bi.setManifestContent(ph.get(ParamsHelper.IDX_MF_CONTENT));
        String bnUrl = ph.get(ParamsHelper.IDX_BN_URL);
        // The bundle URL, manifest URL and md5 are set only when non-empty, so missing slots leave
        // the DownloadInfo values untouched.
        if (!TextUtils.isEmpty(bnUrl)) {
            bi.setBundleUrl(bnUrl);
        }
        String mfUrl = ph.get(ParamsHelper.IDX_MF_URL);
        if (!TextUtils.isEmpty(mfUrl)) {
            // setManifestUrl also creates extraInfo and stores manifest_url in it, which changes
            // how the merge below behaves.
            bi.setManifestUrl(mfUrl);
        }
        String md5 = ph.get(ParamsHelper.IDX_MD5);
        if (!TextUtils.isEmpty(md5)) {
            bi.setMd5(md5);
        }
        if (matchUrls != null && !matchUrls.isEmpty()) {
            bi.setMatchUrl(matchUrls);
        }

        // If setManifestUrl or setMatchUrl already created extraInfo, the native map's entries are
        // copied in and override matching keys. Otherwise mergeExtraInfo adopts the native map
        // itself.
        if (extraInfo != null && !extraInfo.isEmpty()) {
            bi.mergeExtraInfo(extraInfo);
        }
        return bi;
    }

    @Override
    public String getBundleType() {
        return this.bundleType;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getResType() {
        return resType;
    }

    @Override
    public int getSize() {
        return size;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    @Override
    public String getName() {
        return name;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public int getDownloadManifestState() {
        return downloadManifestState;
    }

    @Override
    public int getDownloadState() {
        return downloadState;
    }

    @Override
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public String getExtraParam(final String name) {
        return extraInfo != null ? extraInfo.get(name) : null;
    }

    @Override
    public String getBundleUrl() {
        return downloadInfo != null ? downloadInfo.bundleUrl : null;
    }

    @Override
    public String getMd5() {
        return downloadInfo != null ? downloadInfo.md5 : null;
    }

    @Override
    public String getManifestContent() {
        if (TextUtils.isEmpty(mManifestContent)) {
            // Runs only when no content is held. The manifest is looked up by its URL in the
            // resource service, and the file at that resource's path is read and kept, so later
            // calls skip the lookup. If no resource is found, the field stays as it was.
            final Resource mfRes = ResourceServiceImpl.getInstance().getResource(getManifestUrl());
            if (mfRes != null) {
                mManifestContent = IoUtils.loadFile(mfRes.getPath());
            }
        }
        return mManifestContent;
    }

    @Override
    public String getManifestUrl() {
        // The DownloadInfo value wins. The extraInfo manifest_url entry is the fallback when
        // downloadInfo is null or has no URL.
        return downloadInfo != null && downloadInfo.manifestUrl != null
                ? downloadInfo.manifestUrl
                : (extraInfo != null ? extraInfo.get("manifest_url") : null);
    }

    @Override
    public List<String> getMatchUrl() {
        return matchUrls;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public boolean isCached() {
        // A package counts as cached only when its download has finished and a local path is
        // recorded.
        return getDownloadState() == DL_STATE_FINISHED && getPath() != null;
    }

    /**
     * 与新装组件策略合作，标记该包为新装
     * 
     * @param bundleName
     * @param source
     */
    public void markAsNewComponent(String bundleName, int source) {

        // When the upgrade service reports the new-component option as off, no stat is recorded
        // and upgradeType is left unchanged.
        if (!ParsImpl.getInstance().getUpgradeService().getEnableAsNewComponent()) {
            return;
        }

        PackageStat packageStat = PackageStat.getPackageStat(bundleName);
        // The stat is filed under the bundleName argument, not under this object's name.
        packageStat.addStat("new_com_source", String.valueOf(source));

        setUpgradeType(1);
    }

    public boolean isNewComponent() {
        return getUpgradeType() == 1;
    }

    /**
     * 与新装组件策略合作，新装组件成功，标记该包为旧包
     */
    public void resetNewComponentMark() {

        // Uses the same switch as markAsNewComponent: with the option off, the mark keeps whatever
        // value it has.
        if (!ParsImpl.getInstance().getUpgradeService().getEnableAsNewComponent()) {
            return;
        }
        setUpgradeType(2);
    }


    @Override
    public void setBundleType(final String bundleType) {
        this.bundleType = bundleType;
    }

    public void mergeExtraInfo(final Map<String, String> info) {
        if (info == null) {
            return;
        }

        // Matching keys in info overwrite existing entries. When there is no map yet, info itself
        // becomes extraInfo, so later writes through this object also change the caller's map.
        if (extraInfo != null) {
            extraInfo.putAll(info);
        } else {
            extraInfo = info;
        }
    }

    @Override
    public void setBundleUrl(final String url) {
        // With a null downloadInfo the URL is dropped.
        if (null != downloadInfo) {
            downloadInfo.bundleUrl = url;
        }
    }

    @Override
    public void setDownloadManifestState(final int state) {
        this.downloadManifestState = state;
    }

    /**
     * 设置包下载状态 0:初始化或正在下载 1:下载成功 3:下载失败
     */
    @Override
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public void setExtraInfo(final Map<String, String> info) {
        this.extraInfo = info;
    }

    @Override
    public void setManifestContent(final String content) {
        mManifestContent = content;
    }

    @Override
    public void setManifestUrl(final String url) {
        // Writes the URL into both places getManifestUrl reads, so it is found even without a
        // DownloadInfo.
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put("manifest_url", url);
        if (null != downloadInfo) {
            downloadInfo.manifestUrl = url;
        }
    }

    @Override
    public void setMatchUrl(final List<String> matchUrl) {
        if (matchUrl != null) {
            if (extraInfo == null) {
                extraInfo = new HashMap<>();
            }
            // Stored as one pipe-joined string, so [a, b] becomes a|b, which parseFrom and
            // parseFromUpgradeInfo split back. A null list clears matchUrls but leaves any earlier
            // entry in extraInfo.
            extraInfo.put("match_urls", TextUtils.join("|", matchUrl));
        }
        this.matchUrls = matchUrl;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setPath(final String path) {
        this.path = path;
    }

    @Override
    public void setResType(final int rescType) {
        this.resType = rescType;
    }

    @Override
    public void setSize(final int size) {
        this.size = size;
    }

    public void setUpgradeType(final int upgradeType) {
        this.upgradeType = upgradeType;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }
    
    
    public void setMd5(String md5) {
        if (downloadInfo != null) {
            downloadInfo.md5 = md5;
        }
    }

    /** 转为native的数据 */
    @CalledByNative
    public String[] toNativeInfos() {
        // Native code reads the slots in this order: name, version, bundle URL, manifest URL,
        // manifest content. Reading the content may trigger the file load in getManifestContent.
        final String[] infos = new String[5];
        infos[0] = getName();
        infos[1] = getVersion();
        infos[2] = getBundleUrl();
        infos[3] = getManifestUrl();
        infos[4] = getManifestContent();
        return infos;
    }

    public void parseFrom(JSONObject json) {
        this.name = json.optString("name");
        this.version = json.optString("bundle_version");
        this.path = json.optString("bundle_path");
        this.size = json.optInt("size");
        this.bundleType = json.optString("bundle_type");

        this.downloadState = json.optInt("dl_state");
        this.downloadManifestState = json.optInt("dl_manifest_state");

        // Reads the nested dl_info object that serializeTo writes.
        downloadInfo.parseFrom(json.optJSONObject("dl_info"));

        // Booleans are stored as the strings 1 and 0, matching serializeTo.
        isEmpty = "1".equals(json.optString("is_empty"));
        isHardcode = "1".equals(json.optString("hd"));

        JSONArray matchUrlsJson = json.optJSONArray("match_urls");
        if (matchUrlsJson != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < matchUrlsJson.length(); i++) {
                list.add(matchUrlsJson.optString(i));
            }
            // An empty array leaves matchUrls unchanged.
            if (list.size() > 0) {
                this.setMatchUrl(list);
            }
        }

        JSONObject extraInfoJson = json.optJSONObject("extra_info");
        if (extraInfoJson != null) {
            // A fresh map replaces extraInfo and discards the match_urls entry that setMatchUrl
            // just wrote. The list itself stays unless extra_info carries its own match_urls
            // string.
            this.extraInfo = new HashMap<>();
            for (Iterator<String> it = extraInfoJson.keys(); it.hasNext(); ) {
                final String key = it.next();
                final String value = extraInfoJson.optString(key);
                this.extraInfo.put(key, value);
            }

            String matchUrlStr = this.extraInfo.get("match_urls");
            if (matchUrlStr != null) {
                // split takes a regex, so the pipe is escaped; a|b yields [a, b]. The list from
                // Arrays.asList has a fixed size and cannot grow.
                String[] matchUrls = matchUrlStr.split("\\|");
                this.setMatchUrl(Arrays.asList(matchUrls));
            }
        }
    }

    /**
     * Overwrites fields from an upgrade record. path, both download states, isHardcode,
     * upgradeType and the manifest content keep their current values.
     */
    public void parseFromUpgradeInfo(PackageUpgradeInfo upgradeInfo) {
        this.name = upgradeInfo.getBundleName();
        this.bundleType = upgradeInfo.getBundleType();
        this.version = upgradeInfo.getVersion();
        this.resType = upgradeInfo.getRespType();
        this.size = upgradeInfo.getSize();
        this.isEmpty = upgradeInfo.getIsEmptyPkg();
        this.downloadInfo.bundleUrl = upgradeInfo.getBundleUrl();
        this.downloadInfo.secBundleUrl = upgradeInfo.getSecBundleUrl();
        this.downloadInfo.md5 = upgradeInfo.getMd5();
        this.downloadInfo.dlOccasion = upgradeInfo.getDownloadOccasion();
        this.downloadInfo.dlPriority = upgradeInfo.getDownloadPriority();
        this.downloadInfo.manifestUrl = upgradeInfo.getManifestUrl();

        if (upgradeInfo.getExtraParams() != null) {
            // Extra params are copied into a new map rather than shared. Without extra params,
            // extraInfo and matchUrls keep their previous values.
            this.extraInfo = new HashMap<>();
            this.extraInfo.putAll(upgradeInfo.getExtraParams());

            String matchUrlStr = this.extraInfo.get("match_urls");
            if (matchUrlStr != null) {
                String[] matchUrls = matchUrlStr.split("\\|");
                // Unlike parseFrom, this assigns the field directly, since extraInfo already holds
                // the match_urls string.
                this.matchUrls = Arrays.asList(matchUrls);
            }
        }
    }

    /**
     * Writes the keys that parseFrom reads. matchUrls reaches the output only through the
     * match_urls entry of extraInfo. resType, upgradeType and the manifest content are not
     * written, so parseFrom leaves them at the receiving object's values.
     */
    public void serializeTo(final JSONObject json) {
        try {
            json.put("bundle_type", bundleType);
            json.put("name", name);
            json.put("bundle_version", version);
            json.put("bundle_path", path);
            json.put("size", size);
            json.put("dl_state", downloadState);
            json.put("dl_manifest_state", downloadManifestState);

            final JSONObject downloadInfoJson = new JSONObject();
            downloadInfo.serializeTo(downloadInfoJson);
            json.put("dl_info", downloadInfoJson);
            json.put("is_empty", isEmpty ? "1" : "0");
            json.put("hd", isHardcode ? "1" : "0");
            if (extraInfo != null) {
                final JSONObject extraJson = new JSONObject();
                for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
                json.put("extra_info", extraJson);
            }
        } catch (JSONException e) {

        }
    }



    @Override
    public String toString() {
        final JSONObject json = new JSONObject();
        serializeTo(json);
        // The text comes from serializeTo, so it shows exactly the persisted fields.
        return "PackageInfo{ " + json.toString() + " }";
    }
}
