/*
 * Holds the license filter setup: a static id-to-config map built once from the base CMS config
 * overlaid with hardcoded defaults, per-instance filter lists for one paper type, a CMS model that
 * drops filters lacking a config, and the camera's default filter list. The static map is what
 * other classes consult through getFilterConfig, shouldSkipFilter and getFilterIds. The defaults
 * are built lazily inside DefaultFilterHolder and cached there.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import app.license.genre.GenreDefaults;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.FilterConfigCmsModel;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.CyleRioInfoImpl;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImageTypeNames;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LicenseFilterConfig {
    /**
     * Insertion-ordered map from filter type to config, filled by the static initializer below.
     */
    private static final LinkedHashMap<Integer, CyleRioInfo> filterConfigMap = new LinkedHashMap<>();
    /**
     * Shared default holder; LicenseFilterCmsModel reaches it through getDefaultHolder, so both
     * see the same cached defaults.
     */
    private static final DefaultFilterHolder defaultHolder = new DefaultFilterHolder();

    @PaperImageType
    private final int paperImageType;
    private final List<FilterInfo2> filters = new ArrayList<>();

    static {
        // Base entries are copied first and the defaults are put over them, so a default wins for
        // any shared key while that key keeps its base position in iteration order.
        filterConfigMap.putAll(DefaultFilterHolder.buildMergedMap(defaultHolder));
    }

    public LicenseFilterConfig(@PaperImageType int paperImageType) {
        // Filters come from CyleRioFilterManager for the license scene and this paper type; the
        // list is filled once here, and getFilters hands out that same list.
        filters.addAll(new CyleRioFilterManager("license", paperImageType).getFilters());
        this.paperImageType = paperImageType;
    }

    static DefaultFilterHolder getDefaultHolder() {
        return defaultHolder;
    }

    public static HashMap<Integer, PaperImage> buildFilterMap() {
        // Pre-sized to the config count; every configured id maps to the PaperImage its config
        // reports through getPaperPageState.
        HashMap<Integer, PaperImage> pageFilterImages = new HashMap<>(filterConfigMap.size());
        for (Map.Entry<Integer, CyleRioInfo> entry : filterConfigMap.entrySet()) {
            CyleRioInfo filterConfig = entry.getValue();
            PaperImage filterPageImage = filterConfig.getPaperPageState();
            pageFilterImages.put(entry.getKey(), filterPageImage);
        }
        return pageFilterImages;
    }

    public static Set<Integer> getFilterIds() {
        // Returns the live key view of the shared map, not a copy; the rotation and upload code
        // iterate it to clear every filter's paths.
        return filterConfigMap.keySet();
    }

    @Nullable
    public static CyleRioInfo getFilterConfig(@PaperImageType int type) {
        CyleRioInfo info = filterConfigMap.get(type);
        return info == null ? null : info;
    }

    public static boolean shouldSkipFilter(int type) {
        // True when the type has no config or its config is enhanced; with the defaults, types 4,
        // 8, 2066 and 2049 return true, while 1 and 2057 return false.
        CyleRioInfo info = filterConfigMap.get(type);
        if (info == null) {
            return true;
        }
        return info.isEnhanced();
    }

    /**
     * Returns the instance's own list, so changes made by callers show up in later indexOfFilter
     * calls.
     */
    public List<FilterInfo2> getFilters() {
        return filters;
    }

    public int getPaperImageType() {
        return paperImageType;
    }

    public int indexOfFilter(@PaperImageType int type) {
        // Linear scan by type; indexOf then turns the match back into a position, and a type with
        // no match is logged by name and yields -1.
        for (FilterInfo2 filterInfo : getFilters()) {
            if (filterInfo.getType() == type) {
                return getFilters().indexOf(filterInfo);
            }
        }
        Logger2.e("not config " + PaperImageTypeNames.typeToName(type));
        return -1;
    }

    // Base filter configs merged with the lazily built default request configs
    private static class DefaultFilterHolder {
        private final FilterConfigCmsModel.FilterBaseConfigCmsModel baseConfig;
        /**
         * Default-only map, null until the first createDefaultMap call and reused after that.
         */
        private LinkedHashMap<Integer, CyleRioInfo> cache;

        DefaultFilterHolder() {
            // The base config comes from the FilterBaseConfigCmsModel singleton at construction,
            // which happens when the outer class initializes.
            baseConfig = FilterConfigCmsModel.FilterBaseConfigCmsModel.getInstance();
        }

        static LinkedHashMap<Integer, CyleRioInfo> buildMergedMap(DefaultFilterHolder self) {
            // Builds a fresh map on each call, seeded with the base entries and then overlaid with
            // the defaults; the cache itself is not modified.
            LinkedHashMap<Integer, CyleRioInfo> stringDirectoryBeanMap = new LinkedHashMap<>(self.baseConfig.getBaseMap());
            stringDirectoryBeanMap.putAll(self.createDefaultMap());
            return stringDirectoryBeanMap;
        }

        static LinkedHashMap<Integer, CyleRioInfo> getCachedMap(DefaultFilterHolder self) {
            // Unlike buildMergedMap, this returns the default entries only, and it hands back the
            // cache object itself rather than a copy.
            return self.createDefaultMap();
        }

        private LinkedHashMap<Integer, CyleRioInfo> createDefaultMap() {
            if (cache == null) {
                // Every default entry shares the certification_scan image path and differs only in
                // id, genre and enhanced flag; ten entries are added.
                cache = new LinkedHashMap<>();
                CyleRioInfoImpl.Builder2 rectifyBuilder = new CyleRioInfoImpl.Builder2(1);
                rectifyBuilder.setImagePath("certification_scan");
                rectifyBuilder.setGenre("rectification");
                rectifyBuilder.setEnhanced(false);
                cache.put(1, new CyleRioInfoImpl(rectifyBuilder));
                CyleRioInfoImpl.Builder2 certificateBuilder = new CyleRioInfoImpl.Builder2(2057);
                certificateBuilder.setImagePath("certification_scan");
                certificateBuilder.setGenre("certificate");
                certificateBuilder.setEnhanced(false);
                cache.put(2057, new CyleRioInfoImpl(certificateBuilder));
                CyleRioInfoImpl.Builder2 tonerSavingBuilder = new CyleRioInfoImpl.Builder2(256);
                tonerSavingBuilder.setImagePath("certification_scan");
                tonerSavingBuilder.setGenre("toner_saving");
                tonerSavingBuilder.setEnhanced(false);
                cache.put(256, new CyleRioInfoImpl(tonerSavingBuilder));
                CyleRioInfoImpl.Builder2 brighteningBuilder = new CyleRioInfoImpl.Builder2(16);
                brighteningBuilder.setImagePath("certification_scan");
                brighteningBuilder.setGenre("brightening");
                brighteningBuilder.setEnhanced(false);
                cache.put(16, new CyleRioInfoImpl(brighteningBuilder));
                CyleRioInfoImpl.Builder2 binaryBuilder = new CyleRioInfoImpl.Builder2(2);
                binaryBuilder.setImagePath("certification_scan");
                binaryBuilder.setGenre("binary");
                binaryBuilder.setEnhanced(false);
                cache.put(2, new CyleRioInfoImpl(binaryBuilder));
                CyleRioInfoImpl.Builder2 algorithmRectifyBuilder = new CyleRioInfoImpl.Builder2(32);
                algorithmRectifyBuilder.setImagePath("certification_scan");
                algorithmRectifyBuilder.setGenre("rectification");
                algorithmRectifyBuilder.setEnhanced(false);
                cache.put(2048, new CyleRioInfoImpl(algorithmRectifyBuilder));
                CyleRioInfoImpl.Builder2 grayscalingBuilder = new CyleRioInfoImpl.Builder2(4);
                grayscalingBuilder.setImagePath("certification_scan");
                grayscalingBuilder.setGenre("grayscaling");
                grayscalingBuilder.setEnhanced(true);
                // From this entry on, the defaults are marked enhanced, which makes
                // shouldSkipFilter return true for them.
                cache.put(4, new CyleRioInfoImpl(grayscalingBuilder));
                CyleRioInfoImpl.Builder2 enhanceBuilder = new CyleRioInfoImpl.Builder2(8);
                enhanceBuilder.setImagePath("certification_scan");
                enhanceBuilder.setGenre("enhance");
                enhanceBuilder.setEnhanced(true);
                cache.put(8, new CyleRioInfoImpl(enhanceBuilder));
                CyleRioInfoImpl.Builder2 antiGlareBuilder = new CyleRioInfoImpl.Builder2(2066);
                antiGlareBuilder.setImagePath("certification_scan");
                antiGlareBuilder.setGenre("painting_drawing_anti_glare");
                antiGlareBuilder.setEnhanced(true);
                cache.put(2066, new CyleRioInfoImpl(antiGlareBuilder));
                CyleRioInfoImpl.Builder2 printerBuilder = new CyleRioInfoImpl.Builder2(2049);
                printerBuilder.setImagePath("certification_scan");
                printerBuilder.setGenre("printer");
                printerBuilder.setEnhanced(true);
                cache.put(2049, new CyleRioInfoImpl(printerBuilder));
            }
            return cache;
        }
    }

    public static class LicenseFilterCmsModel extends FilterConfigCmsModel {
        public LicenseFilterCmsModel(String configKey, @NonNull ConfigSource configSource) {
            super(configKey, configSource);
        }

        @Override
        protected Result createConfig() {
            System.currentTimeMillis();
            // Works on copies of the merged map and of the source filter list, so neither the
            // defaults nor the source are changed here.
            LinkedHashMap<Integer, CyleRioInfo> configIdStateMap = new LinkedHashMap<>(DefaultFilterHolder.buildMergedMap(getDefaultHolder()));
            ArrayList<FilterInfo2> filters = new ArrayList<>(source.getFilters());
            System.currentTimeMillis();
            ArrayList<FilterInfo2> validFilters = new ArrayList<>();
            for (FilterInfo2 filter : filters) {
                // A filter is kept when its type has a config or is 0; for example source types
                // [1, 999, 0] keep 1 and 0 and log 999.
                if (!configIdStateMap.containsKey(filter.getType()) && filter.getType() != 0) {
                    Logger2.e(filter.getTitle() + "(" + filter.getType() + ")" + " without valid filter request config");
                    continue;
                }
                validFilters.add(filter);
            }
            if (validFilters.size() == 0) {
                // If no filter survives, the model falls back to the default-only map and the
                // source's fallback filters instead of the merged map.
                return new Result(DefaultFilterHolder.getCachedMap(getDefaultHolder()), source.getFallbackFilters());
            }
            // Normal case: the merged map with the filters that passed, in source order.
            return new Result(configIdStateMap, validFilters);
        }

    }

    public static class CameraLicenseFilterConfig extends FilterConfigCmsModel.ConfigSource {

        public CameraLicenseFilterConfig() {
            // Registers this source under the camera_license_filter_config key.
            super("camera_license_filter_config");
        }

        @Override
        protected void populateFilters() {
            // One flag gates the extra filters 8, 2066 and 2049, so the list holds 7 entries with
            // it off and 10 with it on, in the order added; each type here has a default config,
            // so createConfig keeps them all.
            boolean aBoolean = GenreDefaults.isNewFilterEnabled();
            FilterInfo2 orignFilterInfo = new FilterInfo2(1);
            orignFilterInfo.setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_4472a5dd));
            orignFilterInfo.setSubtitle("license_filter_origin.png");
            filters.add(orignFilterInfo);
            FilterInfo2 enhanceFilterInfo = new FilterInfo2(2057);
            enhanceFilterInfo.setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_c2b16acf));
            enhanceFilterInfo.setSubtitle("license_filter_enhance.png");
            filters.add(enhanceFilterInfo);
            if (aBoolean) {
                FilterInfo2 enhancementFilterInfo = new FilterInfo2(8);
                enhancementFilterInfo.setTitle(ResourceUtil.getString(R.string.filter_enhance));
                enhancementFilterInfo.setSubtitle("edit_window_filter_enhancemen.png");
                filters.add(enhancementFilterInfo);
            }
            FilterInfo2 shadowFilterInfo = new FilterInfo2(2048);
            shadowFilterInfo.setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_6f21caf2));
            shadowFilterInfo.setSubtitle("license_filter_shadow_remove.png");
            filters.add(shadowFilterInfo);

            FilterInfo2 brightenFilterInfo = new FilterInfo2(16);
            brightenFilterInfo.setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_bf20e3c7));
            brightenFilterInfo.setSubtitle("license_filter_brighten.png");
            filters.add(brightenFilterInfo);
            if (aBoolean) {
                FilterInfo2 glareFilterInfo = new FilterInfo2(2066);
                glareFilterInfo.setTitle(ResourceUtil.getString(R.string.filter_painting_drawing_anti_glare));
                glareFilterInfo.setSubtitle("assets://cms_hardcode/drawable/filter_qufanguang.png");
                filters.add(glareFilterInfo);
            }
            FilterInfo2 binaryFilterInfo = new FilterInfo2(2);
            binaryFilterInfo.setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_85cfc03a));
            binaryFilterInfo.setSubtitle("license_filter_binary.png");
            filters.add(binaryFilterInfo);

            FilterInfo2 grayFilterInfo = new FilterInfo2(4);
            grayFilterInfo.setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_2d095e33));
            grayFilterInfo.setSubtitle("license_filter_gray.png");
            filters.add(grayFilterInfo);

            FilterInfo2 tonnerSaveFilterInfo = new FilterInfo2(256);
            tonnerSaveFilterInfo.setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_7a673a22));
            tonnerSaveFilterInfo.setSubtitle("license_filter_toner_save.png");
            filters.add(tonnerSaveFilterInfo);

            if (aBoolean) {
                FilterInfo2 printFilterInfo = new FilterInfo2(2049);
                printFilterInfo.setTitle(ResourceUtil.getString(R.string.filter_printer));
                printFilterInfo.setSubtitle("assets://cms_hardcode/drawable/filter_dayin.png");
                filters.add(printFilterInfo);
            }
        }
    }

}
