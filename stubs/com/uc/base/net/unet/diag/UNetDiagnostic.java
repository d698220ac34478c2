// Stand-in for the maker's network engine diagnostic (not served by any registry): resolves the URL's host with
// the platform resolver on the diagnostic pool and reports the addresses as the local DNS result. The engine's
// DNS-over-HTTPS lookup is not available here, so that result stays null. The engine's speed-test handler
// (createHandler) has no engine behind it here: start() answers its delegate with an error.
package com.uc.base.net.unet.diag;

import android.net.Uri;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UNetDiagnostic {

    public interface DiagnosticHandler {
        void onComplete(DiagnosticResult result);
    }

    public static class DiagnosticResult {
        private final String traceId;
        private final List<String> dnsResultFromLocal;
        private final List<String> dnsResultFromHttps;

        DiagnosticResult(String traceId, List<String> dnsResultFromLocal, List<String> dnsResultFromHttps) {
            this.traceId = traceId;
            this.dnsResultFromLocal = dnsResultFromLocal;
            this.dnsResultFromHttps = dnsResultFromHttps;
        }

        public String getTraceId() {
            return traceId;
        }

        public List<String> getDnsResultFromLocal() {
            return dnsResultFromLocal;
        }

        public List<String> getDnsResultFromHttps() {
            return dnsResultFromHttps;
        }
    }

    public static void diagnostic(final String url, final DiagnosticHandler handler) {
        DiagnosticThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                List<String> local = null;
                String host = url == null ? null : Uri.parse(url).getHost();
                if (host != null) {
                    try {
                        local = new ArrayList<>();
                        for (InetAddress address : InetAddress.getAllByName(host)) {
                            local.add(address.getHostAddress());
                        }
                    } catch (Exception e) {
                        local = null;
                    }
                }
                if (handler != null) {
                    handler.onComplete(new DiagnosticResult(UUID.randomUUID().toString(), local, null));
                }
            }
        });
    }

    /** The engine's diagnostic protocol version; this stand-in has none, so callers use their default. */
    public String getProtocolVersion() {
        return null;
    }

    public UNetDiagnosticHandler createHandler() {
        return new UNetDiagnosticHandler();
    }

    /** One engine diagnostic run (a speed test), started with the task's JSON config. */
    public static class UNetDiagnosticHandler {

        public interface Delegate {
            void onComplete(String result);

            void onError(String error);
        }

        private volatile boolean destroyed;

        public void start(final Delegate delegate, String config) {
            DiagnosticThreadPool.get().execute(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && delegate != null) {
                        delegate.onError("diagnostic handler not available");
                    }
                }
            });
        }

        public void destroy() {
            destroyed = true;
        }
    }
}
