/*
 * Presents an IResourceService.IResource as a WebResourceResponse. The MIME type comes from the
 * resource, and the body stream reads from it. Response headers are converted lazily, once: a task
 * posted from the constructor and the first getResponseHeaders call both try, and the loaded flag
 * lets only the first do the work. The x-pars header names and values are shared with
 * ResourceServiceUtils.
 */
package com.uc.compass.cache;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.module.IResourceService;
import com.uc.webview.export.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Api
public class WebResourceResponseAdapter extends WebResourceResponse {
    /**
     * Header names and values that tell which bundle served a response and whether it came from a
     * web bundle or a prefetch.
     */
    public static final String HEADER_KEY_X_PARS_BUNDLE = "x-pars-bn";
    public static final String HEADER_KEY_X_PARS_BY = "x-pars-by";
    public static final String HEADER_KEY_X_PARS_FROM = "x-pars-from";
    public static final String HEADER_VALUE_PREFETCH = "prefetch";
    public static final String HEADER_VALUE_WEB_BUNDLE = "webbundle";

    IResourceService.IResource resource;
    /**
     * Set to true after the first header conversion attempt, even when it produced no headers.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    Map<String, String> responseHeaders = null;

    public WebResourceResponseAdapter(IResourceService.IResource resource) {
        // The superclass starts with nulls. The MIME type and data stream are set afterwards from
        // the resource.
        super(null, null, null);

        try (TraceEvent scoped = TraceEvent.scoped("WebResourceResponseAdapter.constructor")) {
            this.resource = resource;
            if (this.resource != null) {
                setMimeType(resource.getMimeType());
            }

            try (TraceEvent scoped1 = TraceEvent.scoped("WebResourceResponseAdapter.init")) {

                // Header conversion is posted as a task so the constructor does not wait for it.
                TaskRunner.postTask(() -> loadResponseHeaders());

                setData(new InputStream() {
                    @Override
                    public int read() throws IOException {
                        // Single-byte reads are refused, so readers must use the array forms.
                        throw new IOException("not support");
                    }

                    @Override
                    public int read(byte[] b) throws IOException {
                        return resource.read(b);
                    }

                    public int read(byte[] b, int off) throws IOException {
                        return resource.read(b, off);
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Reads up to len bytes into a scratch array and copies only the n bytes
                        // returned into b starting at off. Zero or a negative n copies nothing and
                        // is returned unchanged. Example: off 100, len 8192, n 500 fills
                        // b[100..599].
                        byte[] tmp = new byte[len];
                        int n = resource.read(tmp, len);
                        if (n > 0) {
                            System.arraycopy(tmp, 0, b, off, n);
                        }
                        return n;
                    }
                });
            }
        }
    }

    /**
     * synchronized together with the loaded check means the posted task and a concurrent
     * getResponseHeaders call cannot both convert.
     */
    private synchronized void loadResponseHeaders() {
        try (TraceEvent scoped1 = TraceEvent.scoped("WebResourceResponseAdapter.loadHeaders")) {
            if (loaded.get()) {
                return;
            }
            // A null resource leaves the headers null, so setResponseHeaders is not called, but
            // loaded still becomes true.
            if (resource != null) {
                responseHeaders = HttpUtil.convertToHeaders(resource.getResponse());
            }
            if (responseHeaders != null) {
                setResponseHeaders(responseHeaders);
            }

            loaded.set(true);
        }
    }

    public String getId() {
        if (resource != null) {
            return resource.getId();
        }

        return null;
    }

    public String getKey() {
        if (resource != null) {
            return resource.getKey();
        }

        return null;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        // Lock-free check first; loadResponseHeaders checks again under its lock.
        if (!loaded.get()) {
            loadResponseHeaders();
        }
        return super.getResponseHeaders();
    }

    /**
     * True when no resource backs this response.
     */
    public boolean nullCache(){
        return resource == null;
    }
}
