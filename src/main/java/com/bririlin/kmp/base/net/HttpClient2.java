/*
 * Declares a coroutine-style HTTP client in which form post, raw-bytes post and get each take
 * headers and nullable timeouts and finish through a trailing continuation, while postWithCallback
 * reports through an HttpCallback2 instead. The nested defaults helper fills in omitted arguments
 * from a bitmask, then delegates to the matching interface method. Defaults are empty
 * insertion-ordered maps for data and headers, a 15000 ms connect timeout and a 25000 ms read
 * timeout.
 */
package com.bririlin.kmp.base.net;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HTTP client contract for KMP.
 */
public interface HttpClient2 {

    /**
     * The response arrives through the continuation; the Object return carries either the response
     * or the coroutine suspension marker.
     */
    Object post(@NotNull String url, @NotNull Map<String, ? extends Object> data, @NotNull Map<String, String> headers, @Nullable Integer connectTimeoutMs, @Nullable Integer readTimeoutMs, @NotNull Continuation<? super HttpResponse> continuation);

    /**
     * Posts raw body bytes.
     */
    Object postBytes(@NotNull String url, @Nullable byte[] body, @NotNull Map<String, String> headers, @Nullable Integer connectTimeoutMs, @Nullable Integer readTimeoutMs, @NotNull Continuation<? super HttpResponse> continuation);

    /**
     * Same continuation convention as post but with no body, so its default bitmask positions
     * differ from post's.
     */
    Object get(@NotNull String url, @NotNull Map<String, String> headers, @Nullable Integer connectTimeoutMs, @Nullable Integer readTimeoutMs, @NotNull Continuation<? super HttpResponse> continuation);

    /**
     * Posts and reports the result through a callback.
     */
    void postWithCallback(@NotNull String url, @NotNull Map<String, ? extends Object> data, @NotNull Map<String, String> headers, @Nullable Integer connectTimeoutMs, @Nullable Integer readTimeoutMs, @NotNull HttpCallback2 callback);

    final class HttpClientDefaults {
        /**
         * Each set bit of id marks an omitted argument: 2 data, 4 headers, 8 connect timeout, 16
         * read timeout; url is never defaulted. For example, id 24 keeps the given data and
         * headers but uses 15000 and 25000 ms.
         */
        public static Object post(HttpClient2 httpClient2, String url, Map data, Map headers, Integer connectTimeoutMs, Integer readTimeoutMs, Continuation continuation, int id, Object ext) {
            // A non-null ext rejects the call before any defaulting happens.
            if (ext != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: post");
            } else {
                if ((id & 2) != 0) {
                    data = new LinkedHashMap();
                }

                if ((id & 4) != 0) {
                    headers = new LinkedHashMap();
                }

                if ((id & 8) != 0) {
                    connectTimeoutMs = 15_000;
                }

                if ((id & 16) != 0) {
                    readTimeoutMs = 25_000;
                }

                return httpClient2.post(url, data, headers, connectTimeoutMs, readTimeoutMs, continuation);
            }
        }

        /**
         * Body is never replaced, so it is forwarded as passed, possibly null; bits 4, 8 and 16
         * default headers and the two timeouts as in post.
         */
        public static Object postBytes(HttpClient2 httpClient2, String url, byte[] body, Map headers, Integer connectTimeoutMs, Integer readTimeoutMs, Continuation continuation, int id, Object ext) {
            if (ext != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: post");
            } else {
                if ((id & 4) != 0) {
                    headers = new LinkedHashMap();
                }

                if ((id & 8) != 0) {
                    connectTimeoutMs = 15_000;
                }

                if ((id & 16) != 0) {
                    readTimeoutMs = 25_000;
                }

                return httpClient2.postBytes(url, body, headers, connectTimeoutMs, readTimeoutMs, continuation);
            }
        }

        /**
         * Bits sit one position lower than in post because get has no data argument: 2 headers, 4
         * connect timeout, 8 read timeout, so id 14 defaults all three.
         */
        public static Object get(HttpClient2 httpClient2, String url, Map headers, Integer connectTimeoutMs, Integer readTimeoutMs, Continuation continuation, int id, Object ext) {
            if (ext != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: get");
            } else {
                if ((id & 2) != 0) {
                    headers = new LinkedHashMap();
                }

                if ((id & 4) != 0) {
                    connectTimeoutMs = 15_000;
                }

                if ((id & 8) != 0) {
                    readTimeoutMs = 25_000;
                }

                return httpClient2.get(url, headers, connectTimeoutMs, readTimeoutMs, continuation);
            }
        }
    }
}
