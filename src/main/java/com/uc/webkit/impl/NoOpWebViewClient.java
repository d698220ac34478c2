/*
 * Overrides the x1_2 client's callbacks with fixed, inert replies. Void callbacks do nothing,
 * boolean ones answer false, and lookups return null or an empty string. Where a reply object is
 * handed in, several methods still complete it: a message is sent on, an SSL callback gets false,
 * an auth handler and a permission request are answered at once, a safe browsing callback gets a
 * fresh object, and receivers are answered through tasks posted with PostTask.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import java.security.Principal;
import java.util.HashMap;

import org.chromium.android_webview.AwHttpAuthHandler;
import org.chromium.android_webview.AwRenderProcess;
import org.chromium.android_webview.f2_2;
import org.chromium.android_webview.g2_2;
import org.chromium.android_webview.permission.AwPermissionRequest;
import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;
import org.chromium.components.embedder_support.util.WebResourceResponseInfo;
import org.chromium.url.Origin;

public final class NoOpWebViewClient extends org.chromium.android_webview.x1_2 {
    public NoOpWebViewClient() {
        // Uses the looper returned by ThreadUtils.getUiThreadHandler(), so it can be built from any thread.
        super(ThreadUtils.getUiThreadHandler().getLooper());
    }

    /**
     * Both request and error are ignored; nothing is logged or forwarded.
     */
    @Override
    public final void a(org.chromium.android_webview.v1_2 request, org.chromium.android_webview.u1_2 error) {
    }

    @Override
    public final void a(org.chromium.android_webview.v1_2 request, WebResourceResponseInfo response) {
    }

    /**
     * Always null, so no response object is ever supplied.
     */
    @Override
    public final WebResourceResponseInfo a(org.chromium.android_webview.v1_2 request) {
        return null;
    }

    @Override
    public final void a(Bitmap bitmap) {
    }

    @Override
    public final void a(Picture picture) {
    }

    @Override
    public final void a(KeyEvent event) {
    }

    @Override
    public final void a(NavigationEntryAdapter entry) {
    }

    @Override
    public final void a(NavigationEntryAdapter entry, int value) {
    }

    @Override
    public final void a(String text, int value, String other) {
    }

    @Override
    public final void a(String text, String other, int value) {
    }

    @Override
    public final void a(String text, String other, String extra) {
    }

    @Override
    public final void a(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, String[] values, boolean flag, boolean otherFlag, long number) {
    }

    @Override
    public final void a(String text, org.chromium.android_webview.permission.b_2 handler) {
    }

    @Override
    public final void a(String text, boolean flag) {
    }

    @Override
    public final void a(HashMap map) {
    }

    @Override
    public final void a(int value, Object object) {
    }

    @Override
    public final boolean a(int value, org.chromium.android_webview.k0_2 params) {
        return false;
    }

    @Override
    public final boolean a(org.chromium.android_webview.g_2 params) {
        return false;
    }

    @Override
    public final boolean a(org.chromium.android_webview.n4_2 detail) {
        return false;
    }

    @Override
    public final boolean a(boolean flag, boolean otherFlag) {
        return false;
    }

    @Override
    public final boolean a(String[] names, int[] values, boolean flag, int[] otherValues, org.chromium.content.browser.input.p_2 params) {
        return false;
    }

    @Override
    public final void a(int x, int y) {
    }

    @Override
    public final void a(int left, int top, int right, int bottom) {
    }

    @Override
    public final void a(int x, int y, boolean flag) {
    }

    /**
     * The receiver is not handled inside this call; it is wrapped in an x7_2 and posted to r_2.a
     * through PostTask, so it is dealt with later on that runner.
     */
    @Override
    public final void a(String text, String other, org.chromium.android_webview.y7_2 receiver) {
        PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.x7_2(receiver));
    }

    /**
     * Same posting as the three-string overload above; the extra string is not read.
     */
    @Override
    public final void a(String text, String other, String extra, org.chromium.android_webview.y7_2 receiver) {
        PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.x7_2(receiver));
    }

    /**
     * Answers with Boolean.FALSE as an Object and never calls valueCallback.
     */
    @Override
    public final Object a(int value, Object object, ValueCallback valueCallback) {
        return Boolean.FALSE;
    }

    /**
     * Gives an empty string, not null, unlike the single-String and String-int overloads below, so
     * a caller testing for null sees a value here.
     */
    @Override
    public final String a(int value, String text) {
        return "";
    }

    @Override
    public final String a(String text) {
        return null;
    }

    @Override
    public final String a(String text, int value) {
        return null;
    }

    /**
     * Empty string again, so the caller gets a non-null result.
     */
    @Override
    public final String a(String text, String other, String[] values) {
        return "";
    }

    /**
     * No ClientResponse is built; the caller receives null.
     */
    @Override
    public final ClientResponse a(int first, int second, int third, String text, String[] names, String[] values) {
        return null;
    }

    @Override
    public final void a() {
    }

    /**
     * Sends the first message on to its own target right away and never reads resend; message must
     * not be null or sendToTarget throws.
     */
    @Override
    public final void a(Message message, Message resend) {
        message.sendToTarget();
    }

    /**
     * Answers synchronously with Boolean.FALSE, before this method returns.
     */
    @Override
    public final void a(Callback callback, SslError sslError) {
        callback.onResult(Boolean.FALSE);
    }

    @Override
    public final void a(org.chromium.android_webview.r5_2 source, org.chromium.android_webview.w1_2 params) {
    }

    @Override
    public final void a(org.chromium.android_webview.f7_2 source, org.chromium.android_webview.k7_2 params) {
    }

    @Override
    public final void a(org.chromium.android_webview.m0_2 source, boolean flag, String text, String other, String extra) {
    }

    @Override
    public final void a(org.chromium.android_webview.o0_2 source, String[] names, String[] values) {
    }

    /**
     * Returns false whatever the params, origin or flag; request and request.e must be non-null
     * because e is dereferenced first.
     */
    @Override
    public final boolean a(org.chromium.android_webview.v1_2 request, org.chromium.content_public.common.a_2 params, Origin origin, boolean flag) {
        request.e.equals("POST");
        return false;
    }

    /**
     * Calls a() on the handler right away; host and realm are not read.
     */
    @Override
    public final void a(AwHttpAuthHandler awHttpAuthHandler, String host, String realm) {
        awHttpAuthHandler.a();
    }

    /**
     * Passes false to the request's a(boolean) at once, so the request is answered inside this
     * call.
     */
    @Override
    public final void a(AwPermissionRequest awPermissionRequest) {
        awPermissionRequest.a(false);
    }

    @Override
    public final void a(AwRenderProcess awRenderProcess) {
    }

    /**
     * Wraps the request in an f2_2 and posts it to r_2.a; keyTypes, principals, host and port are
     * not read.
     */
    @Override
    public final void a(g2_2 request, String[] keyTypes, Principal[] principals, String host, int port) {
        PostTask.a(org.chromium.content_public.browser.r_2.a, new f2_2(request));
    }

    /**
     * Unlike b(Callback), this overload never calls the callback it receives.
     */
    @Override
    public final void a(Callback callback) {
    }

    /**
     * Returns false for every key event without reading it.
     */
    @Override
    public final boolean b(KeyEvent event) {
        return false;
    }

    @Override
    public final void b(String text) {
    }

    @Override
    public final void b(String text, boolean flag) {
    }

    @Override
    public final String b(String text, int value, String other) {
        return null;
    }

    /**
     * No bitmap is provided; null comes back.
     */
    @Override
    public final Bitmap b() {
        return null;
    }

    @Override
    public final void b(int value) {
    }

    @Override
    public final boolean b(org.chromium.android_webview.v1_2 request) {
        return false;
    }

    /**
     * Posts a w7_2 built from the receiver and a null second argument, instead of the x7_2 the
     * other receiver overloads post.
     */
    @Override
    public final void b(String text, String other, org.chromium.android_webview.y7_2 receiver) {
        PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.w7_2(receiver, null));
    }

    @Override
    public final void b(AwRenderProcess awRenderProcess) {
    }

    /**
     * Completes the callback synchronously with a fresh safe_browsing c_2 instance on each call.
     */
    @Override
    public final void b(Callback callback) {
        callback.onResult(new org.chromium.android_webview.safe_browsing.c_2());
    }

    @Override
    public final void b(AwPermissionRequest awPermissionRequest) {
    }

    @Override
    public final void c(int value) {
    }

    @Override
    public final void c(String text) {
    }

    /**
     * Posts an x7_2 for the receiver, like the a(...) receiver overloads.
     */
    @Override
    public final void c(String text, String other, org.chromium.android_webview.y7_2 receiver) {
        PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.x7_2(receiver));
    }

    @Override
    public final boolean d() {
        return false;
    }

    @Override
    public final void d(int value) {
    }

    @Override
    public final void d(String text) {
    }

    @Override
    public final void e(String text) {
    }

    @Override
    public final void f() {
    }

    @Override
    public final void f(String text) {
    }

    @Override
    public final void g() {
    }

    @Override
    public final void g(String text) {
    }

    @Override
    public final void h() {
    }

    @Override
    public final void h(String text) {
    }

    @Override
    public final void i() {
    }

    @Override
    public final void j(String text) {
    }

    @Override
    public final void k() {
    }

    @Override
    public final void l() {
    }

    @Override
    public final void o() {
    }

    @Override
    public final void p() {
    }

    @Override
    public final void q() {
    }

    @Override
    public final void r() {
    }

    @Override
    public final void s() {
    }

    @Override
    public final void a(float x, float y) {
    }
}
