/*
 * Runnable that sends the "cert_open_screen_record" stat event with base certificate params built
 * fresh on each run.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import app.camera.stat.CertificateStats;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

public final class OpenScreenRecordStatRunnable implements Runnable {

    public OpenScreenRecordStatRunnable() {
    }

    @Override
    public final void run() {
        Map<String, String> params = CertificateStats.buildBaseParams();
        StatAgent.onEvent("cert_open_screen_record", params);
    }
}
