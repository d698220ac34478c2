/*
 * Serves web resources from the IResourceService registered in ModuleServices and wraps any
 * resource it returns in a WebResourceResponseAdapter. One overload takes the URL, the error-page
 * flag and the document payloads directly. The other reads the URL from a WebResourceRequest and
 * turns any exception into null. Both return null when the service is absent or has no resource.
 */
package com.uc.compass.pars;

import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.Map;

public class U4ParsOfflineAdapter {
    /**
     * Returns null when no IResourceService is registered or the service has nothing for these
     * arguments.
     */
    public static WebResourceResponse getParsResource(String url, boolean isErrorPage, String docProtoBuf, String docZip) {
        IResourceService offlineService = ModuleServices.get(IResourceService.class);
        if (offlineService == null) {
            return null;
        }

        IResourceService.IResource resource = offlineService.getResource(url, isErrorPage, docProtoBuf, docZip);
        if (resource != null) {
            return new WebResourceResponseAdapter(resource);
        }

        return null;
    }

    public static WebResourceResponse getParsResource(WebResourceRequest request) {
        if(request == null) {
            return null;
        }
        // Any Throwable from resolving, including one thrown while reading the request's URL or
        // headers, makes this method return null.
        try {
            return resolveResponse(request);
        } catch (Throwable e) {
        }
        return null;
    }

    private static WebResourceResponse resolveResponse(WebResourceRequest request) {
        String referer = null;
        String url;
        // For the main frame the request URL is used, and a missing URL passes a null url to the
        // service.
        if (request.isForMainFrame()) {
            if (request.getUrl() != null) {
                url = request.getUrl().toString();
                referer = request.getUrl().toString();
            } else {
                url = null;
            }
        } else {
            referer = (String) request.getRequestHeaders().get("Referer");
            url = request.getUrl().toString();
        }

        IResourceService offlineService = ModuleServices.get(IResourceService.class);
        if (offlineService == null) {
            return null;
        }

        IResourceService.IResource resource = offlineService.getResource(url);
        if (resource != null) {
            return new WebResourceResponseAdapter(resource);
        } else {
            return null;
        }
    }

    /**
     * MainUrl 定义为 referer，如果 referer 取不到则为空
     */
    public static String getMainUrl(Map<String, String> headers) {
        // Looks up the exact key "Referer", so the result is null when headers are null or lack
        // that key.
        if (headers == null) {
            return null;
        }
        return headers.get("Referer");
    }
}
