/*
 * Holds the static registry of classification banner configs, keyed by banner type and filled on
 * first lookup. Each ClassifyConfig ties a PaperClassify value and a response label to banner
 * text, icon, tab key, priority and the handler to run for it. The request node reads sub-class
 * names from it to choose which models to query, and the parse node matches response names against
 * labels. The processor finds the config for a result to build the banner. Every lookup goes
 * through getConfigs, so the first call fixes the set of entries.
 */
package com.alrivik.feature.study.edit.classify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.util.ImageSourceUtils;
import com.alrivik.ui.resource.ResourceUtil;

import classification.ClassifyResultData;
import classification.ContourNode;
import classification.FormNode;
import classification.LicenseNode;
import classification.MedicalNode;
import classification.NatureNode;
import classification.QrCodeNode;

import cms.PelreTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.HashMap;

public class PaperClassifyConfigProvider {

    /**
     * Shared by every lookup and never cleared; once it holds any entry getConfigs does not refill
     * it, so the search-question switch is read only once.
     */
    private static final HashMap<BannerUIData.TYPE, ClassifyConfig> configs = new HashMap<>();

    /**
     * Bundle passed to ClassifyHandler.handle: the page session, its index, the classification
     * result and the edit-window objects a handler may need.
     */
    public static class ClassifyParams {
        public CyleRioViewModel viewModel;
        public ClassifyResultData result;
        public PagePreviewViewModel<PaperPageModel> session;
        public int pageIndex;
        public CyleRioWindowManager windowManager;
        public CyleRioContext editContext;
    }

    /**
     * String constants used as config keys and as the labels matched against response names; only
     * the annotation has source retention, while the constants are ordinary compile-time strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClassifyType {
        String SEARCH_QUESTION = "search_question";
        String NATURE = "nature";
        String CERTIFICATE = "certificate";
        String QR_CODE = "qr_code";
        String DOUBLE_PAGE = "double_page";
        String FORM = "form";
        String MEDICAL = "inspection_report";
    }

    /**
     * One banner entry, built through the chained with* setters, which return the same instance so
     * calls can be strung together in any order.
     */
    public static class ClassifyConfig {
        private PaperClassify classify;
        private final String key;
        private String tabKey;
        private String title;
        private String label;
        private String subtitle;
        private String iconPath;
        /**
         * Defaults are priority 5, sort index -1 and disabled; only the double-page and HD-replace
         * entries change these, to priority -1, sort index 1 and enabled.
         */
        private int priority = 5;
        private int sortIndex = -1;
        private final ClassifyHandler handler;
        private String tipText;
        private String subClassName;
        private boolean enabled = false;
        private boolean singlePage = false;
        private final BannerUIData.TYPE type;

        /**
         * Key, type and handler are fixed; the tab key starts equal to the key until withTabKey
         * overrides it, e.g. "nature" becomes "natural_pic".
         */
        public ClassifyConfig(BannerUIData.TYPE type, String key, ClassifyHandler handler) {
            this.type = type;
            this.handler = handler;
            this.key = key;
            this.tabKey = key;
        }

        /**
         * Sets the PaperClassify value, the label compared with the response name in the parse
         * node, and the sub-class name sent in the request; a null sub-class name keeps the config
         * out of the request list.
         */
        public ClassifyConfig withClassify(PaperClassify classify, String label, String subName) {
            this.classify = classify;
            this.label = label;
            this.subClassName = subName;
            return this;
        }

        public ClassifyConfig withTitle(String title) {
            this.title = title;
            return this;
        }

        public ClassifyConfig withIconPath(String path) {
            this.iconPath = path;
            return this;
        }

        public ClassifyConfig withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ClassifyConfig withSortIndex(int index) {
            this.sortIndex = index;
            return this;
        }

        public ClassifyConfig withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ClassifyConfig withTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        public ClassifyConfig withSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ClassifyConfig withTabKey(String tabKey) {
            this.tabKey = tabKey;
            return this;
        }

        /*===========getter===========*/

