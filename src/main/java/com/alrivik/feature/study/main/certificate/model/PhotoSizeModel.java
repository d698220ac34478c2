/*
 * Turns the photo-size list from CMS configuration, or the bundled asset
 * camera/default_certificate.json when that is missing or unusable, into PhotoSizeModel objects.
 * Each model wraps one SizeInfo, derives an IDPhotoInfo from it and parses its "(min,max)"
 * file-size limit. SizeRepository keeps two static caches, one by size id and one by group name,
 * which initCache fills only while the id cache is empty. getById, getGroups and getHotList call
 * initCache first, but getAll does not, so getAll returns an empty list until another call has
 * filled the caches. getDefault serves id 2 from the cache or builds a model from config or
 * hard-coded values, and hands the cache fill to ThreadManager's executor.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.IDPhotoInfo;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.Logger2;
import app.context2.AppContextHolder;
import app.file2.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wraps one SizeInfo with the IDPhotoInfo built from it and its parsed file-size limit range.
 */
public class PhotoSizeModel {

    /**
     * Built in the constructor from sizeInfo's id, name and pixel and plain dimensions, and stays
     * null when the no-argument constructor is used.
     */
    IDPhotoInfo idPhotoModel;

    SizeInfo sizeInfo;

    /**
     * The parsed (min, max) pair from sizeLimit, with max already turned from 0 into
     * Integer.MAX_VALUE. It is null when sizeLimit is empty, and getSizeLabel prints these numbers
     * with a "K" suffix.
     */
    Pair<Integer, Integer> sizeLimitRange;

    /**
     * Envelope that getHotGroupJson serializes: "group" holds the hot group followed by the
     * configured groups, and "list" holds the raw size entries.
     */
    @Keep
    public static class Param {
        @JSONField(name = "group")
        public List<SizeGroup> group;
        @JSONField(name = "list")
        public List<SizeInfo> list;

        public List<SizeGroup> getGroup() {
            return group;
        }

        public List<SizeInfo> getList() {
            return list;
        }

        public void setGroup(List<SizeGroup> group) {
            this.group = group;
        }

        public void setList(List<SizeInfo> list) {
            this.list = list;
        }
    }

    public static class SizeRepository {
        /**
         * Keyed by sizeId. If two entries share an id, the later one replaces the earlier here,
         * yet both are still appended to their group lists.
         */
        private static final Map<Integer, PhotoSizeModel> cache = new HashMap<>();
        /**
         * Keyed by SizeInfo group name, and a null name is a valid HashMap key. getGroups hands
         * out these same list objects, so changes to a returned group's list also change this
         * cache.
         */
        private static Map<String, SizeGroup> groupCache = new HashMap<>();

        /**
         * Because the guard tests emptiness, a load that yields no entries leaves the cache empty,
         * and every later call loads and parses the file again.
         */
        private static synchronized void initCache() {
            if (!cache.isEmpty()) {
                return;
            }
            List<SizeInfo> sizeInfoList = loadSizeInfos();
            for (SizeInfo sizeInfo : sizeInfoList) {
                PhotoSizeModel photoSizeModel = new PhotoSizeModel(sizeInfo);
                cache.put(sizeInfo.getSizeId(), photoSizeModel);
                String groupName = sizeInfo.getGroupName();
                SizeGroup sizeGroup = groupCache.get(groupName);
                if (sizeGroup == null) {
                    sizeGroup = new SizeGroup();
                    sizeGroup.setGroupName(groupName);
                    sizeGroup.setPhotoSizeList(new ArrayList<>());
                    groupCache.put(groupName, sizeGroup);
                }
                sizeGroup.getPhotoSizeList().add(photoSizeModel);
            }
        }

