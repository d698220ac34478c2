/*
 * Receives the FaaS result, whether the script produced it or a status code did.
 */
package com.uc.application.pelvedor.faas;

public interface FaaSCallback {
    void onResponse(FaaSResponse faaSResponse);
}
