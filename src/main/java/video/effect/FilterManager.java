/*
 * Turns the effect-argument string from AiEnhanceManager into player filter options. The first
 * applyFilters call parses the string into FilterItems, runs each through the memory-switch
 * configurer, PaiFilterConfigurer and the caller's configurer in that order, and caches the list.
 * Later calls reuse the cache, so a different configurer or changed effect args has no effect
 * afterwards. Each call sends add_filter, optional parameter updates and enable_filter per item
 * through PlayerOptionHelper, and disableFilters sends disable_filter for the cached items.
 */
package video.effect;

import android.text.TextUtils;

import app.sysinfo.ScreenUtil;

import com.alrivik.feature.video.VideoViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.settings.PlayerOptionHelper;

public class FilterManager {

    /**
     * Null until the first applyFilters; an empty list is cached too when the args are empty.
     */
    private List<FilterItem> mFilterItems;

    public void applyFilters(VideoViewAdapter player, FilterConfigurer configurer, HashMap<String, String> thirdPartArgs) {
        if (mFilterItems == null) {
            List<FilterConfigurer> configurers = new ArrayList<>();
            configurers.add(new SwitchMemFilterConfigurer(null));
            configurers.add(new PaiFilterConfigurer());
            if (configurer != null) {
                configurers.add(configurer);
            }

            List<FilterItem> filterItems = new ArrayList<>();
            // Expected shape: items separated by "," or "|", each "name:value;k=v&k=v". E.g.
            // "VE:1;aSwitch=1&aSwitchMem=4096|LUT:2" gives VE:1 with two params and LUT:2 with
            // none.
            String filter_str = AiEnhanceManager.getInstance().getEffectArgs();
            if (!TextUtils.isEmpty(filter_str)) {
                filter_str = filter_str.replace("|", ",");
                String[] filtersStrList = filter_str.split(",");
                if (filtersStrList != null && filtersStrList.length > 0) {
                    for (String filtersStr : filtersStrList) {
                        // Only the first two ";" segments are read; any further ones are ignored.
                        String[] filterNameArgsStrList = filtersStr.split(";");
                        if (filterNameArgsStrList != null && filterNameArgsStrList.length > 0) {

                            String filter_name_value_str = filterNameArgsStrList[0];

                            if (TextUtils.isEmpty(filter_name_value_str)) {
                                continue;
                            }
                            String[] filter_name_value_array = filter_name_value_str.split(":");
                            // The name part needs exactly one colon, so "a:b:c" or "a" is skipped,
                            // as is an empty name or value.
                            if (filter_name_value_array.length != 2) {
                                continue;
                            }
                            if (TextUtils.isEmpty(filter_name_value_array[0]) || TextUtils.isEmpty(filter_name_value_array[1])) {
                                continue;
                            }

                            FilterItem filterArgFilter = new FilterItem();
                            filterArgFilter.name = filter_name_value_array[0];
                            filterArgFilter.value = filter_name_value_array[1];

                            if (filterNameArgsStrList.length > 1) {
                                String filterArgStr = filterNameArgsStrList[1];
                                if (!TextUtils.isEmpty(filterArgStr)) {
                                    String[] filter_key_values = filterArgStr.split("&");

                                    if (filter_key_values != null && filter_key_values.length > 0) {
                                        for (String key_values : filter_key_values) {
                                            if (TextUtils.isEmpty(key_values)) {
                                                continue;
                                            }

                                            // "k" gives k with an empty value, and "k=v=w" keeps
                                            // only v; a repeated key keeps the last value.
                                            String[] key_value_array = key_values.split("=");
                                            if (key_value_array != null && key_value_array.length > 0) {
                                                String filter_arg_key = key_value_array[0];
                                                if (TextUtils.isEmpty(filter_arg_key)) {
                                                    continue;
                                                }
                                                String filter_arg_value = "";
                                                if (key_value_array.length >= 2) {
                                                    if (!TextUtils.isEmpty(key_value_array[1])) {
                                                        filter_arg_value = key_value_array[1];
                                                    }
                                                }

                                                // 配置filter参数
                                                filterArgFilter.params.put(filter_arg_key, filter_arg_value);
                                            }
                                        }
                                    }
                                }
                            }

                            // Configurers run after all params are parsed, so they can read,
                            // change or remove them.
                            for (FilterConfigurer configurer1 : configurers) {
                                configurer1.configure(filterArgFilter);
                            }

                            filterItems.add(filterArgFilter);
                        }
                    }
                }
            }
            mFilterItems = filterItems;
        }

        for (FilterItem mFilterItem : mFilterItems) {
            StringBuilder filterValueBuffer = new StringBuilder();
            // Rebuilt on every call from name, value and params; HashMap iteration decides param
            // order, e.g. "LUT:2;use_pai=1".
            filterValueBuffer.append(mFilterItem.name).append(":").append(mFilterItem.value).append(";");
            boolean isFirstParam = true;
            for (Map.Entry<String, String> entry : mFilterItem.params.entrySet()) {
                if (!isFirstParam) {
                    filterValueBuffer.append("&");
                }
                filterValueBuffer.append(entry.getKey()).append("=").append(entry.getValue());
                isFirstParam = false;
            }

            String filterValue = filterValueBuffer.toString();
            PlayerOptionHelper.setStringOption(player, "rw.instance.add_filter", filterValue);

            // Each non-empty third-party pair is sent as "name;key=value" for this filter after it
            // is added and before it is enabled.
            if (thirdPartArgs != null) {
                for (Map.Entry<String, String> entry : thirdPartArgs.entrySet()) {
                    String thirdPartKey = entry.getKey();
                    String thirdPartValue = entry.getValue();
                    if (TextUtils.isEmpty(thirdPartKey) || TextUtils.isEmpty(thirdPartValue)) {
                        continue;
                    }
                    PlayerOptionHelper.setStringOption(player, "rw.instance.update_filter_parameters", mFilterItem.name + ";" + thirdPartKey + "=" + thirdPartValue);
                }
            }

            // Enable is sent with the same full string used for add.
            PlayerOptionHelper.setStringOption(player, "rw.instance.enable_filter", filterValue);
        }
    }