        /**
         * Never returns null. On a cache miss the model it builds is not stored, so repeated
         * misses each build a new model until the background fill has put id 2 in the cache.
         */
        @NonNull
        public static PhotoSizeModel getDefault() {
            PhotoSizeModel defaultModel = cache.get(2);
            if (defaultModel == null) {
                ThreadManager.getExecutor().execute(SizeRepository::initCache);
                String defaultParam = CMSService.getInstance().getParamConfig("cd_camera_selfie_default_size", "");
                SizeInfo sizeInfo = null;
                if (TextUtils.isEmpty(defaultParam)) {
                    sizeInfo = createDefaultSizeInfo();
                } else {
                    try {
                        sizeInfo = JSON.parseObject(defaultParam, SizeInfo.class);
                    } catch (Exception e) {
                        Logger2.e(e.getMessage());
                    }
                    // A parse failure leaves sizeInfo null, and a config without a positive sizeId
                    // counts as invalid; both fall back to the hard-coded id-2 entry.
                    if (sizeInfo == null || sizeInfo.getSizeId() <= 0) {
                        sizeInfo = createDefaultSizeInfo();
                    }
                }

                return new PhotoSizeModel(sizeInfo);
            }
            return defaultModel;
        }

        /**
         * Hard-coded id-2 entry used when nothing usable comes from config. Its sizeLimit "(0,0)"
         * parses to (0, MAX_VALUE), so getSizeLabel takes its no-limit branch for it.
         */
        @NonNull
        private static SizeInfo createDefaultSizeInfo() {
            SizeInfo addOneSizeInfo = new SizeInfo();
            addOneSizeInfo.setSizeId(2);
            addOneSizeInfo.setSizeName("一寸照");
            addOneSizeInfo.setWidth(25);
            addOneSizeInfo.setHeight(35);
            addOneSizeInfo.setPxHeight(413);
            addOneSizeInfo.setPxWidth(295);
            addOneSizeInfo.setGroupName("寸照");
            addOneSizeInfo.setColorList("白色、灰色、红色、蓝色");
            addOneSizeInfo.setLimit("");
            addOneSizeInfo.setDesc("");
            addOneSizeInfo.setSizeLimit("(0,0)");
            addOneSizeInfo.setDpi("300DPI");
            addOneSizeInfo.setFaceWRatio(0.5f);
            addOneSizeInfo.setFaceYCenter(0.45f);
            addOneSizeInfo.setCropFlag(0);
            return addOneSizeInfo;
        }

        /**
         * Returns null for an id that the loaded list does not contain.
         */
        public static PhotoSizeModel getById(int sizeId) {
            initCache();
            return cache.get(sizeId);
        }

        /**
         * Copies the values in HashMap order, not in file order.
         */
        public static List<PhotoSizeModel> getAll() {
            return new ArrayList<>(cache.values());
        }

        /**
         * Group order and membership come from the cd_size_group_list config, not from the loaded
         * sizes. Groups that exist only in the data are left out, and a configured group with no
         * sizes gets an empty list from the lazy getter. Each call parses new SizeGroup objects,
         * but their photo lists are the cached ones.
         */
        public static List<SizeGroup> getGroups() {
            initCache();
            List<SizeGroup> sizeGroups;
            String defaultGroupListJson = "[{\"groupName\":\"寸照\"},{\"groupName\":\"考试\"},{\"groupName\":\"签证\"},{\"groupName\":\"学生\"},{\"groupName\":\"职业\"}]";
            String groupListJson = CMSService.getInstance().getParamConfig("cd_size_group_list", defaultGroupListJson);
            sizeGroups = JSON.parseArray(groupListJson, SizeGroup.class);

            for (SizeGroup sizeGroup : sizeGroups) {
                SizeGroup sizeGroupCache = groupCache.get(sizeGroup.getGroupName());
                if (sizeGroupCache != null) {
                    sizeGroup.setPhotoSizeList(sizeGroupCache.getPhotoSizeList());
                }
            }
            return sizeGroups;
        }

        /**
         * Reads and parses the size file again instead of using the cache, and puts the hot group
         * at index 0. An empty config string selects the built-in id list, while a missing key
         * yields the default JSON. The photo lists are excluded from serialization, so each group
         * carries only its name and idList.
         */
        public static String getHotGroupJson() {
            List<SizeInfo> infos = loadSizeInfos();
            List<SizeGroup> sizeGroups = getGroups();
            String defaultGroupListJson = "{\"groupName\":\"热门\",\"idList\":[2, 24, 8, 23, 35, 32, 34, 22]}";
            String groupStr = CMSService.getInstance().getParamConfig("cd_hot_group_list", defaultGroupListJson);
            SizeGroup sizeGroup;
            if (TextUtils.isEmpty(groupStr)) {
                sizeGroup = new SizeGroup();
                sizeGroup.setGroupName("热门");
                int[] idList = {15, 7, 22, 24, 23, 27};
                sizeGroup.setIdList(idList);
            } else {
                sizeGroup = JSON.parseObject(groupStr, SizeGroup.class);
            }
            sizeGroups.add(0, sizeGroup);
            Param param = new Param();
            param.setGroup(sizeGroups);
            param.setList(infos);
            return JSON.toJSONString(param);
        }