        public PaperClassify getClassify() {
            return classify;
        }

        @NonNull
        public String getKey() {
            return key;
        }

        /**
         * The "query" value of the classify banner stats (query_tips show, click and close): the
         * config's key. GUESS: key rather than label or tab key.
         */
        @NonNull
        public String getQuery() {
            return getKey();
        }

        /** The same as getQuery. */
        @NonNull
        public String getQueryText() {
            return getQuery();
        }

        public String getTitle() {
            return title;
        }

        public String getIconPath() {
            return iconPath;
        }

        public int getPriority() {
            return priority;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        @NonNull
        public ClassifyHandler getHandler() {
            return handler;
        }

        public String getTipText() {
            return tipText;
        }

        public String getSubClassName() {
            return subClassName;
        }

        public boolean isSinglePage() {
            return singlePage;
        }

        /**
         * The request and parse nodes test this with TextUtils.isEmpty before use, so a config
         * built without withClassify is skipped there.
         */
        @NonNull
        public String getLabel() {
            return label;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTabKey() {
            return tabKey;
        }

        public BannerUIData.TYPE getType() {
            return type;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Action for a config, given the params bundle and returning an outcome with a success flag.
     */
    public interface ClassifyHandler {
        PaperClassifyProcessor.ClassifyOutcome handle(PaperClassifyConfigProvider.ClassifyParams context);
    }

    /**
     * On an empty map, puts one entry per banner type and returns the map; later calls return it
     * unchanged. Seven or eight entries result, depending on the search-question switch.
     */
    @NonNull
    private static HashMap<BannerUIData.TYPE, ClassifyConfig> getConfigs() {
        if (configs.isEmpty()) {
            int defaultIndex = StudyTopicTabManager.DEFAULT_INDEX;
            // Negated: a true value for this key leaves the search-question entry out, and its
            // default false puts it in.
            boolean searchQuestionEnabled = !PelreTo.getBoolean("cms_unable_camera_study_question_search", false);
            if (searchQuestionEnabled) {
                // Besides double page, only this entry has a sub-class name, so with a non-zero
                // show limit the request asks for "exam_image_classification". Its label
                // "search_question" is the name the parse node sets when exam_cls says so.
                ClassifyConfig conf = new ClassifyConfig(BannerUIData.TYPE.QUERY_STUDY, ClassifyType.SEARCH_QUESTION, new ContourNode());
                configs.put(BannerUIData.TYPE.QUERY_STUDY, conf.withClassify(
                                        PaperClassify.STUDY,
                                        ClassifyType.SEARCH_QUESTION,
                                        "exam_image_classification"
                                ).withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_41e9c634))
                                .withIconPath("edit_window_classify_study.png")
                                .withTabKey("paiti")
                                .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_42ab40e0))
                                .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_91464ad4))
                                .withPriority(5));
            }

