package com.alrivik.feature.study.main.certificate.edit;

/**
 * Groups the nested types that callers name as CertificateEditWindowManager.*.
 */
public final class CertificateEditWindowManager {

    /**
     * Carries a reason string for a failed certificate export.
     */
    static class CertExportException extends Exception {

        CertExportException(String reason) {
            super(reason);
        }

    }
}
