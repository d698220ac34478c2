/*
 * Supplies the filter options for a scholarly search page from a CMS config held by the base cache
 * class: source ranges (groups of libraries), publication-time durations, a feature switch and a
 * subtitle. Every public method calls start() before reading the inherited data field. When the
 * config lacks ranges or durations, the methods parse built-in JSON defaults instead. Each list is
 * headed by a synthetic "all" item. CMS-backed lists return the cached config objects themselves
 * after resetting their selected, disable and parentId fields in place. findSelectedRange maps a
 * user's chosen library items back to the range group they belong to.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.data.CMSMultiData;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalvoVikManager extends AbstractPelreToCache<GalvoVikData> {

    /**
     * The marker argument is ignored, and the holder passes null; only the data class and the CMS
     * key go to the base cache.
     */
    GalvoVikManager(GalvoVikCtorMarker marker) {
        super(GalvoVikData.class, "cms_search_page_ai_scholarship_config");
    }

    /**
     * Builds a new "all" entry on every call. Its parentId of "all" is what findSelectedRange
     * recognises as the all selection.
     */
    private GalvoVikData.ListData createAllItem() {
        GalvoVikData.ListData listData = new GalvoVikData.ListData();
        listData.id = "all";
        listData.title = "全部";
        listData.parentId = "all";
        return listData;
    }

    public static GalvoVikManager getInstance() {
        return GalvoVikHolder.instance;
    }

    private static class GalvoVikHolder {
        static GalvoVikManager instance = new GalvoVikManager(null);
    }

    /**
     * True only when the CMS config itself has both ranges and durations; the built-in defaults do
     * not count.
     */
    public boolean hasSearchFilters() {
        start();
        return data != null && !CollectionUtils.isEmpty(data.rangeList) && !CollectionUtils.isEmpty(data.durationList);
    }

    /**
     * The switch defaults to on when there is no config or no funcSwitch value. Otherwise only
     * "true" or "1" turn it on, so "0", "false" or any other text turns it off.
     */
    public boolean isFuncSwitchOn() {
        start();
        return data == null
                || data.funcSwitch == null
                || TextUtils.equals("true", data.funcSwitch)
                || TextUtils.equals("1", data.funcSwitch);
    }

    public List<GalvoVikData.ListData> getRangeList() {
        start();
        String defaultRangesJson = "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]";
        // Unlike getLibraryItems, the libraries of every group are flattened together. With the
        // defaults the result has seven entries: all, CSSCI, CSCD, PKUC, SCI, EI and SSCI.
        List<GalvoVikData.RangeList> rangeLists = (data != null && !CollectionUtils.isEmpty(data.rangeList))
                ? data.rangeList : JSON.parseArray(defaultRangesJson, GalvoVikData.RangeList.class);
        List<GalvoVikData.ListData> listData = new ArrayList<>();
        listData.add(createAllItem());
        for (GalvoVikData.RangeList rangeList : rangeLists) {
            if (rangeList != null && !CollectionUtils.isEmpty(rangeList.libraryList)) {
                for (GalvoVikData.ListData listData1 : rangeList.libraryList) {
                    // Each library is reset to unselected and enabled, and stamped with its group
                    // id as parentId, which findSelectedRange later groups by.
                    listData1.selected = false;
                    listData1.disable = false;
                    listData1.parentId = rangeList.id;
                }
                listData.addAll(rangeList.libraryList);
            }
        }
        return listData;
    }

    public List<GalvoVikData.ListData> getDurationList() {
        start();
        // The defaults hold three durations, so the result has four entries with the all item
        // first.
        List<GalvoVikData.ListData> listDataList = (data != null && !CollectionUtils.isEmpty(data.durationList))
                ? data.durationList
                : JSON.parseArray("[{\"disable\":false,\"id\":\"in10\",\"selected\":false,\"title\":\"近10年\"},{\"disable\":false,\"id\":\"in5\",\"selected\":false,\"title\":\"近5年\"},{\"disable\":false,\"id\":\"in3\",\"selected\":false,\"title\":\"近3年\"}]", GalvoVikData.ListData.class);
        List<GalvoVikData.ListData> result = new ArrayList<>();
        // An empty list gives an empty result, without the all item.
        if (!CollectionUtils.isEmpty(listDataList)) {
            result.add(createAllItem());
            for (GalvoVikData.ListData listData : listDataList) {
                listData.selected = false;
            }
            result.addAll(listDataList);
        }
        return result;
    }

    public List<GalvoVikData.ListData> getLibraryItems(String parentId) {
        start();
        List<GalvoVikData.RangeList> rangeLists;
        String defaultRangesJson = "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]";
        // A blank parentId or missing CMS ranges falls back to the defaults. A non-blank id with
        // CMS ranges present never falls back, so an id absent from the CMS data yields only the
        // all item.
        if (StringUtils2.isBlank(parentId) || data == null || CollectionUtils.isEmpty(data.rangeList)) {
            rangeLists = JSON.parseArray(defaultRangesJson, GalvoVikData.RangeList.class);
        } else {
            rangeLists = data.rangeList;
        }

        List<GalvoVikData.ListData> listData = new ArrayList<>();
        listData.add(createAllItem());
        // Example: parentId "en" against the defaults returns all, SCI, EI and SSCI. A blank id
        // matches neither "cn" nor "en", so only the all item comes back.
        for (GalvoVikData.RangeList rangeList : rangeLists) {
            if (rangeList != null && StringUtils2.equalsNullSafe(parentId, rangeList.id)
                    && !CollectionUtils.isEmpty(rangeList.libraryList)) {
                for (GalvoVikData.ListData listData1 : rangeList.libraryList) {
                    listData1.selected = false;
                    listData1.disable = false;
                    listData1.parentId = rangeList.id;
                }
                listData.addAll(rangeList.libraryList);
            }
        }
        return listData;
    }

    public List<GalvoVikData.ListData> getRangeItems() {
        start();
        // Returns the range groups themselves, not their libraries, after the all item, each
        // marked unselected. With the defaults this gives the all item followed by the "cn" and
        // "en" groups. The method returns null only if the default JSON parses to nothing.
        if (data == null || CollectionUtils.isEmpty(data.rangeList)) {
            String defaultRangesJson = "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]";
            List<GalvoVikData.RangeList> rangeLists = JSON.parseArray(defaultRangesJson, GalvoVikData.RangeList.class);
            if (CollectionUtils.isEmpty(rangeLists)) {
                return null;
            }
            List<GalvoVikData.ListData> result = new ArrayList<>();
            result.add(createAllItem());
            for (GalvoVikData.RangeList rangeList : rangeLists) {
                if (rangeList != null) {
                    rangeList.selected = false;
                    result.add(rangeList);
                }
            }
            return result;
        }
        List<GalvoVikData.ListData> result = new ArrayList<>();
        result.add(createAllItem());
        for (GalvoVikData.RangeList rangeList : data.rangeList) {
            if (rangeList != null) {
                rangeList.selected = false;
                result.add(rangeList);
            }
        }
        return result;
    }

    public GalvoVikData.ListData findSelectedRange(List<GalvoVikData.ListData> scholarshipFilters) {
        start();
        // Calling getRangeItems here also resets the selected flag of every CMS range group as a
        // side effect.
        if (CollectionUtils.isEmpty(scholarshipFilters) || CollectionUtils.isEmpty(getRangeItems())) {
            return null;
        }
        // The answer depends only on the distinct non-blank parentIds of the chosen items.
        Set<String> parentIds = new HashSet<>();
        for (GalvoVikData.ListData item : scholarshipFilters) {
            if (item != null && StringUtils2.isNotBlank(item.parentId)) {
                parentIds.add(item.parentId);
            }
        }
        // One shared parent of "all" yields a new all item. Any other parent yields the matching
        // group from the CMS ranges or the defaults, or null if none matches. Example: CSSCI and
        // CSCD both carry parentId "cn", so the "cn" group is returned.
        if (parentIds.size() == 1) {
            GalvoVikData.ListData result = null;
            if (parentIds.iterator().hasNext()) {
                String parentId = parentIds.iterator().next();
                if (StringUtils2.equalsNullSafe("all", parentId)) {
                    return createAllItem();
                }
                start();
                List<GalvoVikData.RangeList> rangeLists;
                String defaultRangesJson = "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]";
                if (data == null || StringUtils2.isBlank(parentId) || CollectionUtils.isEmpty(data.rangeList)) {
                    rangeLists = JSON.parseArray(defaultRangesJson, GalvoVikData.RangeList.class);
                } else {
                    rangeLists = data.rangeList;
                }
                for (GalvoVikData.RangeList rangeList : rangeLists) {
                    if (rangeList != null && StringUtils2.equalsNullSafe(parentId, rangeList.id)) {
                        result = rangeList;
                        break;
                    }
                }
            }
            return result;
        } else if (parentIds.size() > 1) {
            return createAllItem();
        }
        // Reached when no chosen item has a non-blank parentId.
        return null;
    }

    public String getSubtitle() {
        start();
        // A missing config or a blank subtitle falls back to a fixed default subtitle.
        if (data == null || StringUtils2.isBlank(data.subtitle)) {
            return "提供学术回答丨学术大纲丨文献引用";
        }
        return data.subtitle;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<GalvoVikData> cmsMultiData, boolean isFromNetwork) {
        // Only delegates to the base class handling.
        super.onMultiDataChanged(key, cmsMultiData, isFromNetwork);
    }

}
