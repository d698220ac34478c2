/*
 * Declares the StatEvent constants for the documents index page, each built once when the class
 * initializes. Three click events use createWithParams and attach the same event category and
 * subcategory pair. The upload status event uses the plain create form instead: it has no params
 * builder, a four-part spm and a trailing string.
 */
package app.download.stats;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;

public final class DocumentsIndexStats {

    // params built but not used
    static {
        SpmUtils.withPrefixAndTwoParts("documents_index", "addnavi", "");
        StatParamsBuilder unusedParams = new StatParamsBuilder();
        unusedParams.withEventCategory("documents");
        unusedParams.withEventSubCategory("documents_index");
    }

    /**
     * addnaviClick, topMenuClick and backupSettingClick each build their own StatParamsBuilder, so
     * all three carry category documents and subcategory documents_index. Adding a param for one
     * event means changing only that field's builder chain.
     */
    public static StatEvent addnaviClick = StatEvent.createWithParams("page_documents_index", "addnavi_click",
            SpmUtils.withPrefixAndTwoParts("documents_index", "addnavi", "click"),
            new StatParamsBuilder()
                    .withEventCategory("documents")
                    .withEventSubCategory("documents_index")
                    .getParams());

    public static StatEvent topMenuClick = StatEvent.createWithParams("page_documents_index", "top_menu_click",
            SpmUtils.withPrefixAndTwoParts("documents_index", "top_menu", "click"),
            new StatParamsBuilder()
                    .withEventCategory("documents")
                    .withEventSubCategory("documents_index")
                    .getParams());

    public static StatEvent backupSettingClick = StatEvent.createWithParams("page_documents_index", "backup_setting_click",
            SpmUtils.withPrefixAndTwoParts("documents_index", "backup_setting", "click"),
            new StatParamsBuilder()
                    .withEventCategory("documents")
                    .withEventSubCategory("documents_index")
                    .getParams());

    /**
     * Built with joinWithDots over four parts rather than withPrefixAndTwoParts, so its spm does
     * not follow the documents_index prefix pattern the other three events use.
     */
    public static StatEvent uploadStatusClick = StatEvent.create("page_documents_index", "upload_status_click",
            SpmUtils.joinWithDots("documents", "index", "upload_status", "click"),
            "documents");
}
