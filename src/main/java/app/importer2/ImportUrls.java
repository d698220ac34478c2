/*
 * Builds the album-pick deep links for the import entries. Each method joins a percent-encoded
 * parameter block around the value of PelreTo.getInt for the image-count key, read afresh on every
 * call. The two links differ in their qk_module value and in how the last field is encoded: %3A1
 * in one, %3A%221%22 in the other.
 */
package app.importer2;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

import app.cms.PelreTo;

public final class ImportUrls {

    /**
     * The private constructor keeps the class static-only.
     */
    private ImportUrls() {
    }

    @JvmStatic
    public static final @NotNull String getScanDocumentUrl() {
        return "https://www.app-host.example/?qk_biz=camera_album&qk_module=pic_pick&qk_tech=native&qk_params=%7B%0A" +
                "%20%20%20%22max_count%22%3A" + PelreTo.getInt("cms_home_import_max_image_count", 500) + "%2C%0A" +
                "%20%20%20%22function%22%3A%22scan_document%22%2C%0A" +
                "%20%20%20%22entry%22%3A%22scanking%22%2C%0A" +
                "%20%20%20%22auto_filter%22%3A1%0A" +
                "%7D";
    }

    @JvmStatic
    public static final @NotNull String getWxImportUrl() {
        return "https://www.app-host.example/?qk_biz=camera_album&qk_module=wx_import&qk_tech=native&qk_params=%7B%0A" +
                "%20%20%20%22max_count%22%3A" + PelreTo.getInt("cms_home_import_max_image_count", 500) + "%2C%0A" +
                "%20%20%20%22function%22%3A%22scan_document%22%2C%0A" +
                "%20%20%20%22entry%22%3A%22scanking%22%2C%0A" +
                "%20%20%20%22auto_filter%22%3A%221%22%0A" +
                "%7D";
    }
}