    public void disableFilters(VideoViewAdapter player) {
        // Does nothing before the first applyFilters. The disable string carries only name and
        // value, without params.
        if (mFilterItems == null) {
            return;
        }
        for (FilterItem mFilterItem : mFilterItems) {
            PlayerOptionHelper.setStringOption(player, "rw.instance.disable_filter", mFilterItem.name + ":" + mFilterItem.value + ";");
        }
    }

    public interface FilterConfigurer {
        void configure(FilterItem filterItem);
    }

    public static class FilterItem {
        public String name;
        /**
         * Filled by the parser and then edited by the configurers; keys are unique.
         */
        public final Map<String, String> params = new HashMap<>();
        public String value;
    }

    /**
     * switch mem 滤镜配置器
     */
    private static class SwitchMemFilterConfigurer
        implements FilterConfigurer {
        /**
         * The token argument is not read.
         */
        SwitchMemFilterConfigurer(PrivateCtorToken privatecttortoken) {
        }

        /**
         * 对 *Switch=1 的参数，若内存小于 *SwitchMem 指定的值则关闭开关，并移除解析成功的 *SwitchMem 参数
         */
        @Override
        public void configure(FilterItem filterItem) {

            // 需要移除的 Mem 参数key
            ArrayList<String> needRemoveParam = new ArrayList<>();

            for (Map.Entry<String, String> entry : filterItem.params.entrySet()) {
                if (entry.getKey().endsWith("Switch") && "1".equals(entry.getValue())) {
                    String checkKey = entry.getKey() + "Mem";
                    int targetMem = 0;
                    try {
                        String targetMemStr = filterItem.params.get(checkKey);
                        if (!TextUtils.isEmpty(targetMemStr)) {
                            targetMem = Integer.parseInt(targetMemStr.trim());
                            if (targetMem < 1024) {
                                // 最小1024大小
                                targetMem = 0;
                            }
                            needRemoveParam.add(checkKey);
                        }
                    } catch (Exception ignore) {
                        targetMem = 0;
                    }
                    if (ScreenUtil.getMemorySize() / 1024 < targetMem) {
                        // 如果内存不够，关闭当前开关
                        entry.setValue("0");
                    }
                }
            }

            // Removal waits until iteration ends, since removing from the map while iterating its
            // entrySet would throw ConcurrentModificationException.
            for (String checkKey : needRemoveParam) {
                filterItem.params.remove(checkKey);
            }
        }
    }
}
