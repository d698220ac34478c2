/*
 * Presents an engine-side HTTP auth handler as the exported HttpAuthHandler, passing cancel,
 * proceed and the stored-credentials query through to the inner handler it wraps. When the wrapped
 * handler is null, every call does nothing and useHttpAuthUsernamePassword answers false.
 */
package com.uc.sdk_glue.webkit;

import com.uc.webview.export.HttpAuthHandler;

public final class HttpAuthHandlerAdapter extends HttpAuthHandler {
    public final com.uc.webkit.impl.HttpAuthHandlerAdapter handler;

    public HttpAuthHandlerAdapter(com.uc.webkit.impl.HttpAuthHandlerAdapter httpAuthHandlerAdapter) {
        this.handler = httpAuthHandlerAdapter;
    }

    @Override // com.uc.webview.export.HttpAuthHandler
    public final void cancel() {
        com.uc.webkit.impl.HttpAuthHandlerAdapter httpAuthHandlerAdapter = this.handler;
        if (httpAuthHandlerAdapter != null) {
            httpAuthHandlerAdapter.handler.cancel();
        }
    }

    @Override // com.uc.webview.export.HttpAuthHandler
    public final void proceed(String username, String password) {
        com.uc.webkit.impl.HttpAuthHandlerAdapter httpAuthHandlerAdapter = this.handler;
        if (httpAuthHandlerAdapter != null) {
            // Null credentials are replaced with empty strings before forwarding, so the inner
            // proceed never gets null; for example, proceed(null, "pw") sends ("", "pw").
            String passwordOrEmpty = password == null ? "" : password;
            if (username == null) {
                username = "";
            }
            httpAuthHandlerAdapter.handler.proceed(username, passwordOrEmpty);
        }
    }

    @Override // com.uc.webview.export.HttpAuthHandler
    public final boolean useHttpAuthUsernamePassword() {
        com.uc.webkit.impl.HttpAuthHandlerAdapter httpAuthHandlerAdapter = this.handler;
        if (httpAuthHandlerAdapter != null) {
            return httpAuthHandlerAdapter.handler.useHttpAuthUsernamePassword();
        }
        return false;
    }
}
