package com.alrivik.feature.study.main.certificate.edit;

/**
 * Carries a reason string for a failed certificate export.
 */
class CertificateEditWindowManager$CertExportException extends Exception {

    CertificateEditWindowManager$CertExportException(String reason) {
        super(reason);
    }

}