        /**
         * Result order follows the config list. Only sizeId is read from each config entry, and
         * ids missing from the cache are skipped silently.
         */
        public static List<PhotoSizeModel> getHotList() {
            Map<Integer, PhotoSizeModel> cache = SizeRepository.cache;
            initCache();
            String defaultJson = "[{\"sizeId\":2,\"sizeName\":\"一寸照\"},{\"sizeId\":24,\"sizeName\":\"教师资格证考试\"}]";
            String hotIdListConfig = CMSService.getInstance().getParamConfig("cd_hot_size_list", defaultJson);
            List<SizeInfo> hotSizeList = JSON.parseArray(hotIdListConfig, SizeInfo.class);
            List<PhotoSizeModel> hotList = new ArrayList<>();
            for (SizeInfo sizeInfo : hotSizeList) {
                PhotoSizeModel hotModel = cache.get(sizeInfo.getSizeId());
                if (hotModel != null) {
                    hotList.add(hotModel);
                }
            }
            return hotList;
        }

        /**
         * Reads the first CMS item's listFile from the CMS save directory, and ignores any failure
         * there. Empty text falls back to the asset. If parsing yields nothing, it retries with
         * the asset once, unless the asset was already the source. If that also fails it returns
         * an empty list, never null.
         */
        public static List<SizeInfo> loadSizeInfos() {
            String configValue = null;
            boolean isLocal = false;
            CMSMultiData<SizeListParams> data = CMSService.getInstance().getMultiDataConfig("cd_camera_certificate_size_list", SizeListParams.class);
            if (data != null) {
                String dirPath = data.getTorleNiaSavePath();
                List<SizeListParams> params = data.getBizDataList();
                if (params != null &&!params.isEmpty()) {
                    SizeListParams listParams = params.get(0);
                    try {
                        File resFile = new File(dirPath, listParams.getListFile());
                        configValue = FileUtils3.readFileAsString(resFile);
                    } catch (Exception ignore) {
                    }
                }
            }
            if (TextUtils.isEmpty(configValue)) {
                String file = "camera/default_certificate.json";
                configValue = FileUtils3.readAssetAsString(file, AppContextHolder.getApplicationContext());
                isLocal = true;
            }
            List<SizeInfo> sizeInfoList = new ArrayList<>();
            try {
                // Any exception from parsing or from adding the parsed result is caught, leaving
                // the list empty so that the asset retry below can run.
                List<SizeInfo> infoList = JSON.parseArray(configValue, SizeInfo.class);
                sizeInfoList.addAll(infoList);
            } catch (Exception e) {
                Logger2.d();
            }
            if (sizeInfoList.isEmpty() && !isLocal) {
                String file = "camera/default_certificate.json";
                String localConfigValue  = FileUtils3.readAssetAsString(file, AppContextHolder.getApplicationContext());
                try {
                    List<SizeInfo> infoList = JSON.parseArray(localConfigValue, SizeInfo.class);
                    sizeInfoList.addAll(infoList);
                } catch (Exception e) {
                    Logger2.d();
                }
            }
            if (sizeInfoList.size() > 0) {
                sizeInfoList.size();
            }
            return sizeInfoList;
        }
    }

    public PhotoSizeModel() {
    }

