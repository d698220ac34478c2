/*
 * Final holder class in the detector package; it declares no members.
 */
package com.alrivik.feature.study.main.detector;

public final class DetectorConstants {
}
