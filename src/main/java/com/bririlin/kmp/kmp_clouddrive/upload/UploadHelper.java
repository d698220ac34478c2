/*
 * Final class with no declared members; it has only the default constructor.
 */
package com.bririlin.kmp.kmp_clouddrive.upload;

public final class UploadHelper {}