    public IDPhotoInfo getIdPhotoModel() {
        return idPhotoModel;
    }

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }

    /**
     * Names longer than 7 characters are cut at the first full-width "（". For example,
     * "教师资格证考试（小学）" becomes "教师资格证考试...". Long names without "（" are cut to their first
     * 7 characters.
     */
    public String getDisplayName() {
        String sizeName = sizeInfo.getSizeName();
        if (TextUtils.isEmpty(sizeName)) {
            return "";
        }
        if (sizeName.length() > 7) {
            // If "（" is the first character, split[0] is empty and the result is just "...". A
            // name ending in "（" keeps all the text before it, even when that is longer than 7
            // characters.
            String[] split = sizeName.split("（");
            // Example: "国家公务员考试报名（大）" becomes "国家公务员考试报名...", because the whole text before "（" is
            // kept, not only 7 characters.
            if (sizeName.contains("（") && split.length > 0) {
                return split[0] + "...";
            }
            return sizeName.substring(0, 7) + "...";
        } else {
            return sizeName;
        }
    }

    public int getSizeId() {
        return sizeInfo.getSizeId();
    }

    public String getSizeName() {
        return sizeInfo.getSizeName();
    }

    public int getSizeWidth() {
        return sizeInfo.getWidth();
    }

    public int getSizeHeight() {
        return sizeInfo.getHeight();
    }

    /**
     * With no parsed range, the minimum is 0 and the maximum below is Integer.MAX_VALUE, which
     * matches the no-limit case.
     */
    public int getMinSizeLimit() {
        return sizeLimitRange != null ? sizeLimitRange.first : 0;
    }

    public int getMaxSizeLimit() {
        return sizeLimitRange != null ? sizeLimitRange.second : Integer.MAX_VALUE;
    }

    /**
     * Picks one of five labels by which ends of the range are open. Both ends set, such as
     * (10,40), gives "10~40K". A 0 minimum or a MAX_VALUE maximum counts as an open end.
     */
    public String getSizeLabel() {
        String label;
        if (sizeLimitRange == null) {
            label = ResourceUtil.getString(R.string.PhotoSizeModel_0785a74b);
        } else if (sizeLimitRange.first == 0 && sizeLimitRange.second == Integer.MAX_VALUE) {
            label = ResourceUtil.getString(R.string.PhotoSizeModel_54967246);
        }  else if (sizeLimitRange.first == 0 && sizeLimitRange.second < Integer.MAX_VALUE){
            label = String.format(Locale.CHINESE, ResourceUtil.getString(R.string.PhotoSizeModel_899da3d1), sizeLimitRange.second);
        } else if (sizeLimitRange.first > 0 && sizeLimitRange.second == Integer.MAX_VALUE) {
            label = String.format(Locale.CHINESE, ResourceUtil.getString(R.string.PhotoSizeModel_893eab90), sizeLimitRange.first);
        } else {
            label = String.format(Locale.CHINESE, "%d~%dK", sizeLimitRange.first, sizeLimitRange.second);
        }
        return label;
    }

    /**
     * Returns 0 when no colour name resolves to a colour.
     */
    public Integer getFirstColor() {
        List<Integer> colors = CertificateColors.colorListFromNames(sizeInfo.getColorList());
        return !colors.isEmpty() ? colors.get(0) : Integer.valueOf(0);
    }

    public int getWidth() {
        return sizeInfo.getWidth();
    }

    public int getHeight() {
        return sizeInfo.getHeight();
    }

    public PhotoSizeModel(SizeInfo info) {
        this.sizeInfo = info;
        idPhotoModel = new IDPhotoInfo(sizeInfo.getSizeId(), sizeInfo.getSizeName(), sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getWidth(), sizeInfo.getHeight(), "");

        // sizeLimit is "(min,max)"; a max of 0 means no upper limit
        String sizeLimitCfg = sizeInfo.getSizeLimit();
        if (!TextUtils.isEmpty(sizeLimitCfg)) {
            // Example: "(10, 40)" splits into "(10" and " 40)", and stripping and trimming gives
            // 10 and 40. Text without a comma or with non-numbers throws from the constructor, and
            // so from initCache.
            String[] rangeStrings = sizeLimitCfg.split(",");
            for (int i = 0; i < rangeStrings.length; i++) {
                rangeStrings[i] = rangeStrings[i].replace("(", "").replace(")", "").trim();
            }
            int left = Integer.parseInt(rangeStrings[0]);
            int right = Integer.parseInt(rangeStrings[1]);
            if (right == 0) {
                right = Integer.MAX_VALUE;
            }
            sizeLimitRange = new Pair<>(left, right);
        }
    }

}