            // Entries with a null sub-class name, like this one, are matched only through the
            // response's image_cls value and never add a name to the request.
            configs.put(BannerUIData.TYPE.QUERY_NATURE, new ClassifyConfig(BannerUIData.TYPE.QUERY_NATURE, ClassifyType.NATURE, new NatureNode())
                    .withTabKey("natural_pic")
                    .withClassify(PaperClassify.NATURE, ClassifyType.NATURE, null).withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_a3d10d5c))
                    .withIconPath("edit_window_classify_nature_icon.png")
                    .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_52d8d5ce))
                    .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_98eed5db))
                    .withPriority(5));
            // The parse node uses this entry's label "double_page" when the response flags
            // a3_double_column, and its sub-class name joins the request when its show limit is
            // non-zero.
            configs.put(BannerUIData.TYPE.DOUBLE_PAGE, new ClassifyConfig(BannerUIData.TYPE.DOUBLE_PAGE, ClassifyType.DOUBLE_PAGE, new WindowClassifyHandler())
                    .withClassify(PaperClassify.DOUBLE_PAGE_A3, ClassifyType.DOUBLE_PAGE, "a3_double_column_classification").withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_2712fe61))
                    .withIconPath(ImageSourceUtils.buildIdUri(R.drawable.paper_edit_classify_hd_repace))
                    .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_dfe78066))
                    .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_94192d87))
                    .withPriority(-1)
                    .withEnabled(true)
                    .withSortIndex(1));
            // HD-replace has no withClassify, so its classify and label stay null: the request and
            // parse nodes skip it, and findByClassify(null) returns it.
            configs.put(BannerUIData.TYPE.HD_REPLACE, new ClassifyConfig(BannerUIData.TYPE.HD_REPLACE, "hd_replace", new WindowClassifyHandler())
                    .withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_25d28e38))
                    .withIconPath(ImageSourceUtils.buildIdUri(R.drawable.edit_window_classify_double_icon))
                    .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_57b89f9e))
                    .withEnabled(true)
                    .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_1731f258))
                    .withPriority(-1)
                    .withSortIndex(1));

            configs.put(BannerUIData.TYPE.QUERY_LICENSE, new ClassifyConfig(BannerUIData.TYPE.QUERY_LICENSE, ClassifyType.CERTIFICATE, new LicenseNode())
                    .withClassify(PaperClassify.LICENSE, ClassifyType.CERTIFICATE, null)
                    .withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_5d323581))
                    .withTabKey("certificates")
                    .withIconPath("edit_window_classify_license_icon.png")
                    .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_ca40a801))
                    .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_a8535e82))
                    .withPriority(5));
            configs.put(BannerUIData.TYPE.QUERY_QRCODE, new ClassifyConfig(BannerUIData.TYPE.QUERY_QRCODE, ClassifyType.QR_CODE, new QrCodeNode())
                    .withClassify(PaperClassify.QRCODE, ClassifyType.QR_CODE, null)
                    .withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_045bd9ff))
                    .withIconPath("edit_window_classify_qrcode_icon.png")
                    .withTabKey(ClassifyType.QR_CODE)
                    .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_97687c1c))
                    .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_b6ab98d6))
                    .withPriority(5));
            configs.put(BannerUIData.TYPE.QUERY_FORM, new ClassifyConfig(BannerUIData.TYPE.QUERY_FORM, ClassifyType.FORM, new FormNode())
                    .withClassify(PaperClassify.FORM, ClassifyType.FORM, null)
                    .withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_f51b5172))
                    .withTabKey("table")
                    .withIconPath("edit_window_classify_form_icon.png")
                    .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_1fdc76a5))
                    .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_2c97ef10))
                    .withPriority(5));

            // Key "medical" differs from the label "inspection_report", so the response must name
            // the label, not the key, to select this entry.
            configs.put(BannerUIData.TYPE.MEDICAL, new ClassifyConfig(BannerUIData.TYPE.MEDICAL, "medical", new MedicalNode())
                    .withClassify(PaperClassify.MEDICAL, ClassifyType.MEDICAL, null)
                    .withTabKey("medical")
                    .withTitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_ae1d6650))
                    .withIconPath(ImageSourceUtils.buildIdUri(R.drawable.paper_edit_classify_medical))
                    .withSubtitle(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_73504fd8))
                    .withTipText(ResourceUtil.getString(R.string.PaperClassifyConfigProvider_adad4297))
                    .withPriority(5));
        }
        return configs;
    }

    /**
     * Null or an unregistered type gives null, since no null key is stored.
     */
    public static ClassifyConfig getConfig(@Nullable BannerUIData.TYPE type) {
        return getConfigs().get(type);
    }

    @Nullable
    public static ClassifyConfig findByClassify(@Nullable PaperClassify classify) {
        for (ClassifyConfig config : getConfigs().values()) {
            if (config.getClassify() == classify) {
                return config;
            }
        }
        return null;
    }

    /**
     * Returns the map's live values view, in HashMap order rather than by priority or sort index.
     */
    public static Collection<ClassifyConfig> getAllConfigs() {
        return getConfigs().values();
    }

}
