/*
 * Reads the face-beauty configuration groups and serializes their per-model levels.
 * GroupLoader.loadGroups fetches the groups from CMS under a fixed key, fills each model's asset
 * flag and icon path, and caches a non-empty result in a static map; callers then look up the
 * group stored under "beauty" or "retouch". Each group keeps a list of models whose level starts
 * at -999, meaning unset. parseFromParam writes levels from a "retouch" JSON parameter and picks
 * currentModel. updateItem copies levels in from outside, and obtainParams, getId and
 * getStatParams turn the list into request, identity and statistics strings.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceBeautyGroup extends BaseCMSBizData implements ModelGroup<FaceBeautyModel> {
    /**
     * Public because it is also the key that parseFromParam reads from the parameter map, not only
     * a group key.
     */
    public static final String KEY_RETOUCH = "retouch";
    private static final String KEY_BEAUTY = "beauty";
    private static final String CMS_FACE_BEAUTY_GROUP = "cms_beauty_filter";


    @JSONField(name = "groupName")
    public String groupName;

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "list")
    public List<FaceBeautyModel> list;

    @JSONField(serialize = false)
    public FaceBeautyModel currentModel;


    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null) {
            if (this.getClass() != o.getClass()) {
                return false;
            } else {
                FaceBeautyGroup ot = (FaceBeautyGroup) o;
                if (ot.currentModel != this.currentModel) {
                    return false;
                } else if (ot.currentModel == null && this.currentModel == null) {
                    return true;
                } else if (ot.currentModel != null && this.currentModel != null) {
                    return ot.currentModel.equals(this.currentModel);
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    /**
     * Builds a string from every non-null model's id followed by its level, with no separator. For
     * example, ids "a" and "b" with levels 30 and -999 give "a30b-999", so any level change gives
     * a different string.
     */
    public String getId() {
        StringBuilder sb = new StringBuilder();
        if (this.list != null && !this.list.isEmpty()) {
            for (FaceBeautyModel filter : this.list) {
                if (filter != null) {
                    sb.append(filter.getId()).append(filter.level);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first model whose id matches under StringUtils2.equalsIgnoreCaseLength, or null
     * when nothing matches or the list is null or empty.
     */
    public FaceBeautyModel getItemById(String id) {
        if (list != null && !list.isEmpty()) {
            for (FaceBeautyModel item : list) {
                if (StringUtils2.equalsIgnoreCaseLength(item.getId(), id)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public List<FaceBeautyModel> getModelList() {
        return this.list;
    }

    /**
     * Joins the ids of the non-null models, each followed by "_". Ids "a" and "b" give "a_b_",
     * with the trailing separator kept.
     */
    public String getStatParams() {
        StringBuilder builder = new StringBuilder();
        if (this.list != null && !this.list.isEmpty()) {
            for (BaseFilter filter : this.list) {
                if (filter != null) {
                    builder.append(filter.getId()).append("_");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Finds the first list model matching the cached item's id and reports true only when it
     * exists and its level differs. An id that is absent reports false.
     */
    public boolean isItemChanged(FaceBeautyModel cachedItem) {
        FaceBeautyModel item = null;
        if (this.list != null && !this.list.isEmpty()) {
            for (FaceBeautyModel filter : this.list) {
                if (StringUtils2.equalsIgnoreCaseLength(filter.getId(), cachedItem.getId())) {
                    item = filter;
                    break;
                }
            }
        }
        return item != null && item.level != cachedItem.level;
    }


    /**
     * Maps each model's id to its level, skipping models still at the -999 default. For example,
     * levels a=50 and b=-999 produce {"a":50}.
     */
    public JSONObject obtainParams() {
        JSONObject params = new JSONObject();
        if (this.list != null && !this.list.isEmpty()) {
            for (FaceBeautyModel model : this.list) {
                if (model.level > -999) {
                    params.put(model.getId(), model.level);
                }
            }
        }
        return params;
    }

    /**
     * Copies only the level of the given model onto the first list model with a matching id.
     * Nothing happens when there is no match or the list is empty.
     */
    public void updateItem(FaceBeautyModel model) {
        FaceBeautyModel item = null;
        if (this.list != null && !this.list.isEmpty()) {
            for (FaceBeautyModel filterModel : list) {
                if (StringUtils2.equalsIgnoreCaseLength(filterModel.getId(), model.getId())) {
                    item = filterModel;
                    break;
                }
            }
        } else {
            return;
        }
        if (item != null) {
            item.level = model.level;
        }
    }


    /**
     * Returns early, changing nothing, when the map, the group or its list is missing or empty, or
     * when the retouch value is blank.
     */
    public static void parseFromParam(Map<String, String> param, FaceBeautyGroup group) {
        if (param == null || param.isEmpty() || group == null) {
            return;
        }
        if (group.list == null || group.list.isEmpty()) {
            return;
        }
        String retouchParam = param.get(KEY_RETOUCH);
        if (StringUtils2.isBlank(retouchParam)) {
            return;
        }
        try {
            List<FaceBeautyModel> validList = new ArrayList<>();
            JSONObject object = JSON.parseObject(retouchParam);
            // Only ids present in the JSON with a level above 0 are applied. Other models keep
            // their existing level, and a failure on one model skips just that model.
            for (FaceBeautyModel model : group.list) {
                try {
                    if (object.containsKey(model.getId())) {
                        int level = object.getIntValue(model.getId());
                        if (level > 0) {
                            model.level = level;
                            validList.add(model);
                        }
                    }
                } catch (Throwable ignored) {

                }
            }
            // only a single matching model is selected, otherwise fall back to the first one
            if (validList.size() == 1) {
                group.currentModel = validList.get(0);
            } else {
                // Two or more matches, or none, select the list head. For example, {"a":40,"b":20}
                // sets both levels but selects list.get(0).
                group.currentModel = group.list.get(0);
            }
        } catch (Throwable ignored) {

        }
    }


    public static class GroupLoader {
        /**
         * Static and shared across calls. It is set only by loadGroups and only when the loaded
         * map is non-empty.
         */
        private static Map<String, FaceBeautyGroup> groupCache;

        /**
         * Returns null when the map has no "beauty" entry.
         */
        public static FaceBeautyGroup getBeautyGroup() {
            Map<String, FaceBeautyGroup> groups = loadGroups();
            if (groups != null && groups.containsKey(KEY_BEAUTY)) {
                return groups.get(KEY_BEAUTY);
            }
            return null;
        }

        public static FaceBeautyGroup getRetouchGroup() {
            Map<String, FaceBeautyGroup> groups = loadGroups();
            if (groups != null && groups.containsKey(KEY_RETOUCH)) {
                return groups.get(KEY_RETOUCH);
            }
            return null;
        }

        /**
         * A cached non-empty map is returned as is. Otherwise the remote multi-data config is
         * tried first and the hardcoded config second.
         */
        public static Map<String, FaceBeautyGroup> loadGroups() {
            if (groupCache != null && !groupCache.isEmpty()) {
                return groupCache;
            }
            CMSMultiData<FaceBeautyGroup> data = CMSService.getInstance().getMultiDataConfig(CMS_FACE_BEAUTY_GROUP, FaceBeautyGroup.class);
            if (data == null) {
                data = CMSService.getInstance().getMultiHardcodeDataConfig(CMS_FACE_BEAUTY_GROUP, FaceBeautyGroup.class);
            }
            if (data != null) {
                Map<String, FaceBeautyGroup> groupMap = new HashMap<>();
                List<FaceBeautyGroup> dataList = data.getBizDataList();
                String baseIcon = data.getTorleNiaSavePath();
                if (dataList != null && !dataList.isEmpty()) {
                    for (FaceBeautyGroup groupData : dataList) {
                        if (groupData.list != null && !groupData.list.isEmpty()) {
                            for (FaceBeautyModel model : groupData.list) {
                                // Every model inherits the asset flag of the config it came from,
                                // and its icon path becomes the config's save path joined to its
                                // own icon name with "/".
                                model.inAssets = data.isInAssets();
                                model.iconPath = baseIcon + "/" + model.getIcon();
                            }
                        }
                        // Groups are keyed by their key field, so a later group with the same key
                        // replaces an earlier one.
                        groupMap.put(groupData.key, groupData);
                    }
                }
                // An empty result is not cached, so the next call asks CMS again.
                if (!groupMap.isEmpty()) {
                    groupCache = groupMap;
                }
                return groupMap;
            } else {
                // no config available: one default model shared by both groups, not cached
                FaceBeautyModel beauty = new FaceBeautyModel();
                // This group has no key, name or currentModel, and its single model keeps the
                // default level -999.
                FaceBeautyGroup group = new FaceBeautyGroup();
                List<FaceBeautyModel> list = new ArrayList<>();
                list.add(beauty);
                group.list = list;
                Map<String, FaceBeautyGroup> map = new HashMap<>();
                map.put(KEY_BEAUTY, group);
                map.put(KEY_RETOUCH, group);
                return map;
            }
        }
    }
}
