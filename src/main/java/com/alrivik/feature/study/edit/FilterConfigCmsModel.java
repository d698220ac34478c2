package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.result.PaperImageTypeNames;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter setup of one edit entry: the filters a source lists, checked against the request
 * configs of the base filter map. Built once on first use.
 */
public class FilterConfigCmsModel {

    @NonNull
    protected final String configKey;
    @NonNull
    protected final ConfigSource source;
    private Result result;

    public FilterConfigCmsModel(@NonNull String configKey, @NonNull ConfigSource source) {
        this.configKey = configKey;
        this.source = source;
    }

    /**
     * Keeps the source's filters that have a request config (type 0, the origin, has one too);
     * when none is left, the source's fallback filters are used.
     */
    protected Result createConfig() {
        LinkedHashMap<Integer, CyleRioInfo> configs = new LinkedHashMap<>(FilterBaseConfigCmsModel.getInstance().getBaseMap());
        List<FilterInfo2> valid = new ArrayList<>();
        for (FilterInfo2 filter : source.getFilters()) {
            if (filter.getType() == 0 || configs.containsKey(filter.getType())) {
                valid.add(filter);
            }
        }
        if (valid.isEmpty()) {
            return new Result(configs, source.getFallbackFilters());
        }
        return new Result(configs, valid);
    }

    @NonNull
    public synchronized Result getResult() {
        if (result == null) {
            result = createConfig();
        }
        return result;
    }

    @NonNull
    public Config getConfigData() {
        return getResult();
    }

    @NonNull
    public String getConfigKey() {
        return configKey;
    }

    public static boolean useSkiaDecoder() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_edit_use_skia_decoder", "0"));
    }

    /** Request config per image type plus the ordered filter list. */
    public static class Config {
        @NonNull
        private final LinkedHashMap<Integer, CyleRioInfo> configsByType;
        @NonNull
        private final List<FilterInfo2> filters;

        public Config(@NonNull LinkedHashMap<Integer, CyleRioInfo> configsByType, @NonNull List<FilterInfo2> filters) {
            this.configsByType = configsByType;
            this.filters = filters;
        }

        @NonNull
        public LinkedHashMap<Integer, CyleRioInfo> getConfigsByType() {
            return configsByType;
        }

        @NonNull
        public LinkedHashMap<Integer, CyleRioInfo> getInfoMap() {
            return getConfigsByType();
        }

        @NonNull
        public List<FilterInfo2> getFilters() {
            return filters;
        }

        @NonNull
        public List<FilterInfo2> getFilterList() {
            return getFilters();
        }
    }

    public static class Result extends Config {
        public Result(@NonNull LinkedHashMap<Integer, CyleRioInfo> configsByType, @NonNull List<FilterInfo2> filters) {
            super(configsByType, filters);
        }
    }

    /** Lists the filters of one entry; subclasses add them in display order. */
    public abstract static class ConfigSource {
        @NonNull
        protected final String key;
        protected final List<FilterInfo2> filters = new ArrayList<>();
        private boolean populated;

        public ConfigSource(@NonNull String key) {
            this.key = key;
        }

        protected abstract void populateFilters();

        @NonNull
        public synchronized List<FilterInfo2> getFilters() {
            if (!populated) {
                populated = true;
                populateFilters();
            }
            return filters;
        }

        /** The built-in list, used when none of the listed filters has a request config. */
        @NonNull
        public List<FilterInfo2> getFallbackFilters() {
            return new ArrayList<>(getFilters());
        }

        @NonNull
        public String getKey() {
            return key;
        }

        protected void addFilters(int... types) {
            for (int type : types) {
                String name = PaperImageTypeNames.typeToName(type);
                FilterInfo2 info = new FilterInfo2(type);
                info.setTitle(name);
                info.setSubtitle("edit_window_filter_" + name + ".png");
                filters.add(info);
            }
        }
    }

    /** Document scan filters. */
    public static class DefaultConfig extends ConfigSource {
        public DefaultConfig() {
            super("cms_edit_filter_config");
        }

        @Override
        protected void populateFilters() {
            addFilters(0, 2048, 8, 16, 4, 2, 256);
        }
    }

    /** Test paper filters (scan, beautify, answer removal). */
    public static class PaperConfig extends ConfigSource {
        public PaperConfig() {
            super("cms_paper_edit_filter_config");
        }

        @Override
        protected void populateFilters() {
            addFilters(0, 1024, 2048, 8, 2, 4);
        }
    }

    /** Request configs of the common filter types, keyed by image type. */
    public static class FilterBaseConfigCmsModel {
        private static final int[] BASE_TYPES = {0, 1, 2, 4, 5, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 2049};
        private static final FilterBaseConfigCmsModel INSTANCE = new FilterBaseConfigCmsModel();

        private final LinkedHashMap<Integer, CyleRioInfo> baseMap = new LinkedHashMap<>();

        private FilterBaseConfigCmsModel() {
            for (int type : BASE_TYPES) {
                String genre = PaperImageTypeNames.typeToName(type);
                if (genre.startsWith("filter_")) {
                    genre = genre.substring("filter_".length());
                }
                CyleRioInfoImpl.Builder2 builder = new CyleRioInfoImpl.Builder2(type);
                builder.setImagePath("filter");
                builder.setGenre(genre);
                baseMap.put(type, new CyleRioInfoImpl(builder));
            }
        }

        public static FilterBaseConfigCmsModel getInstance() {
            return INSTANCE;
        }

        @NonNull
        public Map<Integer, CyleRioInfo> getBaseMap() {
            return Collections.unmodifiableMap(baseMap);
        }
    }
}
