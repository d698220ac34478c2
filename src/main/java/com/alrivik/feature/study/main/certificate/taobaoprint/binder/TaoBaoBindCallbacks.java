/*
 * Offers static register and unregister entry points that take a TaoBaoBinder.BindCallback; the
 * class keeps no state of its own.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

public final class TaoBaoBindCallbacks {

    public static void registerCallback(TaoBaoBinder.BindCallback callback) {
    }

    public static void unregisterCallback(TaoBaoBinder.BindCallback callback) {
    }
}
