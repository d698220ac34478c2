/*
 * Source-only annotation whose int constants name camera lens positions. The main lenses use 1 to
 * 4, other rear lenses use 103 to 109, and two further front lenses use 212 and 213.
 */
package com.xiaomi.camera.sdk.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CameraLensType {
    int RearMain = 1;
    int FrontMain = 2;
    int RearUltraWide = 3;
    int FrontAux = 4;
    int RearBokeh = 103;
    int RearTele = 104;
    int RearMacro = 105;
    int RearDepth = 106;
    int RearPhotoSat = 107;
    int RearVideoSat = 108;
    int RearMulti = 109;
    int FrontSat = 212;
    int FrontBokeh = 213;
}
