/*
 * Source-retained int constants that tag an identification image as a license or a selfie.
 */
package com.alrivik.feature.selsara.upload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IdentifyType {
    /** 证照 **/
    int LICENSE = 1;

    /** 自拍 **/
    int SELFIE = 2;
}
