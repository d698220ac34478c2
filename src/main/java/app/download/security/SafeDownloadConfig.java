/*
 * Read-only accessors for a safe-download channel's whitelist, style and button titles.
 */
package app.download.security;

import java.util.ArrayList;

public interface SafeDownloadConfig {

    ArrayList<String> getWhiteList();

    String getStyle();

    String getSafeDownloadBtnTitle();

    String getSafeDownloadBtnSubTitle();
}
