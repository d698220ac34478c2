/*
 * Empty final class used as the marker parameter type of SnapShotWebViewClient's constructor.
 */
package com.alrivik.webcore.snapshotwebview;

public final class SnapShotUtils {
}
