package com.uc.compass.export.module;

import com.uc.webview.export.WebView;

/**
 * The module providing the error page
 */
public interface IWebErrorPageService extends IModuleService {

    /**
     * Provide the error page content as html text.
     *
     * @param errorPage web view the error occurred in
     * @param url URL is reported
     * @param errCode error code
     * @param errDesc error description
     * @param isMainFrame whether the error occurred in the main frame
     * @return html content of the error page
     */
    String populateErrorPage(WebView errorPage, String url, int errCode, String errDesc, boolean isMainFrame);
}
