/*
 * Holds the express service base URL, chosen once at class initialisation from the developer
 * file-upload environment setting.
 */
package app.exp;

import com.alrivik.feature.setting.developer.customize.SearchPageDevConfig;

import org.jetbrains.annotations.NotNull;

public final class ExpEndpoints {
    @NotNull
    private static final String baseUrl;

    static {
        int fileUploadEnv = SearchPageDevConfig.INSTANCE.getFileUploadEnv();
        // Environment 1 selects the pre-publish internal host, 2 the pre internal host, and any
        // other value the public host.
        baseUrl = fileUploadEnv != 1 ? fileUploadEnv != 2 ? "https://exp.browser.example" : "https://pre-websearch-express.internal.example" : "https://pre-publish-websearch-express.internal.example";
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }
}
