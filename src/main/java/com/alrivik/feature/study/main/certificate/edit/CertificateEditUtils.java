/*
 * Declares a final class with no members.
 */
package com.alrivik.feature.study.main.certificate.edit;

public final class CertificateEditUtils {
}
